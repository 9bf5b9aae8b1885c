/*
 * Two constants for guide display states, carrying no other data.
 */
package com.bytedance.edu.tutor.im.common.util

enum class VoiceGuideStatus {
    SHOW_VOICE_ON_GUIDE,
    SHOW_VOICE_OFF_GUIDE
}
