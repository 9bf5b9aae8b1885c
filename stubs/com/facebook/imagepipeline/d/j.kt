// Stand-in for the maker's shrunk Fresco names (com.facebook.imagepipeline.d): j is Fresco's ImagePipelineConfig; its builder hands each setting on to the served builder, which keeps encoded images in Java memory with Fresco's native code off, as no native library is loaded on this host.
package com.facebook.imagepipeline.d

import android.content.Context
import android.graphics.Bitmap
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.common.memory.MemoryTrimmableRegistry
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.facebook.imagepipeline.decoder.ImageDecoderConfig
import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.imagepipeline.memory.PoolFactory
import com.facebook.imagepipeline.producers.NetworkFetcher

object j {
    /** Pooled image bytes are kept in Java buffers: the native memory library is not on this host. */
    @JvmStatic
    fun a(context: Context) = Builder(ImagePipelineConfig.newBuilder(context).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY))

    /** The defaults every image request starts from; b is progressive rendering. */
    @JvmStatic
    fun b() = DefaultRequestConfig

    object DefaultRequestConfig {
        var b: Boolean
            get() = ImagePipelineConfig.getDefaultImageRequestConfig().isProgressiveRenderingEnabled
            set(value) = ImagePipelineConfig.getDefaultImageRequestConfig().setProgressiveRenderingEnabled(value)
    }

    class Builder(private val builder: ImagePipelineConfig.Builder) {
        @JvmField
        val D = Experiments()

        fun a(listeners: Set<RequestListener>) = apply { builder.setRequestListeners(listeners) }
        fun a(fetcher: NetworkFetcher<*>) = apply { builder.setNetworkFetcher(fetcher) }
        fun a(config: DiskCacheConfig) = apply { builder.setMainDiskCacheConfig(config) }
        fun a(poolFactory: PoolFactory) = apply { builder.setPoolFactory(poolFactory) }
        fun a(registry: MemoryTrimmableRegistry) = apply { builder.setMemoryTrimmableRegistry(registry) }
        fun a(downsampleEnabled: Boolean) = apply { builder.setDownsampleEnabled(downsampleEnabled) }
        fun a(bitmapConfig: Bitmap.Config) = apply { builder.setBitmapsConfig(bitmapConfig) }
        fun a(decoderConfig: ImageDecoderConfig) = apply { builder.setImageDecoderConfig(decoderConfig) }
        fun c(): ImagePipelineConfig = builder.experiment().setNativeCodeDisabled(true).build()

        inner class Experiments {
            fun a(downsampleIfLargeBitmap: Boolean) = this@Builder.apply { builder.experiment().setDownsampleIfLargeBitmap(downsampleIfLargeBitmap) }
            fun b(decodeCancellation: Boolean) = this@Builder.apply { builder.experiment().setDecodeCancellationEnabled(decodeCancellation) }
            fun a(maxBitmapSize: Int) = this@Builder.apply { builder.experiment().setMaxBitmapSize(maxBitmapSize) }
        }
    }
}
