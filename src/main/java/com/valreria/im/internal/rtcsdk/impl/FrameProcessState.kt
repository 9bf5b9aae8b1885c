package com.valreria.im.internal.rtcsdk.impl

/**
 * Three states only; this enum holds no transition rules.
 */
enum class FrameProcessState {
    IDLE, WORKING, PAUSE
}
