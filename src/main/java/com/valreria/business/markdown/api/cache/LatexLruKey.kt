/*
 * Equality covers both fields, so a null order matches only a null order.
 */
package com.valreria.business.markdown.api.cache

data class LatexLruKey(val url: String, val order: Int?)
