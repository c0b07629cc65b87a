/*
 * Supplies the three levels, 0, 1 and 2, offered as completions for the ruby interpreter's verbose
 * level argument.
 */
package org.jetbrains.plugins.ruby.terminal

import com.intellij.terminal.completion.spec.ShellCompletionSuggestion
import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCompletionSuggestion

/**
 * Values are strings, not numbers, and each has its own localized description key ending in the
 * level digit.
 */
fun rubyVerboseLevelSuggestions(context: ShellRuntimeContext): List<ShellCompletionSuggestion> {
    return listOf(
        ShellCompletionSuggestion("0", RubyTerminalBundle.message("ruby.options.verbose.level.argument.0.description")),
        ShellCompletionSuggestion("1", RubyTerminalBundle.message("ruby.options.verbose.level.argument.1.description")),
        ShellCompletionSuggestion("2", RubyTerminalBundle.message("ruby.options.verbose.level.argument.2.description")),
    )
}
