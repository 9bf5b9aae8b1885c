/*
 * Image span states from idle through loading to success or one of two failure states.
 */
package com.valreria.business.markdown.api.model

enum class ImageSpanStatus {
  IDLE,
  LOADING,
  SUCC,
  FAIL,
  FAIL_NO_RETRY
}
