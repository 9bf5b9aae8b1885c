/*
 * Shows a full-screen gallery of images whose URLs, jump links and drag parameters arrive as JSON
 * strings inside a parcelable model in the launching intent, and returns the URLs the user deleted
 * as an activity result. initData reads display switches from the model's extra parameters, wires
 * the gallery view's back, download, slide and delete hooks, and starts a coroutine that builds
 * the item list on the IO dispatcher before handing it to the view on the main thread. The
 * activity is also the gallery's ImageViewerListener, so the view calls back into it for
 * background colors, the start index, the save dialog, load reporting and dismissal. deletedUrls
 * is filled by the delete dialog and read by finishWithDeletedUrls, which the back, dismiss and
 * delete-all paths all call.
 */
package com.bytedance.edu.tutor.login2

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.WindowViewProxy
import com.brisabex.hippo.R
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.imageviewer.extension.cutinfo.CutCoordinateInfo
import com.bytedance.edu.tutor.imageviewer.extension.cutinfo.ImageItemFactory
import com.bytedance.edu.tutor.imageviewer.extension.cutinfo.ImageViewerItem
import com.bytedance.edu.tutor.imageviewer.extension.utils.ImageDownloader
import com.bytedance.edu.tutor.imageviewer.extension.view.imageviewer.CommonImageGalleryViewer
import com.bytedance.edu.tutor.imageviewer.extension.view.imageviewer.ImageViewerListener
import com.bytedance.edu.tutor.json.json
import com.bytedance.edu.tutor.live_tutor.LiveTutorPauseEvent
import com.bytedance.edu.tutor.roma.ImageViewerModel
import com.bytedance.edu.tutor.tools.StatusBarHelper
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.xbridge.idl.event.ImageViewerCloseJSBEvent
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.edu.tutor.guix.button.TutorButtonStyle
import com.edu.tutor.guix.dialog.ActionStyle
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import com.edu.tutor.guix.toast.ToastManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlReason
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * app图片浏览器页面
 */
class ImagesViewerActivity : BaseActivity(), ImageViewerListener {
    /**
     * Bound in initData from the layout; stays null until then, so every use goes through a safe
     * call.
     */
    var imageViewer: CommonImageGalleryViewer? = null
    var showSaveIcon = false
    var showDeleteIcon = false
    var saveIconBottomMargin = 0
    var saveIconRightMargin = 0
    /**
     * Set on the main thread when items reach the view; setFullscreen subtracts it to get the load
     * duration.
     */
    var loadStartTime = 0L
    /**
     * Guards setFullscreen so the loading_time event is sent at most once per activity instance.
     */
    private var loadReported = false
    /**
     * Holds the parsed image_background_color so getCurrentPage parses it once; it stays null
     * while the value is absent or unparsable.
     */
    private var cachedBackgroundColor: Int? = null

    /**
     * 缓存model对象，避免重复解析
     */
    val model: ImageViewerModel? by lazy {
        // A missing extra, or a parcelable of another type, yields null through the safe cast, and
        // all readers then fall back to defaults.
        val parcelable: Parcelable? = intent?.extras?.getParcelable("param_schema_model")
        parcelable as? ImageViewerModel
    }

    /**
     * 安卓本地相册保存的开关 0-不允许保存 1-允许保存，默认允许保存
     */
    var allowSaveLocal: Int = 1

    /**
     * Defaults only; initData replaces both with save_icon_width and save_icon_height when those
     * parse as integers.
     */
    var saveIconWidth = 30.dpToPx()        // 保存按钮宽度
    var saveIconHeight = 30.dpToPx()       // 保存按钮高度

    /**
     * 图片浏览器条目列表
     */
    var imageItems: List<ImageViewerItem> = emptyList()
    // 已请求删除的图片 URL 列表（在弹窗点击“确认”时添加）
    val deletedUrls = mutableListOf<String>()

