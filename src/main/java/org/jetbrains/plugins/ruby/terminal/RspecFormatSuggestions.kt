/*
 * Supplies the fixed values offered as completions for an rspec format argument, each a literal
 * name with an optional localized description from RubyTerminalBundle.
 */
package org.jetbrains.plugins.ruby.terminal

import com.intellij.terminal.completion.spec.ShellCompletionSuggestion
import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCompletionSuggestion

/**
 * Builds a new list of five entries on each call; html and json use the one-argument constructor,
 * so they carry no description text.
 */
fun rspecFormatSuggestions(context: ShellRuntimeContext): List<ShellCompletionSuggestion> {
    return listOf(
        ShellCompletionSuggestion("progress", RubyTerminalBundle.message("rspec.options.format.argument.progress.description")),
        ShellCompletionSuggestion("documentation", RubyTerminalBundle.message("rspec.options.format.argument.documentation.description")),
        ShellCompletionSuggestion("html"),
        ShellCompletionSuggestion("json"),
        ShellCompletionSuggestion("failures", RubyTerminalBundle.message("rspec.options.format.argument.failures.description")),
    )
}
