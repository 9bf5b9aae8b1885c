package com.ixlaren.photo.sensor

/**
 * Hears the device's motion states from [AccelerometerHelper]: the first sample, the moves between
 * start, static and moving, and the end of a still spell.
 */
interface MoveListener {
    fun onFirstValue()

    fun onStartToMove()

    fun onStartToStatic()

    fun onStaticToMove()

    fun onStaticToStatic()

    fun onMoveToMove()

    fun onMoveToStatic()

    fun onStillTimeout()
}
