/*
 * A startup init task that configures and starts the Fresco image pipeline. run builds a disk
 * cache config under filesDir, a bitmap pool factory and a set of request listeners. It combines
 * them with a device-dependent bitmap config and a HEIF decoding capability into one pipeline
 * config, then calls Fresco.initialize with it. On API 21–25 it also uses reflection to replace
 * the default decode options with RGB_565 ones. Afterwards it registers ImageMonitorListener so
 * that image events reach ApmLogger.
 */
package com.edu.k12.tutor.startup.initializers

import android.graphics.Bitmap
import android.os.Build
import com.bytedance.apm.ApmLogger
import com.bytedance.common.utility.reflect.Reflect
import com.bytedance.edu.tutor.image.pipeline.ImageRequestListener
import com.bytedance.edu.tutor.image.pipeline.MemoryTrimmableRegistryHolder
import com.bytedance.edu.tutor.tools.ContextUtil
import com.bytedance.fresco.heif.HeifDecoder
import com.bytedance.lego.init.model.BaseInitTask
import com.bytedance.services.apm.api.ExceptionMonitor
import com.bytedance.ttnet.http.HttpRequestInfo
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.d.j
import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.imagepipeline.memory.PoolConfig
import com.facebook.imagepipeline.memory.PoolFactory
import com.image.monitor.ImageMonitorCallback
import com.image.monitor.ImageMonitorManager
import com.image.monitor.ImageMonitorRequestListener
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

class FrescoInitialzer : BaseInitTask() {

    /**
     * Logs each image event result under "image_monitor_v2", whether or not it succeeded, and
     * accepts network events without doing anything.
     */
    class ImageMonitorListener : ImageMonitorCallback {
        override fun onImageEvent(
            isSuccess: Boolean,
            uriString: String?,
            result: JSONObject?
        ) {
            ApmLogger.log("image_monitor_v2", result)
        }

        override fun onNetworkEvent(
            imageBytes: Long,
            duration: Long,
            networkType: String?,
            networkQuality: HttpRequestInfo?,
            error: Throwable?,
            result: JSONObject?
        ) {
        }
    }

    override fun run() {
        ALog.i("IInitTask", "FrescoInitialzer")
        val context = ContextUtil.getAppContext()
        // Cache limits in bytes: 80 × 1,048,576 = 83,886,080 normally, 41,943,040 on low disk
        // space and 20,971,520 on very low disk space.
        val configBuilder =
            DiskCacheConfig.newBuilder(context).setBaseDirectoryPath(context.filesDir).setMaxCacheSize((80f * 1048576f).toLong())
                .setMaxCacheSizeOnLowDiskSpace((40f * 1048576f).toLong()).setMaxCacheSizeOnVeryLowDiskSpace((20f * 1048576f).toLong())
                .build()
        // The pool may hold 102400 × 1024 = 104,857,600 bytes in total, and a single bitmap may be
        // at most getMaxPoolSize bytes.
        val poolFactory =
            PoolFactory(
                PoolConfig.newBuilder().setBitmapPoolType("experimental").setBitmapPoolMaxPoolSize(102400 * 1024)
                    .setBitmapPoolMaxBitmapSize(getMaxPoolSize()).build()
            )
        // A HashSet keeps each listener only once, and both the monitoring listener and the shared
        // ImageRequestListener are passed to the pipeline config.
        val setSet: MutableSet<RequestListener> = java.util.HashSet()
        setSet.add(ImageMonitorRequestListener())
        setSet.add(ImageRequestListener)
        val config = j.a(context)
            .a(setSet)
            .a(com.facebook.net.d())
            .a(configBuilder)
            .a(poolFactory)
            .a(MemoryTrimmableRegistryHolder.getRegistry()).a(true)
            .a(if (Build.VERSION.SDK_INT in 21..25)
                Bitmap.Config.RGB_565
            else Bitmap.Config.ARGB_8888)
            .a(
                com.facebook.imagepipeline.decoder.ImageDecoderConfig.newBuilder()
                    .addDecodingCapability(HeifDecoder.HEIF_FORMAT, HeifDecoder.HeifFormatChecker(), HeifDecoder.HeifFormatDecoder(poolFactory.bitmapPool))
                    .build()
            )
            .D.b(true)
            .D.a(true)
            .D.a(5 * 1024)
            .c()

        j.b().b = true
        // On API 21-25 the default decode options are replaced with RGB_565 ones
        if (Build.VERSION.SDK_INT in 21..25) {
            // If reflection fails, the error is reported to ExceptionMonitor and startup continues
            // with the stock defaults.
            try {
                Reflect.on(ImageDecodeOptions::class.java)
                    .set(
                        "DEFAULTS",
                        ImageDecodeOptions.newBuilder().setBitmapConfig(Bitmap.Config.RGB_565).build()
                    )
            } catch (e: Throwable) {
                ExceptionMonitor.report(e)
            }
        }
        SimpleDraweeView.enableLazySize(true)
        com.facebook.imagepipeline.c.j.a().a = true
        com.facebook.imagepipeline.c.j.a().a(true, "media-host.example", "image-host.example")
        // Fresco.initialize receives the finished config, so every setting above must be in place
        // before this call.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(context, config)
        ImageMonitorManager.setCallback(ImageMonitorListener())
        SimpleDraweeView.enableVisibleOpt(true)
    }

    private fun getMaxPoolSize(): Int {
        val memorySize = Runtime.getRuntime().maxMemory().toInt()
        val safeSize = memorySize.coerceAtMost(Int.MAX_VALUE)
        // With a 512 MiB max heap, 536,870,912 exceeds 16,777,216, so a quarter (134,217,728) is
        // capped to 8,388,608. With an 8 MiB heap, the result is 8,388,608 / 8 = 1,048,576.
        return if (safeSize > 4096 * 4096) (safeSize / 4).coerceAtMost(4096 * 2048) else safeSize / 8
    }
}
