/*
 * Declares completion for bundler's plugin subcommands. invoke registers each one by name with a
 * configuration lambda. The private extension functions then set the descriptions, options and
 * argument display names on the DSL context they extend. Descriptions come from RubyTerminalBundle
 * keys, while argument display names are literal strings. This spec is built from
 * BundlerSubcommandsSpec's plugin node and receives the runtime context passed there.
 */
package org.jetbrains.plugins.ruby.terminal

import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.terminal.block.completion.spec.ShellDataGenerators
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellArgumentContext
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellChildCommandsContext
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellCommandContext
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellOptionContext

internal class PluginSubcommandsSpec {
  suspend operator fun invoke(subcommands: ShellChildCommandsContext, runtimeContext: ShellRuntimeContext) {
    subcommands.subcommand("install") { installCommand() }
    subcommands.subcommand("uninstall") { uninstallCommand() }
    subcommands.subcommand("list") { listCommand() }
    subcommands.subcommand("help") { helpCommand() }
  }

  /**
   * One positional argument for the plugin names, then six options. Of these, only --source, --git
   * and --path declare an argument. --version, --branch and --ref get a description but no value.
   */
  private fun ShellCommandContext.installCommand() {
    description(RubyTerminalBundle.message("bundle.subcommands.plugin.subcommands.install.description"))
    argument { installPluginsArgument() }
    option("--source") { sourceOption() }
    option("--version") { versionOption() }
    option("--git") { gitOption() }
    option("--branch") { branchOption() }
    option("--ref") { refOption() }
    option("--path") { pathOption() }
  }

  private fun ShellArgumentContext.installPluginsArgument() {
    displayName("PLUGINS")
  }

  private fun ShellOptionContext.sourceOption() {
    description(RubyTerminalBundle.message("bundle.subcommands.plugin.subcommands.install.options.source.description"))
    argument { sourceArgument() }
  }

  /**
   * Uses the same literal display name as the --git argument. Neither of them declares
   * suggestions, so only the label is shown.
   */
  private fun ShellArgumentContext.sourceArgument() {
    displayName("URL")
  }

  private fun ShellOptionContext.versionOption() {
    description(RubyTerminalBundle.message("bundle.subcommands.plugin.subcommands.install.options.version.description"))
  }

  private fun ShellOptionContext.gitOption() {
    description(RubyTerminalBundle.message("bundle.subcommands.plugin.subcommands.install.options.git.description"))
    argument { gitArgument() }
  }

  private fun ShellArgumentContext.gitArgument() {
    displayName("URL")
  }

  private fun ShellOptionContext.branchOption() {
    description(RubyTerminalBundle.message("bundle.subcommands.plugin.subcommands.install.options.branch.description"))
  }

  private fun ShellOptionContext.refOption() {
    description(RubyTerminalBundle.message("bundle.subcommands.plugin.subcommands.install.options.ref.description"))
  }

  private fun ShellOptionContext.pathOption() {
    description(RubyTerminalBundle.message("bundle.subcommands.plugin.subcommands.install.options.path.description"))
    argument { pathArgument() }
  }

  private fun ShellArgumentContext.pathArgument() {
    displayName("PATH")
    // Values for --path come from the platform's file suggestions generator. It is the only
    // argument in this spec with suggestions.
    suggestions(ShellDataGenerators.fileSuggestionsGenerator())
  }

  private fun ShellCommandContext.uninstallCommand() {
    description(RubyTerminalBundle.message("bundle.subcommands.plugin.subcommands.uninstall.description"))
    // Like install, uninstall takes the plugin names as its positional argument, labelled with a
    // literal display name.
    argument { uninstallPluginsArgument() }
    // "--no-all" is registered by name alone, so it has no description and no argument.
    option("--all") { allOption() }
    option("--no-all")
  }

  private fun ShellArgumentContext.uninstallPluginsArgument() {
    displayName("PLUGINS")
  }

  private fun ShellOptionContext.allOption() {
    description(RubyTerminalBundle.message("bundle.subcommands.plugin.subcommands.uninstall.options.all.description"))
  }

  /**
   * list and help declare only a description, with no arguments or options.
   */
  private fun ShellCommandContext.listCommand() {
    description(RubyTerminalBundle.message("bundle.subcommands.plugin.subcommands.list.description"))
  }

  private fun ShellCommandContext.helpCommand() {
    description(RubyTerminalBundle.message("bundle.subcommands.plugin.subcommands.help.description"))
  }
}
