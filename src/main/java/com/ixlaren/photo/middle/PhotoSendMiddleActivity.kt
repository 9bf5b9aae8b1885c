/*
 * Runs a middle page that shows one photo and turns the user's typed or spoken text into a single
 * search result. The view fields and input listeners are bound in initData, and onPageCreated
 * turns the intent's extras into imageUri, imageWidth and imageHeight. A successful text result
 * goes through submitText to sendPhotoSearch, which packs those fields into the shared
 * PhotoSearchSchemeModel.resultEndCallback. The pendingResult flag links sendPhotoSearch to
 * onDestroy, so the callback gets either the filled result or, on any other exit, an empty one.
 * Input-area clicks are also reported as click_button events.
 */
package com.ixlaren.photo.middle

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.roma.PhotoSearchResultWrapper
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.voice.input.InputMethod
import com.bytedance.edu.tutor.voice.input.InputTracker
import com.bytedance.edu.tutor.voice.input.PlaceholderOption
import com.bytedance.edu.tutor.voice.input.isKeyboard
import com.edu.tutor.guix.toast.ToastManager
import com.facebook.drawee.view.SimpleDraweeView
import com.ss.android.agilelogger.ALog
import org.json.JSONObject
import java.io.File

/**
 * Shows the photo passed in the intent and takes text or voice input. The photo and text go to
 * PhotoSearchSchemeModel.resultEndCallback once; closing without sending reports an empty
 * PhotoSearchResultWrapper instead.
 */
class PhotoSendMiddleActivity : BaseActivity() {
    private var rootLayout: ConstraintLayout? = null
    private var closeButton: ImageView? = null
    private var photoImage: SimpleDraweeView? = null
    private var inputContainer: PhotoSendInputContainer? = null

    /**
     * String form of the Uri built in onPageCreated; it stays null when the intent has no "uri"
     * extra, and then sendPhotoSearch sends nothing.
     */
    private var imageUri: String? = null
    /**
     * Filled from intent extras with a default of 0, so after onPageCreated these are 0 rather
     * than null when the extras are absent.
     */
    private var imageWidth: Int? = null
    private var imageHeight: Int? = null

    // 页面关闭时是否仍需回调空结果
    private var pendingResult = true

    override fun getLayoutId(): Int? {
        return com.ixlaren.photo.R.layout.activity_photo_send_middle
    }

    override fun getPageName(): String {
        return "guided_tutor"
    }

    override fun initData() {
        super.initData()
        closeButton = findViewById(com.ixlaren.photo.R.id.btn_close)
        photoImage = findViewById(com.ixlaren.photo.R.id.iv_photo)
        rootLayout = findViewById(R.id.layout_root)

        // Closing only calls finish, so onDestroy still sees pendingResult as true and reports the
        // empty result.
        closeButton?.setOnClickListener { onCloseClick(it) }

        inputContainer = findViewById<PhotoSendInputContainer>(com.ixlaren.photo.R.id.ui_input).apply {
            // 输入框接回的文本结果
            setOnTextResultListener { success, text, isASR ->
                ALog.i("PhotoSendMiddleActivity", "输入框文本回调：success=$success, text=$text, isASR=$isASR")
                // On failure only a toast is shown: no callback fires, the page stays open and
                // pendingResult stays true.
                if (success) {
                    submitText(text)
                } else {
                    ToastManager.show("未识别到内容")
                }
            }

            // 输入框的埋点
            setOnTrackerListener(object : InputTracker {
                override fun onInputAreaClick(
                    buttonType: String,
                    placeholderOption: PlaceholderOption?,
                    inputMethod: InputMethod?
                ) {
                    ALog.i(
                        "PhotoSendMiddleActivity",
                        "输入框埋点回调：buttonType=$buttonType, placeholderOption=$placeholderOption, inputMethod=$inputMethod"
                    )
                    // button_type is always sent; input_mode is added only when inputMethod is
                    // non-null.
                    val params = JSONObject().apply {
                        put("button_type", buttonType)
                        inputMethod?.let {
                            // A keyboard input method is logged as "text"; every other method is
                            // logged as "audio".
                            val inputMode = if (it.isKeyboard()) "text" else "audio"
                            put("input_mode", inputMode)
                        }
                    }
                    TutorEventTracker.trackEvent("click_button", params, context = this@PhotoSendMiddleActivity)
                }
            })
        }
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        super.onPageCreated(savedInstanceState)
        intent.getStringExtra("uri")?.let { path ->
            val uri = if (path.startsWith("http")) {
                Uri.parse(path)
            } else {
                Uri.fromFile(File(path))
            }
            imageUri = uri.toString()
            // The image shows only if initData has already bound photoImage; otherwise the safe
            // call skips it, but imageUri is still stored.
            photoImage?.setImageURI(uri)
        }
        imageWidth = intent.getIntExtra("width", 0)
        imageHeight = intent.getIntExtra("height", 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // True only if sendPhotoSearch never delivered a result. In that case the caller gets a
        // default PhotoSearchResultWrapper, so it is told even when the user leaves without
        // sending.
        if (pendingResult) {
            val callback = PhotoSearchSchemeModel.resultEndCallback
            callback?.invoke(PhotoSearchResultWrapper())
            // Clearing the shared static means the callback can't fire a second time and isn't
            // held after this page is gone.
            PhotoSearchSchemeModel.resultEndCallback = null
        }
    }

    override fun providePadAdapterViews(): MutableList<PadViewConfig> {
        return mutableListOf<PadViewConfig>().apply {
            // Only layout_content is adjusted for pads, by margin, and its children are left as
            // they are.
            add(PadViewConfig(R.id.layout_content, adjustType = PadAdjustType.MARGIN, adjustChildren = false))
        }
    }

    private fun onCloseClick(view: View) {
        // 关闭当前界面，返回上一层级
        finish()
    }

    /**
     * Public entry that forwards the stored photo fields together with the given text, which may
     * be null.
     */
    fun submitText(text: String?) {
        sendPhotoSearch(
            imageUri = imageUri,
            width = imageWidth,
            height = imageHeight,
            text = text
        )
    }

    private fun sendPhotoSearch(imageUri: String?, width: Int?, height: Int?, text: String?) {
        // With no image the call does nothing at all, so the page stays open and a later close
        // reports the empty result.
        if (imageUri != null) {
            // Cleared before finish so that onDestroy, which follows finish, doesn't send a
            // second, empty result.
            pendingResult = false
            val callback = PhotoSearchSchemeModel.resultEndCallback
            callback?.invoke(PhotoSearchResultWrapper(
                uri = imageUri,
                width = width ?: 0,
                height = height ?: 0,
                text = text
            ))
            // Cleared right after use so a repeated submit can't invoke the same callback twice.
            PhotoSearchSchemeModel.resultEndCallback = null
            finish() // 关闭当前中间页，完成搜索
        }
    }

    companion object
}
