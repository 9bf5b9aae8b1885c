package com.bytedance.edu.tutor.live_tutor

interface LiveTutorTracker{
    fun trackPageShow(page: String)
    fun trackPageExit(page: String)
    /**
     * Only button is required. Every other field defaults to null, so callers pass just what
     * applies to the event.
     */
    fun trackerButtonClick(
        button: String,
        page: String? = null,
        section: String? = null,
        duration: Long? = null,
        timestamp: Long? = null,
        count: Long? = null,
        id: String? = null,
        rank: Long? = null,
        extra: String? = null
    )
    fun trackerItemShow(
        item: String,
        page: String? = null,
        section: String? = null,
        id: String? = null,
        rank: Long? = null,
        extra: String? = null
    )
}
