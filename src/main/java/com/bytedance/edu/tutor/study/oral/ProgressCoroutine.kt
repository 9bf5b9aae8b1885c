/*
 * Renders a zero-based (index, total) pair and switches to that question; null is ignored.
 */
package com.bytedance.edu.tutor.study.oral

internal class ProgressCoroutine(private val activity: OralPracticeActivity): (Pair<Int,Int>?) -> Unit {

    override fun invoke(it: Pair<Int,Int>?) {
        if (it != null) {
            val (rawIndex,total) = it
            // Index 0 of 5 shows "1" and fills the bar to 1/5.
            val displayIndex = rawIndex + 1
            activity.binding.currentIndexText.text = displayIndex.toString()
            activity.binding.totalCountText.text = total.toString()
            activity.binding.progressBar.max = total
            activity.binding.progressBar.progress = displayIndex
            activity.switchQuestion(rawIndex)
        }
    }
}
