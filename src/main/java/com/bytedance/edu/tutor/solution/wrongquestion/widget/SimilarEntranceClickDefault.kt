/*
 * No-op default for the flow bar's similar entrance click, until replaced.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

internal object SimilarEntranceClickDefault : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
