/*
 * Analytics hooks for live tutor page shows and exits, button clicks, and shown items. In the
 * click and item methods every argument after the first defaults to null, so callers pass only the
 * fields relevant to the event.
 */
package com.bytedance.edu.tutor.live_tutor

interface LiveTutorTracker{
    fun trackPageShow(page: String)
    fun trackPageExit(page: String)
    fun trackButtonClick(
        buttonType: String,
        itemType: String? = null,
        currentState: String? = null,
        loadingTime: Long? = null,
        longPressTime: Long? = null,
        tutorPartIdx: Long? = null,
        subPageName: String? = null,
        userAnswerTime: Long? = null,
        agentName: String? = null
    )
    fun trackItemShow(
        itemType: String,
        toastText: String? = null,
        failReason: String? = null,
        failReasonInfo: String? = null,
        loadingTime: Long? = null,
        subPageName: String? = null
    )
}
