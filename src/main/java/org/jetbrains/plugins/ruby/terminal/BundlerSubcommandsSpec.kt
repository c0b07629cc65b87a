/*
 * Declares completion for bundler's subcommands in the terminal's shell completion DSL. invoke
 * registers each subcommand by name with a configuration lambda, and each private extension
 * function sets the description, arguments and options on the context it extends. Text comes from
 * RubyTerminalBundle keys, except the fixed trust-policy values. The plugin node hands its
 * children to PluginSubcommandsSpec.
 */
package org.jetbrains.plugins.ruby.terminal

import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellArgumentContext
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellChildCommandsContext
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellCommandContext
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellOptionContext

internal class BundlerSubcommandsSpec {
  suspend operator fun invoke(subcommands: ShellChildCommandsContext, runtimeContext: ShellRuntimeContext) {
    // The three names are given one definition block, so they all share the same description.
    subcommands.subcommand("cache", "package", "pack") { cacheCommand() }
    subcommands.subcommand("remove") { removeCommand() }
    subcommands.subcommand("plugin") { pluginCommand() }
    subcommands.subcommand("version") { versionCommand() }
    subcommands.subcommand("install") { installCommand() }
    subcommands.subcommand("config") { configCommand() }
    subcommands.subcommand("help") { helpCommand() }
  }

  private fun ShellCommandContext.cacheCommand() {
    description(RubyTerminalBundle.message("bundle.subcommands.cache.description"))
  }

  private fun ShellCommandContext.removeCommand() {
    description(RubyTerminalBundle.message("bundle.subcommands.remove.description"))
    argument { removeArgument() }
  }

  private fun ShellArgumentContext.removeArgument() {
    displayName(RubyTerminalBundle.message("bundle.subcommands.remove.argument.display.name"))
  }

  private fun ShellCommandContext.pluginCommand() {
    description(RubyTerminalBundle.message("bundle.subcommands.plugin.description"))
    // A new PluginSubcommandsSpec is created each time this block runs, and the block's receiver
    // and runtime context go straight to its invoke operator.
    subcommands { runtimeContext -> PluginSubcommandsSpec()(this, runtimeContext) }
  }

  private fun ShellCommandContext.versionCommand() {
    description(RubyTerminalBundle.message("bundle.subcommands.version.description"))
  }

  private fun ShellCommandContext.installCommand() {
    description(RubyTerminalBundle.message("bundle.subcommands.install.description"))
    // Registered by both names alone, so this flag has no description and no declared value.
    option("-j", "--jobs")
    option("--trust-policy") { trustPolicyOption() }
  }

  private fun ShellOptionContext.trustPolicyOption() {
    // The message takes the argument's display name as a parameter, so the description and the
    // argument label come from the same bundle entry.
    description(RubyTerminalBundle.message("bundle.subcommands.install.trust.policy.description", RubyTerminalBundle.message("bundle.subcommands.install.trust.policy.argument.display.name")))
    argument { trustPolicyArgument() }
  }

  private fun ShellArgumentContext.trustPolicyArgument() {
    displayName(RubyTerminalBundle.message("bundle.subcommands.install.trust.policy.argument.display.name"))
    // These five policy names are literal strings rather than bundle messages.
    suggestions("HighSecurity", "MediumSecurity", "LowSecurity", "AlmostNoSecurity", "NoSecurity")
  }

  private fun ShellCommandContext.configCommand() {
    description(RubyTerminalBundle.message("bundle.subcommands.config.description"))
  }

  private fun ShellCommandContext.helpCommand() {
    description(RubyTerminalBundle.message("bundle.subcommands.help.description"))
  }
}
