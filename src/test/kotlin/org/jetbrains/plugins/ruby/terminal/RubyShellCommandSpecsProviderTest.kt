/*
 * Drives the Ruby completion specs end to end by typing a command line and checking the lines that
 * come back: a name, then two spaces and a description where there is one. The runtime context
 * answers only irb --help and rspec --help, using the fixed texts below and the current exitCode.
 * It runs in a temporary directory whose .ruby-version picks the Ruby level, so a test must write
 * that file before it completes a line.
 */
package org.jetbrains.plugins.ruby.terminal

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.terminal.completion.spec.ShellCommandResult
import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelPusher
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel
import org.jetbrains.plugins.terminal.complete
import org.jetbrains.plugins.terminal.loadProviders
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

/** Completes lines as the host stand-in does, with the providers that plugin.xml registers. */
class RubyShellCommandSpecsProviderTest {
  /**
   * A fresh directory for each test, so a .ruby-version written by one test never reaches another.
   */
  @TempDir
  lateinit var dir: Path
  private val specs = loadProviders().flatMap { it.getCommandSpecs() }
  /**
   * Returned with every help text; set it before completing, because a nonzero value drops the irb
   * options read from help.
   */
  private var exitCode = 0

  /**
   * -W[level=2] and the bare -- fail IRB_HELP_OPTIONS_PATTERN: a placeholder must follow a space,
   * and a name needs a letter or digit after its dashes. --echo-on-assignment takes its
   * description from the next line.
   */
  private val irbHelp = """
    |Usage:  irb.rb [options] [programfile] [arguments]
    |  -f                Suppress read of ~/.irbrc
    |  -r load-module    Same as `ruby -r'
    |  -E enc            Same as `ruby -E`
    |  -W[level=2]       Same as `ruby -W`
    |  --echo-on-assignment
    |                    Show result on assignment
    |  --sample-book-mode, --simple-prompt
    |                    Simple prompt mode
    |  -v, --version     Print the version of irb
    |  --                Separate options of irb from the list of command-line args
    """.trimMargin()

  /**
   * --bisect[=verbose], -X, --[no-]drb and the deeper [defined] line all fail
   * RSPEC_HELP_OPTIONS_PATTERN. --order matches at eight spaces, with TYPE[:SEED] as its
   * placeholder.
   */
  private val rspecHelp = """
    |    -r, --require PATH                 Require a file.
    |        --order TYPE[:SEED]            Run examples by the specified order type.
    |                                         [defined]           examples and groups are run in the order they are defined
    |        --bisect[=verbose]             Repeatedly runs the suite.
    |    -X, --[no-]drb                     Run examples via DRb.
    |    -f, --format FORMATTER             Choose a formatter.
    |        --only-failures
    |                                         Filter to just the examples that failed the last time they ran.
    |    -h, --help                         You're looking at it.
    """.trimMargin()

  private fun complete(line: String): List<String> = complete(specs, line) { prefix ->
    object : ShellRuntimeContext(dir.toString(), prefix, Project()) {
      // getValue throws for any other command, so a spec that runs something else fails the test.
      override suspend fun runShellCommand(command: String) =
        ShellCommandResult(mapOf("irb --help" to irbHelp, "rspec --help" to rspecHelp).getValue(command), exitCode)
    }
  }

  private fun names(line: String) = complete(line).map { it.substringBefore("  ") }

  private fun rubyVersion(version: String) = Files.writeString(dir.resolve(".ruby-version"), version)

  @Test
  fun bundleSubcommands() {
    val lines = complete("bundle ")
    assertEquals(listOf("cache", "package", "pack", "remove", "plugin", "version", "install", "config", "help"),
                 lines.map { it.substringBefore("  ") })
    // Every subcommand has a description: each line holds two spaces followed by non-blank text.
    assertEquals(lines.size, lines.count { it.substringAfter("  ").isNotBlank() && "  " in it })
  }

  @Test
  fun bundleInstallTrustPolicy() {
    // --trust-policy takes a value, so only its suggestions are offered, shown bare because they
    // carry no description.
    assertEquals(listOf("HighSecurity", "MediumSecurity", "LowSecurity", "AlmostNoSecurity", "NoSecurity"),
                 complete("bundle install --trust-policy "))
    assertEquals(listOf("--trust-policy  Apply the RubyGems security policy POLICY"), complete("bundle install --t"))
  }

  @Test
  fun bundlePluginInstallPathListsDirectory() {
    Files.createDirectories(dir.resolve("plugins/local"))
    Files.writeString(dir.resolve("plugins/Gemfile"), "")
    Files.writeString(dir.resolve("readme"), "")
    // An empty prefix lists the current directory in sorted order, with a slash after each
    // directory.
    assertEquals(listOf("plugins/", "readme"), complete("bundle plugin install --path "))
    // The part of the prefix up to its last slash picks plugins/, and its entries Gemfile and
    // local/ are then filtered by plugins/l.
    assertEquals(listOf("plugins/local/"), complete("bundle plugin install --path plugins/l"))
  }

