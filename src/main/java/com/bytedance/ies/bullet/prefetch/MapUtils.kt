/*
 * Converts each map value to its string form; a null map gives null.
 */
package com.bytedance.ies.bullet.prefetch

internal fun toStringMap(map: Map<String, Any>?): Map<String, String>? {
  if (map == null) {
    return null
  }

  return map.entries.associate { it.key to it.value.toString() }
}
