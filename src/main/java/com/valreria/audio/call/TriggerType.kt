/*
 * Trigger kinds, each with an integer code and a log label.
 */
package com.valreria.audio.call

enum class TriggerType(val typeInt: Int, val logName: String) {
    TYPE_HELLO(1, "greeting"),          // AI 打招呼
    TYPE_WAIT(2, "waiting"),            // AI 等待接话提醒
    TYPE_HANG_UP(4, "hand_up"),         // 主动结束通话
    TYPE_DENY_AUTH(5, "deny_auth"),
    TYPE_AUTH_SUCCESS(6, "auth_success"),
    TYPE_ONBOARDING_START(8, "onboarding_start"),
    TYPE_CONTINUE(12, "continue"),
    TYPE_NOTIFICATION_SUMMARY(13, "notification_summary"),
    TYPE_SUBTITLE_IMAGE(14, "image_query");

    companion object {
        /**
         * Maps a code back through explicit branches, not by scanning entries, so a new constant
         * also needs its own branch here. Unlisted codes such as 3 or 7 return null.
         */
        fun fromInt(typeInt: Int): TriggerType? {
            return when (typeInt) {
                1 -> TYPE_HELLO
                2 -> TYPE_WAIT
                4 -> TYPE_HANG_UP
                5 -> TYPE_DENY_AUTH
                6 -> TYPE_AUTH_SUCCESS
                8 -> TYPE_ONBOARDING_START
                12 -> TYPE_CONTINUE
                13 -> TYPE_NOTIFICATION_SUMMARY
                14 -> TYPE_SUBTITLE_IMAGE
                else -> null
            }
        }
    }
}