  @Test
  fun bundlePluginSubcommandsAndOptions() {
    assertEquals(listOf("install", "uninstall", "list", "help"), names("bundle plugin "))
    assertEquals(listOf("--source", "--version", "--git", "--branch", "--ref", "--path"), names("bundle plugin install -"))
    assertEquals(listOf("--all  Uninstall all the installed plugins", "--no-all"), complete("bundle plugin uninstall -"))
  }

  @Test
  fun irbOptionsFromHelp() {
    // -v, --version is split into two options that share one description.
    assertEquals(listOf("-f  Suppress read of ~/.irbrc", "-r  Same as `ruby -r'",
                        "--echo-on-assignment  Show result on assignment",
                        "-v  Print the version of irb", "--version  Print the version of irb"), complete("irb -"))
    // -r takes a value, so what follows it is not completed as an option.
    assertEquals(emptyList<String>(), complete("irb -r -"))
  }

  @Test
  fun rspecOptionsFromHelpBesideOwnOptions() {
    assertEquals(listOf("-f  Choose a formatter", "--format  Choose a formatter",
                        "--order  Run examples by the specified order type",
                        "-r  Require a file.", "--require  Require a file.", "--only-failures"), complete("rspec -"))
    assertEquals(listOf("progress", "documentation", "html", "json", "failures"), names("rspec --format "))
    assertEquals(listOf("defined", "rand", "random", "recently-modified"), names("rspec --order "))
  }

  @Test
  fun failedHelpAddsNoOptions() {
    exitCode = 1
    assertEquals(emptyList<String>(), complete("irb -"))
    assertEquals(listOf("-f", "--format", "--order"), names("rspec -"))
  }

  @Test
  fun rubyDumpAndVerboseLevels() {
    assertEquals(listOf("version", "usage", "help", "syntax", "yydebug", "parsetree", "parsetree_with_comment", "insns",
                        "insns_without_opt"), names("ruby --dump "))
    assertEquals(listOf("0", "1", "2"), names("ruby -W "))
  }

  @Test
  fun rubyJitOptionsFollowLevel() {
    val own = listOf("--dump", "--enable", "--disable")
    rubyVersion("2.5.9")
    // 2.5.9 resolves to RUBY25, and the prefix -- hides -W, leaving only the provider's own
    // options.
    assertEquals(own, names("ruby --"))
    rubyVersion("2.6.10")
    // 2.6.10 matches RUBY26 through the prefix "2.6." and adds the first JIT options.
    assertEquals(own + listOf("--jit", "--enable-jit", "--disable-jit"), names("ruby --"))
    rubyVersion("3.2.2")
    assertEquals(own + listOf("--jit", "--yjit", "--mjit", "--enable-yjit", "--disable-yjit", "--enable-mjit", "--disable-mjit",
                              "--enable-jit", "--disable-jit"), names("ruby --"))
  }

  @Test
  fun rubyFeaturesFollowLevel() {
    val general = listOf("gems", "error_highlight", "did_you_mean", "rubyopt", "frozen-string-literal")
    // With no .ruby-version found, only the five general features are offered.
    assertEquals(general, names("ruby --enable "))
    rubyVersion("2.6")
    assertEquals(listOf("jit") + general, names("ruby --disable "))
    rubyVersion("3.2")
    // Completing twice checks that nothing from the first call carries into the second.
    repeat(2) { assertEquals(listOf("yjit", "mjit", "jit") + general, names("ruby --enable ")) }
  }

  @Test
  fun rubyVersionFileRules() {
    // The walk starts at the given directory itself, so that directory's own .ruby-version counts.
    fun level(directory: Path) = RubyLanguageLevelPusher.getLanguageLevelByFile(Project(), VfsUtil.findFile(directory, false))
    val nested = Files.createDirectories(dir.resolve("app/lib"))
    // Holds only while no ancestor up to the filesystem root has a .ruby-version.
    assertEquals(null, level(nested))
    rubyVersion("ruby-2.7.8\n")
    // The ruby- prefix and the trailing newline are dropped, and 2.7.8 matches "2.7." in the file
    // found two directories up.
    assertEquals(LanguageLevel.RUBY27, level(nested))
    Files.writeString(nested.resolve(".ruby-version"), "3.4")
    assertEquals(LanguageLevel.RUBY34, level(nested))
    rubyVersion("4.0.0")
    // 4.0.0 names no entry, so the result is null.
    assertEquals(null, level(dir))
  }
}
