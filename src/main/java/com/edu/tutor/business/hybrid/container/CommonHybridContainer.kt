/*
 * Extends the base hybrid container with a loading skeleton, page-stay reporting, album and camera
 * result handling and IM audio cleanup. The EventBus registration made in initialize is undone in
 * onDestroy, so updateVoiceIcon receives voice-switch events only between those two calls.
 * reportLoadUri shows a skeleton image for the page URI and stores it in skeleton, and
 * onUriLoadStart later refreshes that skeleton. onActivityResultHook passes each result to
 * xBridgeHelper first, then routes the album and camera request codes to handlers that send file
 * paths back through the secondary or primary JS handler.
 */
package com.edu.tutor.business.hybrid.container

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.audio.AudioAsrManager
import com.bytedance.edu.tutor.audio.AudioTtsManager
import com.bytedance.edu.tutor.framework.base.report.staytime.utils.randomUuid
import com.bytedance.edu.tutor.im.common.util.AutoSpeechChangedEvent
import com.bytedance.edu.tutor.report.reportPageLeave
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.util.UriUtils
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.xbridge.idl.event.AutoSpeechStateChangeEvent
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.business.hybrid.TutorHybridActivity
import com.edu.tutor.guix.content.skeleton.ContentLoadingSkeleton
import com.edu.tutor.guix.content.skeleton.ImageSkeletonEntry
import com.edu.tutor.guix.toast.ToastManager
import com.edu.tutor.middleware.hybrid.HybridService
import com.edu.tutor.middleware.hybrid.skeleton.HybridSkeletonConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File

/**
 * 业务容器
 * 相比 BaseHybridContainer，额外增加以下功能：
 * 1. 骨架屏
 * 2. 埋点
 * 3. IM 音频
 */
class CommonHybridContainer constructor(activity: TutorHybridActivity) : BaseHybridContainer(activity) {

    private val layoutResId = R.layout.activity_hybrid_tutor

    override fun initialize() {
        super.initialize()
        EventBus.getDefault().register(this)
    }

    override fun onPreRender() {
        super.onPreRender()
        // Both lookups are null-safe, so a layout without fl_main or flOverlay skips resizing the
        // overlay.
        activity.findViewById<View>(R.id.fl_main)?.findViewById<View>(R.id.flOverlay)?.apply {
            setHeight(activity.resources.getDimensionPixelSize(R.dimen.hybrid_overlay_view_height))
        }
    }

    /**
     * Set only when reportLoadUri finds a skeleton entry and a container view. Otherwise it stays
     * null, and onUriLoadStart does nothing with it.
     */
    private var skeleton: ContentLoadingSkeleton? = null
    /**
     * A skeleton needs two things: a service entry for the page URI, pairing a config with an
     * image file, and a skeleton_container view. If either is missing, no skeleton is shown.
     */
    override fun reportLoadUri() {
        super.reportLoadUri()
        // load skeleton
        getService(HybridService::class.java)?.findSkeletonByUri(getPageUri())?.let { skeletonEntry: Pair<HybridSkeletonConfig.SkeletonEntry,
                File> ->
            activity.findViewById<View>(R.id.skeleton_container)?.let {
                // If getOrCreate returns null, the skeleton field is left as it was.
                ContentLoadingSkeleton.getOrCreate(it, "activity")?.also { skeleton ->
                    this.skeleton = skeleton
                    // The image comes from the entry's file, while the title and background colour
                    // come from its config.
                    skeleton.showSkeleton(
                        ImageSkeletonEntry(
                            imageUri = Uri.fromFile(skeletonEntry.second),
                            title = skeletonEntry.first.title,
                            bgColor = skeletonEntry.first.bgColor
                        )
                    ) {
                        clear()
                    }
                }
            }
        }
    }

    override fun onUriLoadStart(uri: Uri, view: View?) {
        super.onUriLoadStart(uri, view)
        // When view is null, refresh runs at once. Otherwise it is posted to the view and runs
        // later through hideSkeleton, which makes the same refresh call.
        skeleton?.also {
            view?.post {
                hideSkeleton(it)
            } ?: run {
                it.refresh()
            }
        }
    }

    private fun hideSkeleton(skeleton: ContentLoadingSkeleton) {
        skeleton.refresh()
    }

    /**
     * Params with null values are dropped before they reach activity.updateParams.
     */
    override fun reportEvent(pageName: String?, logName: String?, subPageName: String?, params: Map<String, Any?>?) {
        super.reportEvent(pageName, logName, subPageName, params)

        // This call runs before the fields below are updated, so any container state it reads
        // still reflects the previous page.
        activity.reportPageLeave()
        if (!pageName.isNullOrEmpty()) {
            // A different page name starts a new stay-time id and resets resumeCount to 1. For
            // example, "home" then "detail" gets a new id, while "home" followed by "home" keeps
            // the old one. A null or empty name changes nothing.
            if (!TextUtils.equals(this.pageName, pageName)) {
                staytimePageId = randomUuid()
                resumeCount = 1
            }
            this.pageName = pageName
        }
        // A null or empty logName or subPageName keeps the previous enterFrom or subPageName.
        if (!logName.isNullOrEmpty()) {
            this.enterFrom = logName
        }
        if (!subPageName.isNullOrEmpty()) {
            this.subPageName = subPageName
        }
        // 更新埋点参数
        params?.also { activity.updateParams(it.filterValues { v -> v != null }.toMutableMap() as MutableMap<String, Any>) }
    }

