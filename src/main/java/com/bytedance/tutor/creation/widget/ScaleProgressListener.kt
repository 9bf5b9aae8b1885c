package com.bytedance.tutor.creation.widget

/** Told how far a scale container has moved toward its result part: 0 is the prompt panel, 1 the result. */
interface ScaleProgressListener {
    fun onScaleChanged(index: Int, progress: Float)
}
