/*
 * Adds rspec's command-line options to completion by running rspec's own help in the user's shell
 * and turning its text into option entries.
 */
package org.jetbrains.plugins.ruby.terminal

import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellChildOptionsContext

suspend fun RubyShellCommandSpecsProvider.addRspecHelpOptions(dynamicOptions: ShellChildOptionsContext,
                                                              context: ShellRuntimeContext) {
    val output = context.runShellCommand("rspec --help")
    // A nonzero exit code adds no options at all.
    if (output.exitCode == 0) {
        // Help text is matched one line at a time; the listed names, among them -f/--format and
        // --order, are handed to the builder as a separate set.
        buildOptionsFromPattern(dynamicOptions,
                                RSPEC_HELP_OPTIONS_PATTERN,
                                output.output,
                                isMultiline = false,
                                setOf("-I", "--order", "--bisect", "-f", "--format", "--force-color", "--force-colour",
                                      "--no-color", "--no-colour", "-t", "--tag", "-h", "--help", "-P", "--pattern"))
    }
}
