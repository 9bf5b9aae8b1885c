package com.bytedance.edu.tutor.question.action

import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.question.WikiEntryItem
import com.bytedance.edu.tutor.track.reportExpose
import com.bytedance.router.Router
import com.edu.tutor.guix.toast.ToastManager

/**
 * What a chat card does with a wiki entry: opens its detail page and reports that it was shown.
 */
object WikiEntryAction {
    /**
     * Opens the wiki's detail page, with the wiki's trace in its link. A finishing activity opens
     * nothing; an entry without a schema shows a retry toast instead.
     */
    fun open(activity: FragmentActivity?, wiki: WikiEntryItem, contentHeight: Int) {
        if (activity == null || activity.isFinishing) {
            return
        }
        if (wiki.wiki.schema.isNullOrEmpty()) {
            ToastManager.show("配置错误，请重试")
            return
        }
        Router.buildRoute(activity, WikiUrlBuilder.buildWikiUrl(wiki, activity))
            .withParam("ARGUMENT_CONTENT_HEIGHT", contentHeight)
            .open()
    }

    /** Reports the entry's show event through its trace; an entry without a trace reports nothing. */
    fun reportShow(wiki: WikiEntryItem) {
        wiki.wikiTrace?.reportExpose()
    }
}
