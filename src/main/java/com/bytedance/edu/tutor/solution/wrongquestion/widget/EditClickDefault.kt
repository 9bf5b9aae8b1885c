/*
 * No-op default for the flow bar's edit click, until replaced.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

internal object EditClickDefault : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
