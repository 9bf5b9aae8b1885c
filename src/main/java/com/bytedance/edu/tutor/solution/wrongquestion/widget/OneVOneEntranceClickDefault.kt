/*
 * No-op default for the flow bar's one-on-one entrance click, until replaced.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

internal object OneVOneEntranceClickDefault : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
