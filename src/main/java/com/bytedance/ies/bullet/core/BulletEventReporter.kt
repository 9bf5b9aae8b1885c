/*
 * Sends an event given as category and params JSON objects, optionally with an extra tag string.
 */
package com.bytedance.ies.bullet.core

import org.json.JSONObject

interface BulletEventReporter {
    fun reportEvent(category: JSONObject, params: JSONObject)
    fun reportEventWithTag(category: JSONObject, params: JSONObject, tag: String)
}
