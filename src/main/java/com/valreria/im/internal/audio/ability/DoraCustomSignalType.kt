/*
 * Maps the custom signal names to fixed integer codes. fromValue turns a code back into a
 * constant.
 */
package com.valreria.im.internal.audio.ability

enum class DoraCustomSignalType(val value: Int) {
    SET_VOLUME(30000),

    START_PLAY(30001),

    /**
     * 停止播放
     */
    STOP_PLAY(30002),

    /**
     * 暂停播放
     */
    PAUSE_PLAY(30003),

    END_ASR(30004),

    CHAT_REQUEST(30005),

    WAKE_UP_ON_SESSION(30006),

    SEND_PLAY_STATUS(30007),

    SET_LOUDNESS_STRATEGY(30008),

    /**
     * Codes from 31000 form a second block, separate from the 30000–30008 block above.
     */
    AUDIO_PLAYER_STARTED(31000),
    AUDIO_PLAYER_STOPPED(31001),
    AUDIO_PLAYER_PAUSED(31002),
    VUI_RESET(31003),
    SPEECH_STARTED(31004),
    SPEECH_ENDED(31005),
    SESSION_WAKE_UP(31006),
    SESSION_CONF_RESPONSE(31007);

    companion object {
        /**
         * Returns null for a null value or for any code that no constant has. For example, 30002
         * gives STOP_PLAY and 29999 gives null. It scans every constant in declaration order.
         */
        fun fromValue(value: Int?): DoraCustomSignalType? {
            if (value == null) return null

            return runCatching {
                values().firstOrNull { it.value == value }
            }.getOrNull()
        }
    }
}
