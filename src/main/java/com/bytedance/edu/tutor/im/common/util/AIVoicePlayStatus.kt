/*
 * Two-state playback status: STOP or PLAYING.
 */
package com.bytedance.edu.tutor.im.common.util

enum class AIVoicePlayStatus {
    STOP,
    PLAYING,

}
