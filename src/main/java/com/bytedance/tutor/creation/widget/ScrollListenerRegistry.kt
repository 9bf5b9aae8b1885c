package com.bytedance.tutor.creation.widget

/** A scale container that children find among their parents and register with for its progress. */
interface ScrollListenerRegistry {
    fun registerScaleListener(listener: ScaleProgressListener)

    fun unregisterScaleListener(listener: ScaleProgressListener)
}
