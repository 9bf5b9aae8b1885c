// Stand-in for the maker's foundation JSON helpers (com.bytedance.foundation.common.json.ext): writes a collection as a JSON array through Gson.
package com.bytedance.foundation.common.json.ext

import com.google.gson.Gson

object CollectionJsonUtil {
    @JvmStatic
    fun toJson(collection: Collection<*>): String = Gson().toJson(collection)
}
