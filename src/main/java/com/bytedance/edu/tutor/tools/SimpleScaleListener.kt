package com.bytedance.edu.tutor.tools

import android.view.ScaleGestureDetector

/**
 * A pinch listener that handles nothing until a subclass overrides it.
 */
open class SimpleScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener()
