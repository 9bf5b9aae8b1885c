/*
 * Two title styles, each with a private style string that no code outside the enum can read.
 */
package com.valreria.business.markdown.api.model

enum class TitleStyle(private val style: String) {
  NORMAL("style"),

  LARGE("large");
}
