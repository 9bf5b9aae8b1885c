/*
 * Forwards SDK analytics events to the host's event reporter. Each non-null parameter set is first
 * tagged with a fixed source key, and the event is then logged at debug level. The reporter is
 * fetched from FlowSdk's dependencies when this object is first accessed, so those dependencies
 * must exist by then.
 */
package com.valreria.im.internal.delegate

import android.os.Bundle
import com.valreria.im.FlowSdk
import com.valreria.im.depend.EventTracker
import org.json.JSONObject

// 为 SDK 埋点附加来源参数后转交给宿主埋点
internal object FlowTrackingDelegate : EventTracker {

    private val tracker = FlowSdk.getDependencies().eventReporter

    private val globalTracker = FlowSdk.getDependencies().eventReporter

    override fun reportEvent(event: String, params: Bundle?) {
        // The key is written into the caller's own Bundle, so the caller sees it afterwards; a
        // null Bundle is forwarded as null without the tag.
        params?.putString("params_for_special", "flow_im_sdk")
        globalTracker.reportEvent(event, params)
        FlowLogger.logDebug("FlowTrackingDelegate", "$event: $params")
    }

    override fun reportEvent(event: String, params: JSONObject?) {
        params?.put("params_for_special", "flow_im_sdk")
        globalTracker.reportEvent(event, params)
        FlowLogger.logDebug("FlowTrackingDelegate", "$event: $params")
    }
}
