/*
 * Names the five kinds of feedback the video toast widget can show.
 */
package com.bytedance.edu.tutor.mediaTool.video.widget

enum class ToastType {
    QuicklyForward,
    QuicklyBackward,
    ForwardTenSeconds,
    BackwardTenSeconds,
    SpeedChange
}
