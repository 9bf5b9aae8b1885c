package com.bytedance.rts.foundation

fun String.safeSubstring(start: Int, end: Int): String {

    if (start >= this.length || end > this.length) {
        // Bounds past the end return the original string.
        return this
    } else {
        // Negative bounds count from the end of the string.
        val validStart = if (start < 0) start + this.length else start
        // Example on "hello": (1, -1) gives "ell".
        val validEnd = if (end < 0) end + this.length else end

        // An empty or reversed range returns the whole string, not an empty one.
        if (validStart >= validEnd) {
            return this
        }

        return this.substring(validStart until validEnd)
    }
}

fun String.startsWithAt(searchString: String, index: Int? = null): Boolean {
    return this.startsWith(searchString, index ?: 0, ignoreCase = false)
}
