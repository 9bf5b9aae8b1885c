package com.ixlaren.photo.process

/**
 * The clockwise rotation, 0 until 360 degrees, that a photo taken at the given screen orientation
 * (in degrees, as the camera reports it) needs to stand upright.
 */
fun orientationToDegrees(orientation: Int): Float = (((orientation % 360) + 360) % 360).toFloat()
