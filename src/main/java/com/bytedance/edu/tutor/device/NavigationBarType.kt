package com.bytedance.edu.tutor.device

/**
 * How the device's system navigation is shown: a gesture bar (with or without its three-stage
 * variant), or the button bar.
 */
enum class NavigationBarType {
    GESTURES,
    GESTURES_THREE_STAGE,
    BUTTONS,
}