    companion object {
        // Copies the size and margins from the activity onto the icon; the icon's layoutParams
        // must be MarginLayoutParams or the cast throws.
        private fun applySaveIconLayout(imageView: ImageView, activity: ImagesViewerActivity) {
            val params = imageView.layoutParams as ViewGroup.MarginLayoutParams
            // Negative configured sizes are clamped to 0, so a value of -5 gives a zero-size icon
            // rather than a special layout constant.
            val w = activity.saveIconWidth.coerceAtLeast(0)
            val h = activity.saveIconHeight.coerceAtLeast(0)
            params.width = w
            params.height = h
            params.rightMargin = activity.saveIconRightMargin
            params.bottomMargin = activity.saveIconBottomMargin
            imageView.layoutParams = params
        }

        // onStop 后主动分发一次 PreDraw
        @Insert(value = "onStop", mayCreateSuper = true)
        @TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
        @JvmStatic
        fun onStopWithPreDraw(activity: ImagesViewerActivity) {
            // Runs the framework onStop first, then the pre-draw dispatch; onStop below routes
            // here instead of calling super itself.
            activity.callSuperOnStop()
            if (EnterTransitionCrashOptimizer.getContext() != null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    try {
                        // Any failure while reaching the window view or dispatching is swallowed,
                        // so onStop always completes.
                        WindowViewProxy.getWindowView(activity.window).viewTreeObserver.dispatchOnPreDraw()
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    override fun getPageName(): String {
        // For example a base name of "tutor" reports as "tutor_pic".
        return super.getPageName() + "_pic"
    }

    override fun initData() {
        StatusBarHelper.setStatusBarLight(this, false)
        super.initData()
        // 查看器未消费返回键时，带结果退出
        onBackPressedDispatcher.addCallback(this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // The viewer gets the first chance at back; a null viewer compares unequal to
                    // false, so the callback then does nothing.
                    if (imageViewer?.handleBackPressed() == false) {
                        finishWithDeletedUrls()
                    }
                }
            })
        window.navigationBarColor = Color.BLACK
        // Values that fail to parse fall back: a non-numeric allow_save_local gives 1, and
        // toBooleanStrictOrNull accepts only exactly "true" or "false", so "1" or "TRUE" gives
        // false.
        AsyncRunner.execute(block = {
            // 初始化安卓本地相册保存的开关 0-不允许保存 1-允许保存
            allowSaveLocal = model?.schemaExtraParams?.get("allow_save_local")?.toIntOrNull() ?: 1
            showSaveIcon = model?.schemaExtraParams?.get("allow_show_save_icon")?.toBooleanStrictOrNull() ?: false
            // 是否显示删除按钮
            showDeleteIcon = model?.schemaExtraParams?.get("allow_show_delete_icon")?.toBooleanStrictOrNull() ?: false
            // 保存按钮宽高、margin
            saveIconWidth = model?.schemaExtraParams?.get("save_icon_width")?.toIntOrNull() ?: 30.dpToPx()
            saveIconHeight = model?.schemaExtraParams?.get("save_icon_height")?.toIntOrNull() ?: 30.dpToPx()
            saveIconBottomMargin = model?.schemaExtraParams?.get("save_icon_bottom_margin")?.toIntOrNull() ?: 0
            saveIconRightMargin = model?.schemaExtraParams?.get("save_icon_right_margin")?.toIntOrNull() ?: 0
        })

        imageViewer = findViewById<CommonImageGalleryViewer>(R.id.image_gallery_viewer)
        // Registers the activity as the listener the gallery calls for colors, index, saving, load
        // reporting and dismissal.
        imageViewer?.iImageViewerAction = this
        lifecycleScope.launch {
            // 从 intent 中解析图片 URL 列表
            imageItems = getImagesFromSchemeModelAsync()

            // With no parsed items the view is never given a list and loadStartTime stays 0.
            if (imageItems.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    // loadStartTime is taken right after the list is handed over, so the later
                    // load time measures rendering from this point.
                    imageViewer?.setImageItems(imageItems)
                    // 缓存图片渲染开始载入的时间
                    loadStartTime = SystemClock.elapsedRealtime()
                    TutorEventTracker.trackEvent("click_button", json {
                        put("button_type", "image_render_success_click")
                        // Only the last item's URL is reported, or null when the list is empty.
                        put("image_render_url", imageItems.lastOrNull()?.url)
                    }, context = this@ImagesViewerActivity)
                }
            }

            // 判断是否需要拖拽打开图片浏览器
            val dragItem = imageItems.getOrNull(getTotalCount())
            // The item at the model's index (getTotalCount) decides the entry animation; an index
            // outside the list gives null and keeps the system transition.
            if (dragItem?.draggableParamsInfo?.isValid == true) {
                // 关闭系统动画 使用alpha渐入动画替代
                overridePendingTransition(R.anim.imagevs_views_activity_alpha_in, 0)
            }
        }


        // 初始化下载按钮
        if (showSaveIcon) {
            imageViewer
                ?.downloadImgIcon
                ?.apply {
                    show()
                    setImageResource(R.drawable.img_viewer_save)
                    // Posted so the layout params are applied on the view's message queue rather
                    // than inline during initData.
                    post { applySaveIconLayout(this, this@ImagesViewerActivity) }
                }

            imageViewer
                ?.setDownloadCallbacks(
                    onDownloadDialogShow = { imageItem ->
                        // 点击下载按钮
                        TutorEventTracker.trackEvent("click_button", json {
                            put("button_type", "download")
                        }, context = this@ImagesViewerActivity)
                    },
                    onDownloadSuccess = {
                        // 显示吐司
                        ToastManager.show("已保存至本地相册")
                    },
                    onDownloadFail = {
                        ToastManager.show("保存失败")
                    },
                )
            // position -1 is reported as a left slide; any other value counts as a right slide.
            imageViewer?.onPageSlide = { position, fromIndex, toIndex ->
                // 埋点：左右滑动
                TutorEventTracker.trackEvent("click_button", json {
                    put(
                        "button_type",
                        if (position == -1) "left_picture" else "right_picture"
                    )
                }, context = this@ImagesViewerActivity)
            }
        }

        if (showDeleteIcon) {
            imageViewer
                ?.deleteIcon
                ?.apply {
                    show()
                }
            // The position is checked against the original imageItems list, which removeImage does
            // not shrink.
            imageViewer?.setOnDeleteClickListener { position, item ->
                if (position < 0 || position >= imageItems.size) return@setOnDeleteClickListener
                val alert = TutorAlert(this)
                alert.setTitle("从笔记中删除图片？")
                // The URL is recorded before the count check; with 3 images, confirming the third
                // delete gives 2 + 1 == 3 and the page finishes instead of removing the last
                // image.
                alert.setOkAction(AlertAction(
                    "确认",
                    ActionStyle(TutorButtonStyle.Warning),
                    onClick = {
                        val deletedQuantity = deletedUrls.size
                        deletedUrls.add(item)
                        if (deletedQuantity + 1 == imageItems.size) {
                            // 图片全部被删除，直接退出
                            finishWithDeletedUrls()
                        } else {
                            imageViewer?.removeImage(position)
                        }
                    }))
                alert.setCancelAction(AlertAction("取消"))
                alert.show()
            }
        }
    }

    override fun onPageCreated(state: Bundle?) {
        super.onPageCreated(state)
        // 通知 rtc
        EventBus.getDefault().post(
            LiveTutorPauseEvent(
                pauseStatus = true,
                pauseReason = ControlReason.ImageSearch
            )
        )

        // These four hooks only send tracking events; the link actions themselves are handled by
        // the viewer.
        imageViewer?.setLinkCallbacks(
            onVisitLinkShow = {
                // 埋点：曝光 "访问链接" 按钮
                TutorEventTracker.trackEvent("item_show", json {
                    put("item_type", "visit_link")
                }, context = this@ImagesViewerActivity)
            },
            onVisitLinkClick = {
                TutorEventTracker.trackEvent("click_button", json {
                    put("button_type", "visit_link")
                }, context = this@ImagesViewerActivity)
            },
            onJumpLinkClick = {
                TutorEventTracker.trackEvent("click_button", json {
                    put("button_type", "jump_link")
                }, context = this@ImagesViewerActivity)
            },
            onCancelLinkClick = {
                // 取消
                TutorEventTracker.trackEvent("click_button", json {
                    put("button_type", "cancel_link")
                }, context = this@ImagesViewerActivity)
            })
    }

    // 返回已删除图片列表并结束页面
    fun finishWithDeletedUrls() {
        val intent = Intent()
        // Copies the list into a fresh ArrayList, so the result is a snapshot; it is sent with
        // RESULT_OK even when nothing was deleted.
        intent.putStringArrayListExtra("key_delete_image_url_list", ArrayList(deletedUrls))
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun getLayoutId(): Int? {
        return R.layout.loginos_activity_common_image_viewer
    }

    /**
     * Fetches the drag parameters first, then parses the URL and origin-link JSON lists, building
     * one item per URL in list order.
     */
    suspend fun getImagesFromSchemeModelAsync(): ArrayList<ImageViewerItem> = withContext(Dispatchers.IO) {
        val itemList = ArrayList<ImageViewerItem>()
        // 从 intent 中解析 DraggableParamsInfo 列表
        val draggableParamsInfos = getDraggableParamsInfoFromSchemeModelAsync()
        AsyncRunner.execute(
            block = {
                val gson = Gson()
                val imgUrlList: List<String>? = gson.fromJson<Any?>(
                    model?.imgUrlList,
                    object : TypeToken<List<String>>() {}.type
                ) as? List<String>
                val originLinkList: List<String>? = gson.fromJson<Any?>(
                    model?.originLinkList,
                    object : TypeToken<List<String>>() {}.type
                ) as? List<String>

                // 处理每个图片链接
                imgUrlList?.forEachIndexed { index, imgUrl ->
                    // 解析 URL 中的坐标信息
                    val xStart = Uri.parse(imgUrl).getQueryParameter("xStart")?.toInt() ?: 0
                    val yStart = Uri.parse(imgUrl).getQueryParameter("yStart")?.toInt() ?: 0
                    // width and height stay null when absent while the start coordinates default
                    // to 0; "a.png?xStart=10&yStart=20&width=100" gives start (10, 20), width 100,
                    // height null.
                    val width = Uri.parse(imgUrl).getQueryParameter("width")?.toInt()
                    val height = Uri.parse(imgUrl).getQueryParameter("height")?.toInt()

                    val cutCoordinateInfo = CutCoordinateInfo(Pair(xStart, yStart), width, height)
                    // The visit-link flag is fed from showSaveIcon, and the jump link is paired by
                    // index, so a shorter originLinkList leaves later items with null.
                    val imageItem = ImageItemFactory.createImageItem(
                        url = imgUrl,
                        showVisitLink = showSaveIcon,
                        cutCoordinateInfo = cutCoordinateInfo,
                        jumpLink = originLinkList?.getOrNull(index)
                    )

                    // 设置 draggableParamsInfo（如果有）
                    draggableParamsInfos?.getOrNull(index)?.let { draggableParamsInfo ->
                        imageItem.draggableParamsInfo = draggableParamsInfo
                    }

                    itemList.add(imageItem)
                }
            },
            onFail = {
                // JSON 解析失败
                TutorLogger.error("ImagesViewerActivity", "[getImagesFromSchemeModel] fail: ${it.message}")
            }
        )

        return@withContext itemList
    }

    suspend fun getDraggableParamsInfoFromSchemeModelAsync(): List<com.bytedance.edu.tutor.imageviewer.core.DraggableParamsInfo>? = withContext(Dispatchers.IO) {
        // Null or empty JSON returns null without parsing; parse errors are logged and also return
        // null.
        val json = model?.draggableParamsInfos
        if (json.isNullOrEmpty()) {
            TutorLogger.debug("ImagesViewerActivity", "[getDraggableParamsInfoFromSchemeModel] draggableParamsInfos is null")
            return@withContext null
        }

        return@withContext AsyncRunner.runSafely(
            action = {
                val gson = Gson()
                gson.fromJson<Any?>(
                    json,
                    object :
                        TypeToken<List<com.bytedance.edu.tutor.imageviewer.core.DraggableParamsInfo>>() {}.type
                ) as? List<com.bytedance.edu.tutor.imageviewer.core.DraggableParamsInfo>
            },
        onError = {
            TutorLogger.error("ImagesViewerActivity", "[getDraggableParamsInfoFromSchemeModel] fail: ${it.message}")
            null
        }
        )
    }

    override fun getComponents(): Int {
        return try {
            // The stored value gets a leading "#", so "FF0000" becomes "#FF0000"; an unparsable
            // value falls back to black.
            if (model?.backgroundColor != null) {
                Color.parseColor("#${model?.backgroundColor}")
            } else Color.BLACK
        } catch (e: Throwable) {
            Color.BLACK
        }
    }

    override fun getCurrentPage(): Int? {
        return try {
            // 使用缓存避免重复解析
            cachedBackgroundColor ?: run {
                val bgColorStr = model?.schemaExtraParams?.get("image_background_color")
                if (bgColorStr.isNullOrEmpty()) return null
                // Color.parseColor takes the string as given, with no "#" added here, unlike
                // getComponents.
                return Color.parseColor(bgColorStr).also { cachedBackgroundColor = it }
            }
        } catch (e: Throwable) {
            null
        }
    }

    override fun getTotalCount(): Int {
        // The start index comes straight from the model, defaulting to 0; it also selects the item
        // checked for drag-in animation.
        return model?.index ?: 0
    }

    override fun onDismiss() {
        // Sends the close event first, then finishes with the deleted list.
        ImageViewerCloseJSBEvent().send()
        finishWithDeletedUrls()
        // 关闭系统转场动画
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()

        // 图片渲染关闭按钮
        TutorEventTracker.trackEvent("click_button", json {
            put(
                "button_type", "image_render_success_click_exit"
            )
            // Reports the last item's URL, matching the render event sent when the list was shown.
            put("image_render_url", imageItems.lastOrNull()?.url)
        }, context = this)
    }

    override fun getPageInfo(): TrackParams {
        // picture_id carries the raw imgUrlList JSON string, not a parsed list.
        return super.getPageInfo().addReportPairs(
            "biz_params" to model?.schemaExtraParams.toJson(),
            "picture_id" to model?.imgUrlList
        )
    }

    override fun shouldLoadImage(imgUrl: String): Boolean {
        // Returning false tells the viewer the long press was not handled here and no dialog is
        // shown.
        if (allowSaveLocal == 0) { // 不允许保存到相册
            return false
        }
        val bottomDialog = BaseBottomDialog(this) {
            enablePadAdapter = true
        }
        bottomDialog.setContentView(R.layout.bottom_dialog_layout)
        val saveButton = bottomDialog.findViewById<TextView>(R.id.save_btn)
        saveButton?.setClickListener {
            // 点击下载按钮
            TutorEventTracker.trackEvent("click_button", json {
                put("button_type", "download")
            }, context = this@ImagesViewerActivity)
            // The dialog is dismissed only on success; on failure it stays open and
            // saveImageToAlbum shows the failure toast.
            saveImageToAlbum(imgUrl, {
                // 保存成功后关闭弹框
                bottomDialog.dismiss()
            })
        }
        val cancelButton = bottomDialog.findViewById<TextView>(R.id.cancel_btn)
        cancelButton?.setClickListener {
            bottomDialog.dismiss()
        }
        bottomDialog.show()
        // true signals that the dialog took over the request.
        return true
    }

    override fun setFullscreen(full: Boolean) {
        // full is read as the render result: true reports success, false reports fail.
        if (loadReported) {
            return
        }
        loadReported = true

        TutorEventTracker.trackEvent("loading_time", json {
            put(
                "loading_type", "image_render_loading"
            )
            put("image_render_url", imageItems.lastOrNull()?.url)
            put("loading_result", if (full) "success" else "fail")
            // Elapsed real time since the list was handed to the view, for example 1500 at send
            // time minus 1200 at start gives 300 ms.
            put("loading_time", SystemClock.elapsedRealtime() - loadStartTime)
        }, context = this)
    }

    fun saveImageToAlbum(
        imgUrl: String,
        onSuccess: (() -> Unit)? = null,
        onFailure: (() -> Unit)? = null,
    ) {
        // The caller's callback runs before the toast, so a dismissed dialog is gone when the
        // toast appears.
        ImageDownloader.save(this, imgUrl, object : ImageDownloader.SaveResultListener {
            override fun onSaveResult(success: Boolean) {
                if (success) {
                    onSuccess?.invoke()
                    ToastManager.show("已保存至本地相册")
                } else {
                    onFailure?.invoke()
                    ToastManager.show("保存失败")
                }
            }
        })
    }

    override fun onStop() {
        // Delegates to the companion hook, which calls callSuperOnStop and then dispatches
        // pre-draw.
        onStopWithPreDraw(this)
    }

    fun callSuperOnStop() {
        // Exposes the framework onStop to the companion hook, which cannot call super itself.
        super.onStop()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Each lifecycle override brackets the super call with entry and exit trace marks under a
        // fixed page name.
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.ImagesViewerActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.ImagesViewerActivity", "onCreate", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.ImagesViewerActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.ImagesViewerActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.ImagesViewerActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.ImagesViewerActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Only the entry mark is recorded here; no exit mark follows the super call.
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.ImagesViewerActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    override fun shouldAutoReport(): Boolean {
        return true
    }

    override fun isSlideEnabled(): Boolean {
        return false
    }

    /**
     * Returning true asks the base page for immersive display, alongside the light status bar and
     * black navigation bar set in initData.
     */
    override fun isImmersive(): Boolean {
        return true
    }
}
