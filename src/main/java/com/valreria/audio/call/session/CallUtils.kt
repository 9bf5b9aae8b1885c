package com.valreria.audio.call.session

/**
 * Clock of the call's timing measurements.
 */
object CallUtils {
    fun nowMillis(): Long = System.currentTimeMillis()
}
