package com.bytedance.edu.tutor.adapter

import kotlinx.coroutines.CoroutineScope

/** Coroutine body run after cropping ends: calls onCameraClosed. */
fun PhotoActivity.cropEndCallback8Coroutine(): suspend CoroutineScope.() -> Unit = {
    onCameraClosed()
}
