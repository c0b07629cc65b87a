/*
 * Builds irb's option completions at run time from irb's own help text. invoke runs "irb --help"
 * through the runtime context. Only when the exit code is 0 does it parse the output with the
 * provider's IRB_HELP_OPTIONS_PATTERN, minus the listed exclusions. Any other exit code adds no
 * options.
 */
package org.jetbrains.plugins.ruby.terminal

import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellChildOptionsContext

internal class IrbDynamicOptionsSpec(
  private val provider: RubyShellCommandSpecsProvider,
) {
  suspend operator fun invoke(options: ShellChildOptionsContext, context: ShellRuntimeContext) {
    val rawOutput = context.runShellCommand("irb --help")
    if (rawOutput.exitCode == 0) {
      options.buildOptionsFromPattern(
        provider.IRB_HELP_OPTIONS_PATTERN,
        rawOutput.output,
        optionsToExclude = setOf(
          "-E", "-W", "--prompt", "--prompt-mode", "--sample-book-mode", "--simple-prompt",
          "--sample-book-mode, --simple-prompt",
          "--back-trace-limit"
        ),
      )
    }
  }
}
