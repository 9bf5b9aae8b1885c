package com.bytedance.edu.tutor.report

import android.content.Context
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.framework.base.track.IPageStatistic
import org.json.JSONObject

/** Page-level reports that pages send by hand: a change of the shown sub page carries the page's params as they stand. */
object ReportHelper {
    fun onSubPageChanged(page: IPageStatistic) {
        TutorEventTracker.trackEvent("sub_page_change", JSONObject(page.getPageInfo().params.toMap()), context = page as? Context)
    }
}
