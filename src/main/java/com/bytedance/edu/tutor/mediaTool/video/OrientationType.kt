/*
 * Integer codes that CommonVideoLayout.setPlayerMode and setOrientationType compare against.
 */
package com.bytedance.edu.tutor.mediaTool.video

enum class OrientationType(val value: Int) {
    Adaptive(0),
    LandScape(1),
    Portrait(2)
}
