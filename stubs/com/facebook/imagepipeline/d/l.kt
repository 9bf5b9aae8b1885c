// Stand-in for the maker's shrunk Fresco names (com.facebook.imagepipeline.d): l is Fresco's ImagePipelineFactory; r() its pipeline, whose a() clears the memory caches.
package com.facebook.imagepipeline.d

import com.facebook.imagepipeline.core.ImagePipeline
import com.facebook.imagepipeline.core.ImagePipelineFactory

class l private constructor(private val factory: ImagePipelineFactory) {
    fun r(): Pipeline = Pipeline(factory.imagePipeline)

    class Pipeline(private val pipeline: ImagePipeline) {
        fun a() = pipeline.clearMemoryCaches()
    }

    companion object {
        @JvmStatic
        fun a(): l = l(ImagePipelineFactory.getInstance())
    }
}
