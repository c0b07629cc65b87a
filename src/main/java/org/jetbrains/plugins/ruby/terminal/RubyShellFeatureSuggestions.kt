/*
 * Builds completion suggestions for Ruby feature names, based on the Ruby language level that
 * applies to the terminal's current directory. The directory path is resolved to a virtual file
 * and its language level is looked up. Version-gated JIT names are added first, then the
 * provider's fixed feature list.
 */
package org.jetbrains.plugins.ruby.terminal

import com.intellij.openapi.vfs.VfsUtil
import com.intellij.terminal.completion.spec.ShellCompletionSuggestion
import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelPusher
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCompletionSuggestion
import org.jetbrains.plugins.terminal.block.completion.spec.project
import java.nio.file.Path

internal class RubyShellFeatureSuggestions(private val provider: RubyShellCommandSpecsProvider) : suspend (ShellRuntimeContext) -> List<ShellCompletionSuggestion> {

  override suspend fun invoke(context: ShellRuntimeContext): List<ShellCompletionSuggestion> {
    // Passing false means no refresh is requested, so the result may be null for a directory the
    // virtual file system does not know yet.
    val directory = VfsUtil.findFile(Path.of(context.currentDirectory), false)
    val level = RubyLanguageLevelPusher.getLanguageLevelByFile(context.project, directory)
    val suggestions = mutableListOf<ShellCompletionSuggestion>()
    // With no known level, only the provider's features are offered.
    if (level != null) {
      // For example, level 2.6 gets only jit, while 2.7 or later gets yjit, mjit and then jit.
      if (!level.isLessThan(LanguageLevel.RUBY27)) {
        suggestions.add(ShellCompletionSuggestion("yjit", RubyTerminalBundle.message("ruby.options.features.argument.yjit.description")))
        suggestions.add(ShellCompletionSuggestion("mjit", RubyTerminalBundle.message("ruby.options.features.argument.mjit.description")))
      }

      if (!level.isLessThan(LanguageLevel.RUBY26)) {
        suggestions.add(ShellCompletionSuggestion("jit", RubyTerminalBundle.message("ruby.options.features.argument.jit.description")))
      }
    }
    // These entries always follow the version-gated ones. Each map key becomes a suggestion name
    // and each value becomes its description.
    suggestions.addAll(provider.FEATURES.map { ShellCompletionSuggestion(it.key, it.value) })
    return suggestions
  }
}
