package com.bytedance.edu.tutor.image.pipeline

import com.facebook.common.memory.MemoryTrimType
import com.facebook.imagepipeline.d.l
import com.facebook.imagepipeline.i.b_2

object OomReportingListener : b_2() {
    override fun a(
        requestId: String?,
        stage: String?,
        throwable: Throwable?,
        extraMap: MutableMap<String, String>?
    ) {
        // Only out-of-memory failures trigger a reaction. Other request failures are ignored.
        if (throwable is OutOfMemoryError) {
            l.a().r().a()
            // Treats an image OOM as a critical low-memory signal, so every registered trimmable
            // frees memory.
            MemoryTrimCoordinator.instance.dispatchTrim(MemoryTrimType.OnSystemMemoryCriticallyLowWhileAppInForeground)
        }
    }
}
