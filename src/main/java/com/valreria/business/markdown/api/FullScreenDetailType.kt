/*
 * Distinguishes the two block kinds, code and table, for a full-screen detail.
 */
package com.valreria.business.markdown.api

enum class FullScreenDetailType {
  CODE_BLOCK,

  TABLE_BLOCK
}
