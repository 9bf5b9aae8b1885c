/*
 * Converts a version string to an integer: null gives -1, empty gives 0, x.y.z gives
 * x*10000+y*100+z (1.2.3 → 10203), and other text parses as a plain integer or -1.
 */
package com.jalmeria.study.util

object VersionCodeParser {
    private val VERSION_PATTERN = Regex("\\d{1,2}\\.\\d{1,2}\\.\\d{1,2}")

    fun parseVersionCode(version: String?): Int {
        if (version == null) {
            return -1
        }
        if (version.isEmpty()) {
            return 0
        }
        return if (VERSION_PATTERN.containsMatchIn(version)) {
            val versionCodes = version.split(".").map { it.toIntOrNull() ?: 0 }
            versionCodes[0] * 10000 + versionCodes[1] * 100 + versionCodes[2]
        } else {
            version.toIntOrNull() ?: -1
        }
    }
}
