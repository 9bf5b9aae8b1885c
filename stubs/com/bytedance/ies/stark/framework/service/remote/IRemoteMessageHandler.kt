// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.service.remote): answers the remote debugging messages of one type.
package com.bytedance.ies.stark.framework.service.remote

import org.json.JSONObject

interface IRemoteMessageHandler {
    fun handleMessage(data: JSONObject?, callback: Callback)

    fun getMessageType(): String
}
