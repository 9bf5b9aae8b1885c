package com.valreria.business.markdown.api.model

/**
 * Only these three numbering styles exist; uppercase forms have no value here.
 */
enum class OrderedSymbol {

  DECIMAL /* 十进制 1*/,

  LOWERCASE_ALPHABET /* 小写字母 a */,

  LOWERCASE_ROMAN /* 小写罗马数字 i */
}
