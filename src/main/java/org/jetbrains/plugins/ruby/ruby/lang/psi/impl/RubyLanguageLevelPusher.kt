package org.jetbrains.plugins.ruby.ruby.lang.psi.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel
import java.nio.file.Files

object RubyLanguageLevelPusher {
  /**
   * The level that the nearest `.ruby-version` names, in the file's directory or its closest ancestor
   * that has one: its first line, as "3.2.2", "3.2" or "ruby-3.2.2". Null where there is none, or
   * where it names no known level.
   */
  fun getLanguageLevelByFile(project: Project, file: VirtualFile?): LanguageLevel? {
    // A null file gives an empty walk, so null; the walk ends at the root, whose parent is null.
    val versionFile = generateSequence(file?.toNioPath()) { it.parent }
                        .map { it.resolve(".ruby-version") }
                        .firstOrNull { Files.isRegularFile(it) } ?: return null
    val version = Files.readAllLines(versionFile).firstOrNull()?.trim()?.removePrefix("ruby-") ?: return null
    // The dot keeps "3.20" from matching "3.2"; "3.2.2" and "3.2" both give RUBY32, and "4.0.0"
    // gives null.
    return LanguageLevel.entries.find { version == it.version || version.startsWith(it.version + ".") }
  }
}
