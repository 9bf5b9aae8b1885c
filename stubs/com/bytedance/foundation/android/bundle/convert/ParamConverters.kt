// Stand-in for the maker's foundation utilities (com.bytedance.foundation.android.bundle.convert): turns a list into the JSON array text that a Bundle argument carries.
package com.bytedance.foundation.android.bundle.convert

import com.google.gson.Gson

object ParamConverters {
    @JvmStatic
    fun toJsonArray(list: List<*>): String = Gson().toJson(list)
}
