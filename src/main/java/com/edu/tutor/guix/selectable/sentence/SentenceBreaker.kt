/*
 * Finds the sentence that contains an index, using the default locale's sentence BreakIterator,
 * and returns the start inclusive and the end exclusive.
 */
package com.edu.tutor.guix.selectable.sentence

import java.text.BreakIterator
import java.util.Locale

class SentenceBreaker {

    private val breakIterator: BreakIterator? =
        BreakIterator.getSentenceInstance(Locale.getDefault())

    fun find(txt: String, i: Int): Pair<Int, Int> {
        val sentenceIt = breakIterator ?: return 0 to txt.length

        sentenceIt.setText(txt)
        // The first next() gives the end of the first sentence, so an index before it lies in the
        // sentence starting at 0.
        var start = sentenceIt.next()
        if (i < start && i >= 0) return 0 to start

        while (start != BreakIterator.DONE) {
            val endTmp = sentenceIt.next()
            when {
                endTmp == BreakIterator.DONE -> return start to txt.length
                // For "Hi. Yo." with i = 4, the boundaries 4 and 7 give (4, 7).
                i < endTmp && i >= 0 -> return start to endTmp
                else -> start = endTmp
            }
        }
        // Reached only when the first next() is DONE, as it is for empty text.
        return 0 to txt.length
    }
}
