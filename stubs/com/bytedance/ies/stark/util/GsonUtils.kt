// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.util): writes objects as JSON through Gson.
package com.bytedance.ies.stark.util

import com.google.gson.Gson

object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)
}
