/*
 * Sends both event reports and tagged messages to TutorShareLog. The priority argument is ignored,
 * so every message is logged the same way.
 */
package com.edu.tutor.middleware.share.impl

import com.edu.tutor.middleware.share.util.TutorShareLog
import org.json.JSONObject

class ShareEventLoggerImpl : com.bytedance.ug.sdk.share.api.b.e {

    override fun a(event: String?, params: JSONObject?) {
        TutorShareLog.log("event = $event, param = $params")
    }

    override fun a(priority: Int, tag: String?, msg: String?) {
        TutorShareLog.log("tag = $tag, msg = $msg")
    }
}
