/*
 * Watches image requests. When a pipeline producer fails with OutOfMemoryError, it clears the
 * pipeline's memory caches and asks everything registered with the shared MemoryTrimCoordinator to
 * trim as if memory were critically low. All other failures are ignored.
 */
package com.bytedance.edu.tutor.image.pipeline

import com.facebook.common.memory.MemoryTrimType
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.listener.BaseRequestListener

object OomReportingListener : BaseRequestListener() {
    override fun onProducerFinishWithFailure(
        requestId: String,
        stage: String,
        throwable: Throwable,
        extraMap: MutableMap<String, String>?
    ) {
        if (throwable is OutOfMemoryError) {
            ImagePipelineFactory.getInstance().imagePipeline.clearMemoryCaches()
            MemoryTrimCoordinator.instance.dispatchTrim(MemoryTrimType.OnSystemMemoryCriticallyLowWhileAppInForeground)
        }
    }
}
