package org.jetbrains.plugins.ruby.terminal

import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpec
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpecsProvider
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellChildOptionsContext

/** An option's names, joined by ", ", an optional value placeholder after one space, then its description. */
private const val OPTION_ENTRY = """(--?[A-Za-z0-9][\w-]*(?:, --?[A-Za-z0-9][\w-]*)*)(?: (\S+))?(?:\s{2,}(\S.*?))?\s*"""

/**
 * Specs of "ruby", "irb", "rspec" and "bundle" for the terminal's completion.
 */
class RubyShellCommandSpecsProvider : ShellCommandSpecsProvider {
  /** One option entry of `irb --help`, indented by two spaces. */
  val IRB_HELP_OPTIONS_PATTERN = Regex("^ {2}$OPTION_ENTRY$")

  /** One option entry of `rspec --help`, indented by four spaces, or by eight where it has a long name alone. */
  val RSPEC_HELP_OPTIONS_PATTERN = Regex("^ {4}(?: {4})?$OPTION_ENTRY$")

  /** The features that `ruby --enable` and `--disable` take at every Ruby level, with their descriptions. */
  val FEATURES: Map<String, String> = listOf("gems", "error_highlight", "did_you_mean", "rubyopt", "frozen-string-literal")
    .associateWith { RubyTerminalBundle.message("ruby.options.features.argument.$it.description") }

  override fun getCommandSpecs(): List<ShellCommandSpec> = listOf(
    ShellCommandSpec("ruby") {
      option("--dump") {
        description(RubyTerminalBundle.message("ruby.options.dump.description"))
        argument { suggestions(::rubyDumpSuggestions) }
      }
      featuresOption("--enable", RubyTerminalBundle.message("ruby.options.enable.description"))
      featuresOption("--disable", RubyTerminalBundle.message("ruby.options.disable.description"))
      option("-W") {
        description(RubyTerminalBundle.message("ruby.options.verbose.level.description"))
        argument { suggestions(::rubyVerboseLevelSuggestions) }
      }
      dynamicOptions { addRubyInterpreterOptions(this, it) }
    },
    ShellCommandSpec("irb") {
      dynamicOptions { IrbDynamicOptionsSpec(this@RubyShellCommandSpecsProvider)(this, it) }
    },
    ShellCommandSpec("rspec") {
      // Declared here rather than read from `rspec --help`, so they are still offered where that
      // command fails.
      option("-f", "--format") {
        description(RubyTerminalBundle.message("rspec.options.format.description"))
        argument { suggestions(::rspecFormatSuggestions) }
      }
      option("--order") {
        description(RubyTerminalBundle.message("rspec.options.order.description"))
        argument { suggestions(::rspecOrderSuggestions) }
      }
      dynamicOptions { addRspecHelpOptions(this, it) }
    },
    ShellCommandSpec("bundle") {
      subcommands { BundlerSubcommandsSpec()(this, it) }
    },
  )

  /**
   * --enable and --disable share this shape; only their name and description differ.
   */
  private fun ShellChildOptionsContext.featuresOption(name: String, text: String) {
    option(name) {
      description(text)
      argument { suggestions(RubyShellFeatureSuggestions(this@RubyShellCommandSpecsProvider)) }
    }
  }

  /** Hands on to [ShellChildOptionsContext.buildOptionsFromPattern]. */
  fun buildOptionsFromPattern(options: ShellChildOptionsContext, pattern: Regex, text: String,
                              isMultiline: Boolean = true, optionsToExclude: Set<String> = emptySet()) {
    options.buildOptionsFromPattern(pattern, text, isMultiline, optionsToExclude)
  }
}

/**
 * Adds an option for each entry that [pattern] finds in a command's help [text]: its names as printed,
 * its description and, where a value placeholder follows the names, an argument shown by that placeholder.
 * With [isMultiline], an entry with nothing after its names takes its description from the next line.
 * An entry whose names, all together or each alone, are in [optionsToExclude] loses them; one left
 * with no names adds nothing.
 */
fun ShellChildOptionsContext.buildOptionsFromPattern(pattern: Regex, text: String, isMultiline: Boolean = true,
                                                     optionsToExclude: Set<String> = emptySet()) {
  val lines = text.lines()
  // A line must match the pattern in full, so "-W[level=2]" or a bare "--" is skipped; absent
  // groups come out as empty strings, which the checks below test for.
  lines.forEachIndexed { index, line ->
    val (names, placeholder, sameLine) = pattern.matchEntire(line)?.destructured ?: return@forEachIndexed
    // Example: with {"-v"} excluded, "-v, --version" keeps "--version"; with "-v, --version"
    // excluded, the whole entry goes.
    val kept = if (names in optionsToExclude) emptyList() else names.split(", ").filter { it !in optionsToExclude }
    if (kept.isEmpty()) return@forEachIndexed
    // A description on the entry's own line wins. Otherwise the next line is used, trimmed, unless
    // it starts with "-" as a further entry would; after the last line there is none. "
    // --echo-on-assignment" takes "Show result on assignment" from below.
    val descriptionText = sameLine.ifEmpty {
      lines.getOrNull(index + 1)?.trim()?.takeIf { isMultiline && !it.startsWith("-") }.orEmpty()
    }
    // One option carries all kept names, sharing one description and argument.
    option(*kept.toTypedArray()) {
      if (descriptionText.isNotEmpty()) description(descriptionText)
      // Only the placeholder, as "load-module" for irb's -r, with no suggestions; it still marks
      // that the option takes a value.
      if (placeholder.isNotEmpty()) argument { displayName(placeholder) }
    }
  }
}
