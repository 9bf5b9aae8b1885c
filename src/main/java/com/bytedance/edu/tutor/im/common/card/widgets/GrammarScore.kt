/*
 * Maps integer grammar score codes 1 to 3 to enum levels with display labels, and treats any other
 * code as UNKNOWN.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

enum class GrammarScore(@JvmField val scoreInfo: String = "") {
    UNKNOWN("未知"),
    EXCELLENT("优秀"),
    NO_BAD("不错"),
    WEAK("薄弱");

    companion object {

        @JvmStatic
        fun findByName(value: Int): String = when (value) {
            1 -> EXCELLENT.scoreInfo
            2 -> NO_BAD.scoreInfo
            3 -> WEAK.scoreInfo
            else -> UNKNOWN.scoreInfo
        }

        @JvmStatic
        fun findByValue(value: Int): GrammarScore {
            return when (value) {
                1 -> EXCELLENT
                2 -> NO_BAD
                3 -> WEAK
                else -> UNKNOWN
            }
        }
    }
}
