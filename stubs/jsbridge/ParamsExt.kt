// Stand-in for the hybrid bridge's parameter helpers (jsbridge): reads a string from an event's parameters, null when the key is absent.
package jsbridge

fun Map<String, Any?>.optString(key: String): String? = this[key]?.toString()
