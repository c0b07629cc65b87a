// Stand-in for the IDE host: the runtime context that the terminal hands to completion specs.
package com.intellij.terminal.completion.spec

import com.intellij.openapi.project.Project
import java.io.File

open class ShellRuntimeContext(val currentDirectory: String, val typedPrefix: String, internal val hostProject: Project) {
  /** Runs the command with `sh -c` in the current directory and returns its standard output and exit code. */
  open suspend fun runShellCommand(command: String): ShellCommandResult {
    val process = ProcessBuilder("sh", "-c", command)
      .directory(File(currentDirectory))
      .redirectError(ProcessBuilder.Redirect.DISCARD)
      .start()
    val output = process.inputStream.bufferedReader().readText()
    return ShellCommandResult(output, process.waitFor())
  }
}

class ShellCommandResult(val output: String, val exitCode: Int)

interface ShellCompletionSuggestion {
  val name: String
  val description: String?
}
