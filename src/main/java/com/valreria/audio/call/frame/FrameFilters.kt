/*
 * Supplies one shared pass-through FrameFilter that returns each frame unchanged.
 */
package com.valreria.audio.call.frame

import com.valreria.im.service.audio.Frame

object FrameFilters {

    private val IDENTITY = object : FrameFilter {
        override fun filter(frame: Frame): Frame {
            return frame
        }
    }

    fun getIdentity(): FrameFilter {
        return IDENTITY
    }
}
