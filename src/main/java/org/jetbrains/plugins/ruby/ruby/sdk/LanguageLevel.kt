/*
 * Ties each Ruby level to its version string, and the order of declaration ranks the levels.
 */
package org.jetbrains.plugins.ruby.ruby.sdk

/**
 * Ruby minor versions, oldest first.
 */
enum class LanguageLevel(val version: String) {
  RUBY18("1.8"), RUBY19("1.9"), RUBY20("2.0"), RUBY21("2.1"), RUBY22("2.2"), RUBY23("2.3"), RUBY24("2.4"), RUBY25("2.5"),
  RUBY26("2.6"), RUBY27("2.7"), RUBY30("3.0"), RUBY31("3.1"), RUBY32("3.2"), RUBY33("3.3"), RUBY34("3.4");

  /**
   * For example, RUBY26 (ordinal 8) is less than RUBY30 (10).
   */
  fun isLessThan(other: LanguageLevel): Boolean = ordinal < other.ordinal
}
