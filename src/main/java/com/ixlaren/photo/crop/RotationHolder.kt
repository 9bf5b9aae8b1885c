/*
 * Holds a shared rotation in degrees; isSideways is true for odd quarter turns such as 90 or -270.
 */
package com.ixlaren.photo.crop

import kotlin.math.abs

object RotationHolder {
    var rotation: Int = 0

    val isSideways: Boolean
        get() = abs(rotation / 90 % 2) == 1
}
