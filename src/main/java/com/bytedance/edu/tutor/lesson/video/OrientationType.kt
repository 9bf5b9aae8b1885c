/*
 * Assigns each orientation mode an integer code; CommonVideoLayout treats code 2 as portrait.
 */
package com.bytedance.edu.tutor.lesson.video

enum class OrientationType(val value: Int) {
    Adaptive(0),
    LandScape(1),
    Portrait(2)
}