    override fun onActivityResultHook(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResultHook(requestCode, resultCode, data)
        // xBridgeHelper receives every result, including request codes that the when block below
        // does not match.
        xBridgeHelper?.onActivityResult(requestCode, resultCode, data)
        TutorLogger.i("TUTOR_HYBRID_TAG", "onActivityResult requestCode=$requestCode")
        when (requestCode) {
            // 相册选图
            21 -> {
                handleAlbumResult(data)
            }
            // 拍照
            4099 -> {
                handleCameraResult(data)
            }
        }
    }

    /**
     * A pendingFlag above 0 means multi-select, with pendingFlag as the limit. If the clipData
     * holds more items than that, a toast is shown and an empty list is sent; for example, a limit
     * of 3 with 4 picks is rejected. Otherwise, each item whose URI resolves to a path is kept and
     * unresolved items are silently dropped.
     */
    private fun handleAlbumResult(data: Intent?) {
        TutorLogger.i(
                "TUTOR_HYBRID_TAG",
                "onActivityResult handle ALBUM_REQUEST_CODE maxSelectAlbumState=$pendingFlag data=" + data?.toString()
        )
        // The work runs through AsyncRunner, and its onError branch sends null instead of a list.
        AsyncRunner.runAsync({
                val multiSize0Result = arrayListOf<String>()
                TutorLogger.i(
                        "TUTOR_HYBRID_TAG",
                        "handleAlbumData data=${data?.data} dataString=${data?.dataString} clipData=${data?.clipData} extras=${data?.extras}"
                )
                var isMultiSize0Waited = false
                if (pendingFlag > 0) {
                    TutorLogger.i(
                            "TUTOR_HYBRID_TAG",
                            "onActivityResult handle ALBUM_REQUEST_CODE 0-多选择模式"
                    )
                    data?.clipData?.also { imageClipData ->
                        TutorLogger.i("TUTOR_HYBRID_TAG", "onActivityResult handle ALBUM_REQUEST_CODE clipData")
                        val clipDataSize = imageClipData.itemCount
                        if (clipDataSize > pendingFlag) {
                            ToastManager.show("最多只能选择${pendingFlag}张图片，请重新选择")
                            TutorLogger.i("TUTOR_HYBRID_TAG", "onActivityResult 超过最大${pendingFlag}图片张数")
                            // 告诉js层选图失败
                            secondaryJsbHandler?.onDenied(multiSize0Result)
                            return@runAsync
                        }


                        for (i in 0 until clipDataSize) {
                            val uri = imageClipData.getItemAt(i).uri
                            val path = UriUtils.getPathFromUri(activity, uri)
                            if (path != null) {
                                multiSize0Result.add(path)
                            }
                        }
                        isMultiSize0Waited = true
                    }
                }
                // Reached when pendingFlag is 0 or less or no clipData came back. In that case
                // only the single data URI is read.
                if (!isMultiSize0Waited) {
                    TutorLogger.i(
                            "TUTOR_HYBRID_TAG",
                            "onActivityResult handle ALBUM_REQUEST_CODE 1-单选择模式"
                    )
                    data?.data?.let { uri ->
                        val path = UriUtils.getPathFromUri(activity, uri)
                        if (path != null) {
                            multiSize0Result.add(path)
                        }
                    }
                }
                TutorLogger.i("TUTOR_HYBRID_TAG", "onActivityResult handle ALBUM_REQUEST_CODE end")
                // The list can be empty, for example when no URI resolved to a path.
                secondaryJsbHandler?.onDenied(multiSize0Result)
        }, onError = {
            TutorLogger.e("TUTOR_HYBRID_TAG", "onActivityResult error! $it")
            secondaryJsbHandler?.onDenied(null)
        })
    }

    private fun handleCameraResult(data: Intent?) {
        TutorLogger.i("TUTOR_HYBRID_TAG", "onActivityResult handle BIZ_REQUEST_CAMERA")
        // This is null when data is null or lacks this extra, and the null is passed on unchanged.
        val paths = data?.getStringArrayListExtra("com.bytedance.edu.tutor.login.mytab.avatar:extra_image_filepath")
        primaryJsbHandler?.onDenied(paths)
    }

    // 将自动语音播报开关的变化同步给 H5
    @Subscribe
    fun updateVoiceIcon(e: AutoSpeechChangedEvent?) {
        // A null event is treated as disabled.
        AutoSpeechStateChangeEvent(e?.enable == true).send()
    }

    override fun onPause() {
        super.onPause()
        // Outside the live app, pausing the page stops all IM voice playback, TTS and ASR.
        if (!IS_LIVE_APP) {
            IMVoicePlayUtils.stopAll(null, false)
            AudioTtsManager.cancelAllTts()
            AudioAsrManager.cancelAsr("")
        }
    }

    override fun onDestroy() {
        // This pairs with the register call in initialize and runs before the base teardown.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
