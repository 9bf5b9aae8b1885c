/*
 * Outcomes of consuming from a queue, each tagged with a short message string.
 */
package com.valreria.audio.call.aec

enum class AecConsumeResult(val message: String) {
  EMPTY_QUEUE("empty"),

  EMPTY_QUEUE_EXCEPT_FLAG("empty_except_flag"),

  SENTENCE_END("sentence_end"),

  /**
   * The message is sentence_end_error, not this name in lowercase.
   */
  SENTENCE_END_NOVALID("sentence_end_error"),

  SENTENCE_PART("sentence_part"),

  /**
   * The message ends in more_ref rather than more_sentence.
   */
  SENTENCE_END_MORE_SENTENCE("sentence_end_more_ref"),

  AHEAD_OF_SENTENCE("ahead_of_sentence")
}
