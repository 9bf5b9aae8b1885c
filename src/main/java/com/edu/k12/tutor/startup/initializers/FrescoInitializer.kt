/*
 * Configures and starts the Fresco image pipeline once at startup. run builds a disk cache config
 * under the app's files directory, a bitmap pool whose per-bitmap cap comes from getMaxPoolSize,
 * and a set of request listeners, then chains them with a HEIF decoder into one pipeline config
 * and passes it to Fresco.initialize. On API 21 to 25 it switches both the pipeline's bitmap
 * config and the static ImageDecodeOptions.DEFAULTS to RGB_565. FrescoMonitor is registered only
 * after initialization.
 */
package com.edu.k12.tutor.startup.initializers

import android.graphics.Bitmap
import android.os.Build
import com.bytedance.common.utility.reflect.Reflect
import com.bytedance.edu.tutor.image.pipeline.MemoryTrimCoordinator
import com.bytedance.edu.tutor.image.pipeline.OomReportingListener
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.fresco.heif.HeifDecoder
import com.bytedance.lego.init.model.f
import com.f.a.i
import com.facebook.imagepipeline.d.j
import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.imagepipeline.memory.PoolConfig
import com.facebook.imagepipeline.memory.PoolFactory
import com.ss.android.agilelogger.ALog
import org.json.JSONObject
import java.util.HashSet
import kotlin.math.min

class FrescoInitializer : f() {

    /**
     * Only the three-argument callback does anything: it passes its data object, under the name
     * image_monitor_v2, to the APM call and ignores flag and name.
     */
    class FrescoMonitor : i {

        override fun a(
            first: Long,
            second: Long,
            name: String?,
            info: com.bytedance.melveren.b.b_2?,
            error: Throwable?,
            data: JSONObject?
        ) {
        }

        override fun a(
            flag: Boolean,
            name: String?,
            data: JSONObject?
        ) {
            com.bytedance.apm.b_2.a("image_monitor_v2", data)
        }
    }

    override fun run() {
        // beginTask and endTask use the same name, and endTask is reached only if every step
        // between them returns normally.
        TaskObserver.instance.beginTask("FrescoInitializer")
        ALog.i("IInitTask", "FrescoInitializer")
        val context = AppContext.getContext()
        // The disk cache lives in context.filesDir, and its cap drops from 80 MB to 40 MB and then
        // to 20 MB as free disk space runs low.
        val configBuilder = com.facebook.cache.disk.DiskCacheConfig.newBuilder(context)
            .setBaseDirectoryPath(context.filesDir)
            .setMaxCacheSize(80L * 1024 * 1024)
            .setMaxCacheSizeOnLowDiskSpace(40L * 1024 * 1024)
            .setMaxCacheSizeOnVeryLowDiskSpace(20L * 1024 * 1024)
        val mainMemoryProperties =
            PoolConfig.newBuilder()
                .setBitmapPoolType("legacy")
                .setBitmapPoolMaxPoolSize(100 * 1024 * 1024)
                .setBitmapPoolMaxBitmapSize(getMaxPoolSize())
                .build()
        // This factory's bitmapPool is also handed to the HEIF decoder below, so HEIF decoding and
        // the pipeline share one pool.
        val mainPool = PoolFactory(mainMemoryProperties)
        val listeners = HashSet<RequestListener>()
        listeners.add(com.f.a.d())
        listeners.add(OomReportingListener)
        val builder =
            j.a(context)
                .a(listeners)
                .a(com.facebook.net.d())
                .a(configBuilder.build()).a(mainPool)
                .a(MemoryTrimCoordinator.instance)
                .a(true)
                .a(
                    if (Build.VERSION.SDK_INT >= 21 &&
                        Build.VERSION.SDK_INT <= 25
                    ) {
                        Bitmap.Config.RGB_565
                    } else {
                        Bitmap.Config.ARGB_8888
                    }
                )
        // 注册 heif 格式图片的解码 codec
        val heifCallback =
            com.facebook.imagepipeline.decoder.ImageDecoderConfig.newBuilder()
                .addDecodingCapability(HeifDecoder.HEIF_FORMAT, HeifDecoder.a_2(), HeifDecoder.HeifFormatDecoder(mainPool.bitmapPool))
                .build()
        builder.a(heifCallback)
        builder.D.b(true).D.a(true).D.a(5 * 1024)
        val imagePipelineConfig = builder.c()
        j.b().b = true
        if (Build.VERSION.SDK_INT >= 21 &&
            Build.VERSION.SDK_INT <= 25
        ) {
            // 通过反射将 DEFAULTS 赋值为 RGB_565
            try {
                // Replaces the static default decode options by reflection before
                // Fresco.initialize runs. Any failure here is caught and handed to the APM call,
                // and startup continues with the existing defaults.
                Reflect.on(com.facebook.imagepipeline.common.ImageDecodeOptions::class.java)
                    .set("DEFAULTS", com.facebook.imagepipeline.common.ImageDecodeOptions.newBuilder().setBitmapConfig(Bitmap.Config.RGB_565).build())
            } catch (t: Throwable) {
                com.bytedance.services.apm.api.a_2.a(t)
            }
        }

        com.facebook.imagepipeline.c.j.a().a = true
        com.facebook.imagepipeline.c.j.a().a(
            true,
            arrayOf("images.example", "imgcdn.example")
        )
        com.facebook.drawee.backends.pipeline.Fresco.initialize(context, imagePipelineConfig)
        com.f.a.c_2.a(FrescoMonitor())
        TaskObserver.instance.endTask("FrescoInitializer")
    }

    // 最大内存大于16M时取1/4且不超过8M，否则取1/8
    private fun getMaxPoolSize(): Int {
        // Clamping the long to Int.MAX_VALUE before toInt keeps a very large heap limit from
        // wrapping to a negative Int.
        var maxMemory = min(Runtime.getRuntime().maxMemory(), Int.MAX_VALUE.toLong()).toInt()
        maxMemory = min(maxMemory, Int.MAX_VALUE)
        // Example: a 512 MB heap gives min(128 MB, 8 MB) = 8 MB, while a 12 MB heap falls through
        // to 12 MB / 8 = 1.5 MB.
        if (maxMemory > 16 * 1024 * 1024) {
            return min(maxMemory / 4, 8 * 1024 * 1024)
        } else {
            return maxMemory / 8
        }
    }
}
