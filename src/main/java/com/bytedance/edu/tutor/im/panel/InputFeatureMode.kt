/*
 * Panel input feature modes: normal, voice only, or text input only.
 */
package com.bytedance.edu.tutor.im.panel

enum class InputFeatureMode {
    NORMAL,
    ONLY_VOICE,
    ONLY_INPUT,
}
