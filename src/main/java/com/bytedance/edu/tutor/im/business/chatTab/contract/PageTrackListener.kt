package com.bytedance.edu.tutor.im.business.chatTab.contract

/** Keeps a chat page's track params current and reports the page's loading. */
interface PageTrackListener {
    fun updateTrackParams(params: Map<String, Any>?)

    fun reportLoadingPage()
}
