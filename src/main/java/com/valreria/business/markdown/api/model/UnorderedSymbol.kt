/*
 * Three unordered marker shapes, circle, disc and square, with no extra data.
 */
package com.valreria.business.markdown.api.model

enum class UnorderedSymbol {
  CIRCLE,

  DISC,

  SQUARE,
}
