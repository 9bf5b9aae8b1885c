// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.core.jsb): the answer a page's bridge call got, its raw data and when it came.
package com.bytedance.ies.stark.core.jsb

import org.json.JSONObject

class JsbResponse {
    var rawData: JSONObject? = null

    var endTime: Long? = null
}
