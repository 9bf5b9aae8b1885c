/*
 * Builds a new JSON object on every call, mapping two platform keys to fixed string identifiers.
 */
package com.edu.tutor.middleware.share.impl

import org.json.JSONObject

class ShareAppIdProvider : com.bytedance.ug.sdk.share.api.b.i {
    override fun a(): JSONObject {
        var json = JSONObject()
        json.put("wechat", "YOUR_WECHAT_APP_ID")
        json.put("douyin", "YOUR_DOUYIN_CLIENT_KEY")
        return json
    }
}
