// Stand-in for the IDE host: the builders of the terminal's completion specs, kept as plain data.
package org.jetbrains.plugins.terminal.block.completion.spec.dsl

import com.intellij.terminal.completion.spec.ShellCompletionSuggestion
import com.intellij.terminal.completion.spec.ShellRuntimeContext

typealias ShellSuggestionsGenerator = suspend (ShellRuntimeContext) -> List<ShellCompletionSuggestion>

class ShellChildCommandsContext {
  val commands = mutableListOf<ShellCommandContext>()

  fun subcommand(vararg names: String, content: ShellCommandContext.() -> Unit) {
    commands += ShellCommandContext(names.toList()).apply(content)
  }
}

interface ShellChildOptionsContext {
  val options: MutableList<ShellOptionContext>

  fun option(vararg names: String, content: ShellOptionContext.() -> Unit = {}) {
    options += ShellOptionContext(names.toList()).apply(content)
  }
}

/** What commands and options share: names, a description and an argument. */
open class ShellSuggestionContext(val names: List<String>) {
  var description: String? = null
  var argument: ShellArgumentContext? = null

  fun description(text: String) {
    description = text
  }

  fun argument(content: ShellArgumentContext.() -> Unit) {
    argument = ShellArgumentContext().apply(content)
  }
}

class ShellOptionContext(names: List<String>) : ShellSuggestionContext(names)

class ShellCommandContext(names: List<String>) : ShellSuggestionContext(names), ShellChildOptionsContext {
  override val options = mutableListOf<ShellOptionContext>()
  val subcommandGenerators = mutableListOf<suspend ShellChildCommandsContext.(ShellRuntimeContext) -> Unit>()
  val dynamicOptionGenerators = mutableListOf<suspend ShellChildOptionsContext.(ShellRuntimeContext) -> Unit>()

  fun subcommands(content: suspend ShellChildCommandsContext.(ShellRuntimeContext) -> Unit) {
    subcommandGenerators += content
  }

  fun dynamicOptions(content: suspend ShellChildOptionsContext.(ShellRuntimeContext) -> Unit) {
    dynamicOptionGenerators += content
  }
}

class ShellArgumentContext {
  var displayName: String? = null
  val names = mutableListOf<String>()
  val generators = mutableListOf<ShellSuggestionsGenerator>()

  fun displayName(text: String) {
    displayName = text
  }

  fun suggestions(vararg names: String) {
    this.names += names
  }

  fun suggestions(generator: ShellSuggestionsGenerator) {
    generators += generator
  }
}
