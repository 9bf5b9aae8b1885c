/*
 * Three kinds of system control: brightness, volume, or OTHER.
 */
package com.bytedance.edu.tutor.mediaTool.video.util

enum class SystemControlType{
    BRIGHTNESS,VOLUME,OTHER
}
