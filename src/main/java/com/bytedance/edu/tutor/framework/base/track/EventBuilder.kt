/*
 * Collects event parameters through chained setters. On track() it adds page fields from the
 * hosting activity and hands the event to TrackerDelegate. The params map is kept across calls, so
 * fields merged by one track() call stay for the next. Values the caller already set to something
 * non-blank win over page fields, because merging goes through putIfNotBlank.
 */
package com.bytedance.edu.tutor.framework.base.track

import android.content.Context
import com.bytedance.edu.tutor.tools.ActivityFinder
import org.json.JSONObject

open class EventBuilder {
    var context: Context? = null
    var event: String = ""
    protected val params: HashMap<String, Any?> by lazy {
        HashMap()
    }

    fun setContext(context: Context): EventBuilder {
        this.context = context
        return this
    }

    fun setEvent(event: String): EventBuilder {
        this.event = event
        return this
    }

    fun putParam(key: String, value: Any?): EventBuilder {
        params.put(key, value)
        return this
    }

    fun putAllParams(map: Map<String, Any?>): EventBuilder {
        params.putAll(map)
        return this
    }

    fun putPairs(vararg paris: Pair<String, Any?>): EventBuilder {
        params.putAll(paris.toMap())
        return this
    }

    fun putPairList(paris: List<Pair<String, Any?>>): EventBuilder {
        params.putAll(paris.toMap())
        return this
    }

    /**
     * Prefers the eventName argument and falls back to event when that argument is null or blank.
     * If both are blank nothing is sent, but page fields are still merged into params.
     */
    open fun track(eventName: String? = null) {
        // Page fields are merged only when the context resolves to an activity that implements
        // TrackableActivity.
        val activity = context?.let { _context ->
            ActivityFinder.findActivity(_context) as? TrackableActivity
        }

        activity?.apply {
            // A page_name of "Quiz" set by the caller is kept. An empty one is replaced by the
            // activity's pageName.
            params.putIfNotBlank("page_name", pageName)
            params.putIfNotBlank("page_id", pageId)
            params.putIfNotBlank("enter_from", enterFrom)
            params.putIfNotBlank("from_page_id", fromPageId)
            params.putIfNotBlank("page_type", pageType)
            params.putIfNotBlank("sub_page_name", subPageName)

            reportParams.reportParams.entries.forEach {
                params.putIfNotBlank(it.key, it.value)
            }
        }

        val name = if (eventName.isNullOrBlank()) event else eventName
        if (name.isNotBlank()) {
            TrackerDelegate.sendEvent(name, JSONObject(params.toMap()), context)
        }
    }
}
