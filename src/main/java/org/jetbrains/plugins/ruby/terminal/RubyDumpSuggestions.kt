/*
 * Supplies the fixed completion values for the ruby interpreter's dump argument, pairing each
 * literal value with a localized description looked up in RubyTerminalBundle.
 */
package org.jetbrains.plugins.ruby.terminal

import com.intellij.terminal.completion.spec.ShellCompletionSuggestion
import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCompletionSuggestion

/**
 * Builds a fresh list of nine entries on every call; each message key puts the value name between
 * a shared prefix and suffix, so insns maps to ruby.options.dump.argument.insns.description.
 */
fun rubyDumpSuggestions(context: ShellRuntimeContext): List<ShellCompletionSuggestion> {
    // Values with underscores, such as parsetree_with_comment and insns_without_opt, keep the
    // underscore in both the suggestion text and the message key.
    return listOf(
        ShellCompletionSuggestion("version", RubyTerminalBundle.message("ruby.options.dump.argument.version.description")),
        ShellCompletionSuggestion("usage", RubyTerminalBundle.message("ruby.options.dump.argument.usage.description")),
        ShellCompletionSuggestion("help", RubyTerminalBundle.message("ruby.options.dump.argument.help.description")),
        ShellCompletionSuggestion("syntax", RubyTerminalBundle.message("ruby.options.dump.argument.syntax.description")),
        ShellCompletionSuggestion("yydebug", RubyTerminalBundle.message("ruby.options.dump.argument.yydebug.description")),
        ShellCompletionSuggestion("parsetree", RubyTerminalBundle.message("ruby.options.dump.argument.parsetree.description")),
        ShellCompletionSuggestion("parsetree_with_comment",
                                  RubyTerminalBundle.message("ruby.options.dump.argument.parsetree_with_comment.description")),
        ShellCompletionSuggestion("insns", RubyTerminalBundle.message("ruby.options.dump.argument.insns.description")),
        ShellCompletionSuggestion("insns_without_opt",
                                  RubyTerminalBundle.message("ruby.options.dump.argument.insns_without_opt.description")),
    )
}
