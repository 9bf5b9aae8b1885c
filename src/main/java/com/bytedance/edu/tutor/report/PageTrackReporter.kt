/*
 * Sends a page event through TutorEventTracker after merging the hosting activity's page
 * parameters into the event parameters.
 */
package com.bytedance.edu.tutor.report

import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.framework.base.track.IPageStatistic
import com.bytedance.edu.tutor.framework.base.track.PageReporterBase
import com.bytedance.edu.tutor.tools.findActivity
import org.json.JSONObject

class PageTrackReporter: PageReporterBase() {
    override fun reportEvent(reportId: String) {
        // Runs only when the context resolves to an IPageStatistic activity; each page param is
        // written into getParams() and replaces any entry with the same key.
        context?.findActivity()?.takeIf { it is IPageStatistic }?.let { activity ->
            val pageParams: Map<String, Any> = (activity as IPageStatistic).getPageInfo().params
            val attrMap = getParams()
            for (mutableEntry in pageParams) {
                attrMap[mutableEntry.key] = mutableEntry.value
            }
        }

        // A blank event name sends nothing.
        if (eventName.isNotBlank()) {
            TutorEventTracker.trackEvent(eventName, JSONObject(getParams().toMap()), context = context)
        }
    }

}
