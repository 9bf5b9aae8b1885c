/*
 * Long callback that does nothing, for callers that require one but need no reaction.
 */
package com.bytedance.edu.tutor.solution.search.single

private object NoOpLongConsumer : (Long) -> Unit {
  override fun invoke(p1: Long) = consume(p1)

  private fun consume(p1: Long) {
  }
}
