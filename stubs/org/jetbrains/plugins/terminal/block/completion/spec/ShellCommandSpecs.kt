// Stand-in for the IDE host: the terminal's completion spec API that providers build on.
package org.jetbrains.plugins.terminal.block.completion.spec

import com.intellij.openapi.project.Project
import com.intellij.terminal.completion.spec.ShellCompletionSuggestion
import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellCommandContext
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellSuggestionsGenerator
import java.io.File

/** The extension point `org.jetbrains.plugins.terminal.commandSpecsProvider`. */
interface ShellCommandSpecsProvider {
  fun getCommandSpecs(): List<ShellCommandSpec>
}

typealias ShellCommandSpec = ShellCommandContext

fun ShellCommandSpec(name: String, content: ShellCommandContext.() -> Unit): ShellCommandSpec =
  ShellCommandContext(listOf(name)).apply(content)

fun ShellCompletionSuggestion(name: String, description: String? = null): ShellCompletionSuggestion =
  object : ShellCompletionSuggestion {
    override val name = name
    override val description = description
  }

val ShellRuntimeContext.project: Project
  get() = hostProject

object ShellDataGenerators {
  /** Entries of the directory that the typed prefix names, relative to the current directory. */
  fun fileSuggestionsGenerator(): ShellSuggestionsGenerator = { context ->
    val parent = context.typedPrefix.substring(0, context.typedPrefix.lastIndexOf('/') + 1)
    File(context.currentDirectory).resolve(parent).listFiles().orEmpty().sorted().map {
      ShellCompletionSuggestion(parent + it.name + if (it.isDirectory) "/" else "")
    }
  }
}
