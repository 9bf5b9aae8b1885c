// Stand-in for the hybrid bridge's parameter helpers (jsbridge): reads a string from an event's parameters, null when the key is absent.
package jsbridge

import com.bytedance.ies.xbridge.XReadableMap

fun XReadableMap.optString(key: String): String? = toHashMap()[key]?.toString()
