package com.bytedance.ies.bullet.service.base

import org.json.JSONObject

/**
 * Open base callback whose methods do nothing, with shouldOverride returning false, so subclasses
 * override only the hooks they need.
 */
open class DefaultServiceCallback {
    open fun shouldOverride(scheme: String?, host: String?, path: String?): Boolean = false

    open fun reportInfo(info: BulletEvent) {
    }

    open fun onEvent(eventType: String?, eventCode: String?, eventDesc: String?, eventData: JSONObject?) {}
}
