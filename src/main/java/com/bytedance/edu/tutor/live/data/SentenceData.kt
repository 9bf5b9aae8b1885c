/*
 * One indexed sentence. Its text is a mutable StringBuilder, so it can be appended to in place
 * without replacing this object.
 */
package com.bytedance.edu.tutor.live.data

data class SentenceData(
  val sentenceIdx: Long,
  val sentence: StringBuilder
)
