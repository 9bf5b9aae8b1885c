/*
 * Wires the LaTeX library into app startup. run brackets init with TaskObserver marks, and init
 * switches engine debug mode off, initialises LatexConfig with the app context and installs
 * callbacks on it. Formula images come back through the parse callback into downloadImage, which
 * fetches them through Fresco and hands either the bitmap or the failure cause to the library's
 * ImageCallback. View errors go to the log, engine parse errors go to LatexParseErrorListener for
 * APM reporting, and engine log lines go through LatexLogger to ALog.
 */
package com.edu.k12.tutor.startup.initializers

import android.graphics.Bitmap
import android.net.Uri
import androidx.core.net.toUri
import com.bytedance.apm.ApmTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.track.TrackableActivity
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.lego.init.model.PeriodicTaskSettings
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.ev.latex.android.LaTeXtView
import com.edu.ev.latex.android.b.ImageCallback
import com.edu.ev.latex.android.b.ParseCallback
import com.edu.ev.latex.android.b.ParseListener
import com.edu.ev.latex.android.b.ParseObserver
import com.edu.ev.latex.android.markdown.MarkdownAPM
import com.edu.ev.latex.config.LatexConfig
import com.edu.onetex.latex.LaTeXEngine
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.internal.Supplier
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.datasource.FirstAvailableDataSourceSupplier
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

class LatexInitializer : PeriodicTaskSettings() {

    /**
     * Held as a field so the instance registered with the engine in init stays referenced by this
     * initializer.
     */
    private val onetexParseErrorListener = LatexParseErrorListener()

    /**
     * If init throws, endTask is never reached for this task name.
     */
    override fun run() {
        TaskObserver.instance.beginTask("LatexInitializer")
        ALog.i("IInitTask", "LatexInitializer")
        init()
        TaskObserver.instance.endTask("LatexInitializer")
    }

    fun init() {
        LaTeXEngine.setDebugMode(false)
        LatexConfig.init(AppContext.getContext())
        LatexConfig.setImageHosts("https://latex-images.example/", listOf("https://latex-images-backup.example/"))
        LatexConfig.viewConfig = (
            object : ParseCallback {
                // The library supplies the primary image URL, its backups and the callback to
                // finish; all three are passed on unchanged.
                override fun onParsed(imageUrl: String, backupUrls: List<String>, listener: ImageCallback) {
                    downloadImage(imageUrl, backupUrls, listener)
                }
            }
        )
        // An empty object, so every ParseObserver hook keeps the interface's default behaviour.
        LatexConfig.preInterceptor = object : ParseObserver {}
        LatexConfig.baseUrl = "liga 0"
        LatexConfig.viewCallback = (object : LaTeXtView.ErrorListener {
            // Logs the message under this class's tag, then hands the throwable to reportError,
            // which also only writes it to the log.
            override fun onError(e: Throwable) {
                ALog.e("LatexInitializer", "e:${e.message}")
                reportError(e)
            }
        })
        LaTeXEngine.addOnParseErrorListener(onetexParseErrorListener)
        LaTeXEngine.addLogger(LatexLogger())
    }

    /**
     * Backups keep their given order, so they are tried in that order after the primary; an empty
     * urls list leaves a single request for imageUrl.
     */
    fun downloadImage(imageUrl: String, urls: List<String>, listener: ImageCallback) {
        val backupUris = mutableListOf<Uri>()
        urls.forEach {
            backupUris.add(it.toUri())
        }
        val dataSource = Fresco.getImagePipeline()
        // RGB_565 decodes at two bytes per pixel and has no alpha channel, so transparent areas of
        // a formula image do not stay transparent.
        val imageDecodeOptions = ImageDecodeOptions.newBuilder()
            .setBitmapConfig(Bitmap.Config.RGB_565)
            .build()
        // The served Fresco takes no backup addresses on a request: the primary and each backup
        // get a request of their own, tried in order until one gives an image.
        val imageRequests = (listOf(imageUrl.toUri()) + backupUris).map { uri ->
            Supplier { dataSource.fetchDecodedImage(com.facebook.imagepipeline.request.ImageRequestBuilder
            .newBuilderWithSource(uri)
            .setImageDecodeOptions(imageDecodeOptions)
            .build(), null) }
        }
        // The supplier moves to the next request only when the current one fails. The UI-thread
        // immediate executor runs the subscriber inline when already on the main thread and
        // otherwise posts it there. Example: primary fails, first backup succeeds, so
        // onNewResultImpl gets the backup's bitmap.
        FirstAvailableDataSourceSupplier.create(imageRequests).get()
            .subscribe(
                LatexBitmapCallback(listener, imageUrl),
                UiThreadImmediateExecutorService.getInstance()
            )
    }

    fun reportError(e: Throwable) {
        ALog.e("LatexInitializer", "e:${e.message}")
    }

    /**
     * Always reports the primary url it was built with, even when a backup supplied the image.
     */
    class LatexBitmapCallback(
        private val listener: ImageCallback,
        private val url: String
    ) : BaseBitmapDataSubscriber() {

        /**
         * The bitmap can be null, and it is only guaranteed to be valid during this call, so a
         * listener that keeps it must copy it.
         */
        override fun onNewResultImpl(bitmap: Bitmap?) {
            listener.onImageLoaded(bitmap, url)
        }

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage?>?>) {
            // failureCause is whatever the last tried request failed with, once no source gave an
            // image.
            listener.onError(dataSource.failureCause)
        }
    }

    fun fetchLatexImage(
        width: Int,
        height: Int,
        url: String,
        listener: ParseListener
    ) {
    }

    class LatexLogger : LaTeXEngine.Logger {
        override fun log(tag: String, content: String) {
            ALog.i("LatexEngine", "tag: $tag, content: $content")
        }
    }

    class LatexParseErrorListener : LaTeXEngine.ParseErrorListener {
        /**
         * Sends two reports. The APM event carries the source, the message and the device id, with
         * the same JSONObject passed in both data slots. The scene report carries the source, the
         * error code and, when the current activity is a TrackableActivity, its page name. So the
         * error code appears only in the scene report and the message only in the APM event.
         */
        override fun onParseError(parseContent: String, errorMsg: String, errorCode: Int) {
            val extra = JSONObject()
            extra.put("latex", parseContent)
            extra.put("error_msg", errorMsg)
            val appInfo = getService(AppInfoService::class)
            // If the service is missing, put receives null, and JSONObject then drops the "did"
            // key instead of storing a null.
            extra.put("did", appInfo?.getDeviceId())
            ApmTracker.reportEvent(
                "onetex_parse_error",
                extra,
                null,
                extra
            )

            val sceneFields = mutableMapOf<String, Any>(
                "latex" to parseContent,
                "error_code" to errorCode
            )
            val page = AppContextHolder.registry.currentActivity()
            (page as? TrackableActivity)?.let {
                sceneFields.put("page_name", it.pageName)
            }

            MarkdownAPM.sceneReport("latex_parse_error", sceneFields)
        }
    }

    companion object
}
