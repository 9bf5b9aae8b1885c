package com.bytedance.edu.tutor.util

/** A callback that does nothing, the default of optional callbacks. */
fun nothing() {}
