/*
 * Clamps the index into the string and delegates to a new SentenceBreaker. Null or empty input
 * yields (0, 0).
 */
package com.edu.tutor.guix.selectable.sentence

object SentenceRangeFinder {
    @JvmStatic
    fun findSentenceRange(s: String?, i: Int): Pair<Int, Int> {
        if (s.isNullOrEmpty()) return 0 to 0
        val _i = when {
            i < 0 -> 0
            i >= s.length -> s.length -1
            else -> i
        }

        return SentenceBreaker().find(s.toString(), _i)
    }
}
