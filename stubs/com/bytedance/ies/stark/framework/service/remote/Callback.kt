// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.service.remote): takes the reply a remote message handler gives.
package com.bytedance.ies.stark.framework.service.remote

import org.json.JSONObject

interface Callback {
    fun onResponse(response: JSONObject)
}
