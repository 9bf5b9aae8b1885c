/*
 * Defines the home sub-tabs with their page index and sub-page name. The OrDefault lookup falls
 * back to EXCELLENT for any unknown index.
 */
package com.bytedance.edu.tab.lesson.aihome

enum class BrisaBexHomeTab(val index: Int, val subPageName: String) {
    EXCELLENT(0, "premium_courses"), // 优质好课
    MINE(1, "mine")
    ;

    companion object {
        fun getByIndexOrDefault(index: Int) = values().find { it.index == index } ?: EXCELLENT

        fun getByIndexOrNull(index: Int): BrisaBexHomeTab? = values().find { it.index == index }
    }
}
