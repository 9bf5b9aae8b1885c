// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.service.data): a converter between JSONObject and one container data class, registered with DataConverter under that class's name.
package com.bytedance.ies.stark.framework.service.data

import org.json.JSONObject

interface IDataConvertService {
    fun put(data: Any, key: String, value: Any)

    fun get(data: Any, key: String): Any?

    fun fromJSONObject(data: JSONObject): Any?

    fun toJSONObject(data: Any): JSONObject?
}
