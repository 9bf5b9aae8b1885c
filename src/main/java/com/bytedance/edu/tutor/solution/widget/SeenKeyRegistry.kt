/*
 * Process-wide set of seen string keys, which clearSeenKeys empties.
 */
package com.bytedance.edu.tutor.solution.widget

object SeenKeyRegistry {

    private val seenKeys = mutableSetOf<String>()

    fun clearSeenKeys() {
        seenKeys.clear()
    }

}
