// Stand-in for the IDE host: its virtual file system, backed by the real one.
package com.intellij.openapi.vfs

import java.nio.file.Files
import java.nio.file.Path

class VirtualFile(private val path: Path) {
  fun toNioPath(): Path = path
}

object VfsUtil {
  /** The file at [path], or null where nothing is there; there is no cache, so [refresh] changes nothing. */
  fun findFile(path: Path, refresh: Boolean): VirtualFile? = if (Files.exists(path)) VirtualFile(path) else null
}
