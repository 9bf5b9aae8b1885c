// Stand-in for the hybrid bridge library's read-only map (com.bytedance.ies.xbridge.XReadableMap): the parameters a web page sends with an event, as a map.
package com.bytedance.ies.xbridge

interface XReadableMap {
    fun toHashMap(): Map<String, Any?>

    /** The named string, or "" when the page sent none. */
    fun getString(name: String): String = toHashMap()[name] as? String ?: ""
}
