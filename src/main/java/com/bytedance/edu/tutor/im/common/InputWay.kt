/*
 * Source of an input, passed to wrapInputEvent with each event.
 */
package com.bytedance.edu.tutor.im.common

enum class InputWay {
    HintClick,
    CameraOcr,
    Text,
    Voice,
    RecHintSend,
}
