/*
 * Supplies the fixed values offered as completions for an rspec order argument, each paired with a
 * localized description from RubyTerminalBundle.
 */
package org.jetbrains.plugins.ruby.terminal

import com.intellij.terminal.completion.spec.ShellCompletionSuggestion
import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCompletionSuggestion

/**
 * Builds a new list of four entries on each call, and every entry has a description.
 */
fun rspecOrderSuggestions(context: ShellRuntimeContext): List<ShellCompletionSuggestion> {
    // rand and random are two separate suggestions, each with its own message key.
    return listOf(
        ShellCompletionSuggestion("defined", RubyTerminalBundle.message("rspec.options.order.argument.defined.description")),
        ShellCompletionSuggestion("rand", RubyTerminalBundle.message("rspec.options.order.argument.rand.description")),
        ShellCompletionSuggestion("random", RubyTerminalBundle.message("rspec.options.order.argument.random.description")),
        ShellCompletionSuggestion("recently-modified",
                                  RubyTerminalBundle.message("rspec.options.order.argument.recently.modified.description")),
    )
}
