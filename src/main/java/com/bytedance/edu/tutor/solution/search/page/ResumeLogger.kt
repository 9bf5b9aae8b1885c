/*
 * Singleton callback that records a fixed trace on each call; it ignores the Long it receives.
 */
package com.bytedance.edu.tutor.solution.search.page

import com.bytedance.edu.tutor.utils.EventTracker

internal object ResumeLogger : (Long) -> Unit
{
    override fun invoke(it: Long)
    {
        logResume(it)
    }

    private fun logResume(it: Long)
    {
        EventTracker.trace("submit-photo-for-multi-questions", "PageSearchActivity QAInsetFragment onResume")
    }
}
