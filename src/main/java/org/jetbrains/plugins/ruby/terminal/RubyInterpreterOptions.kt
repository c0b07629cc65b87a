package org.jetbrains.plugins.ruby.terminal

import com.intellij.openapi.vfs.VfsUtil
import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelPusher
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellChildOptionsContext
import org.jetbrains.plugins.terminal.block.completion.spec.project
import java.nio.file.Path

suspend fun addRubyInterpreterOptions(dynamicOptions: ShellChildOptionsContext,
                                      context: ShellRuntimeContext) {
    // Resolves the shell's working directory in the virtual file system without a refresh, so it
    // may be null.
    val file = VfsUtil.findFile(Path.of(context.currentDirectory), false)
    // With no known language level no interpreter options are added at all.
    val languageLevel = RubyLanguageLevelPusher.getLanguageLevelByFile(context.project, file) ?: return
    // The level check is "not less than", so this block covers 2.7 and newer.
    if (!languageLevel.isLessThan(LanguageLevel.RUBY27)) {
        dynamicOptions.option("--jit", "--yjit") {
            description(RubyTerminalBundle.message("ruby.options.jit.description"))
        }
        dynamicOptions.option("--mjit") {
            description(RubyTerminalBundle.message("ruby.options.mjit.description"))
        }
        // Paired flags added without a description.
        dynamicOptions.option("--enable-yjit", "--disable-yjit")
        dynamicOptions.option("--enable-mjit", "--disable-mjit")
    }
    // Covers 2.6 and newer, including every level the block above matched; that block already
    // declares --jit, so it is declared here for 2.6 alone.
    if (!languageLevel.isLessThan(LanguageLevel.RUBY26)) {
        if (languageLevel.isLessThan(LanguageLevel.RUBY27)) {
            dynamicOptions.option("--jit") {
                description(RubyTerminalBundle.message("ruby.options.jit.description"))
            }
        }
        dynamicOptions.option("--enable-jit", "--disable-jit")
    }
}
