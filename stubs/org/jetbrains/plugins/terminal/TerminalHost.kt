// Stand-in for the IDE host: it creates the command spec providers that plugin.xml registers and,
// for each command line read from standard input, prints what the terminal would suggest at its end.
package org.jetbrains.plugins.terminal

import com.intellij.openapi.project.Project
import com.intellij.terminal.completion.spec.ShellCompletionSuggestion
import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpec
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpecsProvider
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCompletionSuggestion
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellArgumentContext
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellChildCommandsContext
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellChildOptionsContext
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellCommandContext
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellOptionContext
import org.w3c.dom.Element
import org.w3c.dom.NodeList
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

fun main() {
  val directory = System.getProperty("user.dir")
  val specs = loadProviders().flatMap { it.getCommandSpecs() }
  while (true) {
    val line = readlnOrNull() ?: break
    complete(specs, line) { prefix -> ShellRuntimeContext(directory, prefix, Project()) }.forEach(::println)
    println()
  }
}

/** Creates each provider that a plugin.xml on the classpath registers as `org.jetbrains.plugins.terminal.commandSpecsProvider`. */
fun loadProviders(): List<ShellCommandSpecsProvider> {
  val loader = Thread.currentThread().contextClassLoader
  return loader.getResources("META-INF/plugin.xml").toList().flatMap { url ->
    val document = url.openStream().use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }
    document.getElementsByTagName("extensions").elements()
      .filter { it.getAttribute("defaultExtensionNs") == "org.jetbrains.plugins.terminal" }
      .flatMap { it.getElementsByTagName("commandSpecsProvider").elements() }
      .map { loader.loadClass(it.getAttribute("implementation")).getDeclaredConstructor().newInstance() as ShellCommandSpecsProvider }
  }
}

private fun NodeList.elements() = (0 until length).map { item(it) as Element }

/**
 * The lines that the terminal shows at the end of [line], each a suggestion's name and, where it has one,
 * two spaces and its description. The last word of [line] is the prefix that [contextFor] is given.
 */
fun complete(specs: List<ShellCommandSpec>, line: String, contextFor: (String) -> ShellRuntimeContext): List<String> = runSuspend {
  val words = line.split(" ")
  val prefix = words.last()
  val context = contextFor(prefix)
  var command = specs.find { words.first() in it.names } ?: return@runSuspend emptyList()
  var valueOf: ShellOptionContext? = null
  for (word in words.drop(1).dropLast(1)) {
    if (valueOf != null) {
      valueOf = null
      continue
    }
    val subcommand = subcommands(command, context).find { word in it.names }
    if (subcommand != null) command = subcommand
    else valueOf = options(command, context).find { word in it.names && it.argument != null }
  }
  val suggestions = valueOf?.argument?.let { suggestions(it, context) }
                    ?: ((subcommands(command, context) + options(command, context)).flatMap { spec ->
                      spec.names.map { ShellCompletionSuggestion(it, spec.description) }
                    } + command.argument?.let { suggestions(it, context) }.orEmpty())
  suggestions.filter { it.name.startsWith(prefix) }.map { if (it.description == null) it.name else "${it.name}  ${it.description}" }
}

private suspend fun subcommands(command: ShellCommandContext, context: ShellRuntimeContext): List<ShellCommandContext> =
  ShellChildCommandsContext().apply { command.subcommandGenerators.forEach { it(this, context) } }.commands

private suspend fun options(command: ShellCommandContext, context: ShellRuntimeContext): List<ShellOptionContext> {
  val dynamic = object : ShellChildOptionsContext {
    override val options = mutableListOf<ShellOptionContext>()
  }
  command.dynamicOptionGenerators.forEach { it(dynamic, context) }
  return command.options + dynamic.options
}

private suspend fun suggestions(argument: ShellArgumentContext, context: ShellRuntimeContext): List<ShellCompletionSuggestion> =
  argument.names.map { ShellCompletionSuggestion(it) } + argument.generators.flatMap { it(context) }

/** Runs [block] with the standard library's coroutine start; nothing here really suspends. */
private fun <T> runSuspend(block: suspend () -> T): T {
  var result: Result<T>? = null
  block.startCoroutine(Continuation(EmptyCoroutineContext) { result = it })
  return result!!.getOrThrow()
}
