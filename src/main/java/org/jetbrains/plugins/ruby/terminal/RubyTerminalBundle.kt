package org.jetbrains.plugins.ruby.terminal

import java.text.MessageFormat
import java.util.ResourceBundle

/**
 * Texts of the terminal completion specs, from messages/RubyTerminalBundle.properties; params fill
 * the {0}, {1}… of a text.
 */
object RubyTerminalBundle {
  private val bundle = ResourceBundle.getBundle("messages.RubyTerminalBundle")

  /**
   * Every text passes MessageFormat, even with no params, so an apostrophe in it must be written
   * as ''.
   */
  fun message(key: String, vararg params: Any): String = MessageFormat.format(bundle.getString(key), *params)
}
