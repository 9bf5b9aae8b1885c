/*
 * Lists the three targets: ActivityWidget, VideoWidget, or All of them.
 */
package com.bytedance.edu.tutor.mediaTool.video.util

enum class DismissBrightnessAndVolumeType {
    ActivityWidget, VideoWidget, All
}
