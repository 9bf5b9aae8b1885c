package com.bytedance.android.anniex.solutions.card.data

import java.util.concurrent.ConcurrentHashMap

class CardDataResolver {

    @JvmField
    val dataMap: MutableMap<String, Any> = mutableMapOf()

    @JvmField
    val globalPropsMap: MutableMap<String, Any> = mutableMapOf()

    @JvmField
    val cache = ConcurrentHashMap<String, Any>()

    /**
     * Routes by prefix: "$.data.user.name" becomes "user.name" looked up in dataMap,
     * "$.globalProps.x" becomes "x" in globalPropsMap, and any other expression is walked against
     * cache.
     */
    fun resolve(origin: String): Any? {
        return when {
            origin.startsWith("$.data") -> Companion.resolve(origin.substring(7), dataMap)
            origin.startsWith("$.globalProps") -> Companion.resolve(origin.substring(14), globalPropsMap)
            else -> Companion.resolve(origin, cache)
        }
    }

    /**
     * to resolve following expressions:
     * $.data.<expr>
     * $.globalProps<expr>
     */
    companion object {

        /**
         * Consumes one dot-separated segment per call and recurses into the value it finds; for
         * example, "a.b.0" on a map takes key "a", then key "b", then index 0 of a list. Targets
         * of any other type yield null.
         */
        fun resolve(origin: String, resolveTarget: Any?): Any? {
            var path = origin

            // Drops "$" and the character after it, so "$.a.b" becomes "a.b".
            if (path.startsWith("$")) {
                path = path.substring(2)
            }

            val dotIndex = path.indexOf(".")
            // With no dot, p1 is empty and p2 is the whole path, which marks the last segment.
            val p1 = if (dotIndex == -1) "" else path.substring(0, dotIndex)
            val p2 = path.substring(dotIndex + 1)

            if (resolveTarget is Map<*, *>) {
                val map = resolveTarget as Map<String, Any?>

                if (p1.isEmpty()) {
                    return map[path]
                }

                // A key that is present but holds null also resolves to null.
                if (map.containsKey(p1)) {
                    val nestedTarget = map[p1]
                    return nestedTarget?.let { resolve(p2, it) }
                }
                return null
            } else if (resolveTarget is String) {
                if (path == "length") {
                    return resolveTarget.length
                }

                // String targets accept only "length" or a numeric index; an index gives a
                // one-character string, or null past the end.
                val index = path.toInt()
                return if (index < resolveTarget.length) {
                    resolveTarget[index].toString()
                } else null
            } else if (resolveTarget is List<*>) {
                val list = resolveTarget

                if (path == "length") {
                    return list.size
                } else if (dotIndex < 0) {
                    return indexItem(path, list)
                } else {
                    val nestedTarget = indexItem(p1, list)
                    return if (nestedTarget != null) {
                        resolve(path.substring(dotIndex + 1), nestedTarget)
                    } else {
                        null
                    }
                }
            }

            return null
        }

        private fun indexItem(index: String, list: List<*>): Any? {
            val count = index.toInt()
            return if (count < list.size) {
                list[count]
            } else null
        }
    }
}
