/*
 * Renders one question's stem inside a RelativeLayout inflated from layout_question_stem_view.
 * setStemContent is the single entry point: it stores the StemInfo, decides from detectionType and
 * the stem text whether the whole view is hidden, then fills the fold text widget, the title, the
 * original-image entry, the writing-removed image and the feedback button in that order. The image
 * steps share their views with hideStemMedia, which asynchronous image loading also calls to fall
 * back to text. The feedback button opens a dialog whose submission is sent on an IO coroutine in
 * the view's lifecycle scope.
 */
package com.bytedance.edu.tutor.solution.v3.questionResult

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.feedback.CommonFeedbackConfig
import com.bytedance.edu.tutor.feedback.CommonFeedbackDialog
import com.bytedance.edu.tutor.feedback.isIdSelected
import com.bytedance.edu.tutor.feedback.FeedbackReq
import com.bytedance.edu.tutor.feedback.LabelStyle
import com.bytedance.edu.tutor.feedback.SubmitMode
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.common.card.widgets.CardTextFoldForChatQAWidget
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.image.browse.ImageViewerLauncher
import com.bytedance.edu.tutor.imageviewer.extension.utils.FrescoImageHelper
import com.bytedance.edu.tutor.mediaTool.video.util.findLifecycleScope
import com.bytedance.edu.tutor.solution.entity.isSimilarQuestion
import com.bytedance.edu.tutor.solution.entity.isWrongQuestion
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StemInfo
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.findActivity
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.show
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.LabelKind
import com.edu.tutor.guix.toast.ToastManager
import com.valreria.im.internal.util.isNonEmpty
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceSearchResult
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

/**
 * 一道题目的stem展示view
 * */
class QuestionStemView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Delegates to the primary constructor with defStyleAttr 0, the same value as that
     * constructor's own default.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * 搜题结果，绑定题干内容时使用其 resultId
     * */
    var result: QuestionPieceSearchResult? = null

    /**
     * 当前题干的信息
     * */
    var stemInfo: StemInfo? = null

    /**
     * Inflates the layout with this view as parent and attaches it, so every findViewById below
     * searches this view's own children; the MethodCollector i/o pair brackets only the inflation.
     */
    init {
        MethodCollector.i(8708)
        LayoutInflater.from(context).inflate(R.layout.layout_question_stem_view, this)
        MethodCollector.o(8708)
    }

    /**
     * Visibility rules differ by detectionType. Similar questions need stem text. Wrong questions
     * stay visible if any of stem text, original image URL or writing-removed image URL is
     * non-empty. All others need stem text and isInHideStemViewTest not true. Example: a wrong
     * question with empty text but an original image URL is shown with only the original-image
     * entry. The early returns leave children and listeners from an earlier binding as they were.
     */
    fun setStemContent(stemInfo: StemInfo?) {
        this.stemInfo = stemInfo
        val isInvalid = stemInfo?.detectionType.isWrongQuestion()
        val isSimilar = stemInfo?.detectionType.isSimilarQuestion()
        if (isSimilar) {
            if (stemInfo?.stemContent.isNullOrEmpty()) {
                this.hide()
                return
            }
        } else if (isInvalid) {
            if (stemInfo?.stemContent.isNullOrEmpty() && stemInfo?.originalImg?.imageUrl.isNullOrEmpty() && stemInfo?.removeWritingImg?.imageUrl.isNullOrEmpty()) {
                this.hide()
                return
            }
        } else if (stemInfo?.stemContent.isNullOrEmpty() || stemInfo?.isInHideStemViewTest == true) {
            this.hide()
            return
        }


        // Undoes a hide left by an earlier binding of this view.
        this.show()

        // Text binding is skipped when the stem text is null. Similar questions turn folding off
        // so the whole stem shows. The key passed to bind is result's resultId as a string, or
        // null if result is unset, so result should be assigned before this call.
        stemInfo?.stemContent?.let {
            findViewById<CardTextFoldForChatQAWidget>(R.id.asx)?.apply {
                if (isSimilar) setNeedFold(false)
                bind(result?.resultId?.toString(), it)
            }
        }

        // Wrong and similar questions use the fixed title; the rest use stemTitle, with a default
        // when it is null.
        findViewById<TextView>(R.id.ayt)?.apply {
            text = if (isInvalid || isSimilar) {
                "题目"
            } else {
                stemInfo?.stemTitle ?: "识别题目"
            }
            if (isSimilar) {
                setTextAppearance(R.style.H14m3f445aD)
            }
        }

        // Order matters here. setRemoveWritingImg runs last and, unless it shows the
        // writing-removed image or the stem has no text, calls hideStemMedia, which also hides the
        // original-image entry set just before. Without stem text that entry stays visible.
        setOriginImgEntry(stemInfo)
        setRemoveWritingImg(stemInfo)
        // Runs for every accepted stem, so the feedback button's visibility is refreshed on each
        // binding that is not rejected above.
        setFeedbackView(stemInfo)
    }

    /**
     * Returns the same fold text widget that setStemContent binds.
     */
    fun getStemContentView() = findViewById<CardTextFoldForChatQAWidget>(R.id.asx)

    /**
     * The entry is shown only for a wrong question whose originalImg URL is non-empty; a null URL,
     * an empty URL and every other detection type all hide it. The click handler reads the URL
     * again from the captured stemInfo and falls back to an empty string.
     */
    private fun setOriginImgEntry(stemInfo: StemInfo?) {
        val isInvalid = stemInfo?.detectionType?.let { it.isWrongQuestion() } == true
        if (isInvalid) {
            stemInfo?.originalImg?.imageUrl?.let {
                if (it.isNonEmpty()) {
                    findViewById<TextView>(R.id.ae8)?.show()
                    findViewById<TextView>(R.id.ae8)?.setClickListener {
                        ImageViewerLauncher.openWithBackground(
                            urls = listOf(stemInfo?.originalImg?.imageUrl ?: ""),
                            params = emptyMap(),
                            context = context
                        )
                    }
                } else {
                    findViewById<TextView>(R.id.ae8)?.hide()
                }
            } ?: let {
                findViewById<TextView>(R.id.ae8)?.hide()
            }
        } else {
            findViewById<TextView>(R.id.ae8)?.hide()
        }
    }

    /**
     * Missing dimensions default to 0, which sends loading down the bitmap path below instead of
     * the direct-size path.
     */
    private fun setRemoveWritingImg(stemInfo: StemInfo?) {
        val width = stemInfo?.removeWritingImg?.width ?: 0
        val height = stemInfo?.removeWritingImg?.height ?: 0

        val isInvalid = stemInfo?.detectionType?.let { it.isWrongQuestion() } == true

        // Three cases: a wrong question with a writing-removed image URL replaces the text with
        // the image; an empty stem text hides both text and image; otherwise hideStemMedia
        // restores text only.
        if (isInvalid && stemInfo?.removeWritingImg?.imageUrl.isNonEmpty()) {
            findViewById<CardTextFoldForChatQAWidget>(R.id.asx)?.hide()
            findViewById<SimpleDrawViewWrapper>(R.id.al0)?.let { imgView ->
                imgView.show()
                stemInfo?.removeWritingImg?.imageUrl?.let { imageUrl ->
                    if (width > 0 && height > 0) {
                        // Scales to the screen width minus 40dp, keeping the aspect ratio.
                        // Example: on a 1080px screen where 40dp converts to 120px, targetWidth is
                        // 960; an 800x600 image gives ratio 1.2 and height 720. The height is set
                        // before the URL so the space is sized before the image loads.
                        val targetWidth = ScreenUtils.getScreenWidth(imgView.context) - 40.dpToPx()
                        val resultRatio = targetWidth.toFloat() / width
                        val targetHeight =
                            (height * resultRatio).toInt()
                        ALog.d(
                            "BaseCardItemBinder",
                            "removeWritingImage width: $targetWidth, height: $targetHeight $imageUrl"
                        )
                        imgView.setHeight(targetHeight)
                        imgView.setImageURL(imageUrl)
                    } else {
                        // Without known dimensions the bitmap is loaded first, passing -1 for both
                        // sizes, only to read its size; the same scaling then applies. Zero
                        // dimensions or a load failure fall back to text via hideStemMedia. Until
                        // a callback arrives the image view stays shown at its current height.
                        FrescoImageHelper.loadBitmap(imgView.context, imageUrl, -1, -1,
                            onSuccess = {
                                if (it.width > 0 && it.height > 0) {
                                    val targetWidth =
                                        ScreenUtils.getScreenWidth(imgView.context) - 40.dpToPx()
                                    val resultRatio = targetWidth.toFloat() / it.width
                                    val targetHeight =
                                        (it.height * resultRatio).toInt()
                                    ALog.d(
                                        "BaseCardItemBinder",
                                        "loadBitmap removeWritingImage width: $targetWidth, height: $targetHeight $imageUrl"
                                    )
                                    imgView.setHeight(targetHeight)
                                    imgView.setImageURL(imageUrl)
                                } else {
                                    hideStemMedia()
                                }
                            },
                            onFailure = {
                                ALog.d(
                                    "BaseCardItemBinder",
                                    "loadBitmap error $it width: ${imgView.width}, height: ${imgView.height} $imageUrl"
                                )
                                hideStemMedia()
                            })
                    }

                    // Opens the viewer with only this image URL.
                    imgView.setClickListener {
                        ImageViewerLauncher.openWithBackground(
                            urls = listOf(imageUrl),
                            params = emptyMap(),
                            context = imgView.context
                        )
                    }
                }
            }
        } else if (stemInfo?.stemContent.isNullOrEmpty()) {
            findViewById<CardTextFoldForChatQAWidget>(R.id.asx)?.hide()
            findViewById<SimpleDrawViewWrapper>(R.id.al0)?.hide()
        } else {
            hideStemMedia()
        }
    }

    /**
     * The w5 view is visible only for similar questions, but its click listener is attached for
     * every type.
     */
    private fun setFeedbackView(stemInfo: StemInfo?) {
        if (stemInfo?.detectionType.isSimilarQuestion()) {
            findViewById<TextView>(R.id.w5)?.show()
        } else {
            findViewById<TextView>(R.id.w5)?.hide()
        }

        findViewById<TextView>(R.id.w5)?.setClickListener {
            TutorEventTracker.trackEvent(
                "click_button",
                JSONObject().put("button_type", "similar_question_feedback"),
                context = context
            )
            // With a null feedback model the click only sends the tracking event above. The dialog
            // accepts labels or text, caps input at 200 characters with a toast, and reports label
            // toggles, input changes, submitted dismissals and submissions as click_button events.
            CommonFeedbackConfig.getSimilarQuestionFeedbackModel()?.let { data ->
                val dialog = CommonFeedbackDialog.Builder(context)
                    .setTitle(data.title).setLabelStyle(LabelStyle.LABEL_NORMAL)
                    .setSubmitMode(SubmitMode.ALLOW_LABEL_OR_TEXT).setSubmitText("确定").setData(data)
                    .setHintText("请留下你的问题或是建议，我们尽快处理")
                    .setInputTextStyle(R.style.F17r2f3337, context.getColor(R.color.S5))
                    .setMaxLengthWithToast(200, "已达到字数上限")
                    .setOnLabelClick { _, item, entity ->
                        TutorEventTracker.trackEvent(
                            "click_button",
                            JSONObject().put(
                                "button_type",
                                if (entity.isIdSelected(item.evaluateLabelId)) {
                                    "click_label"
                                } else {
                                    "cancel_click_label"
                                }
                            ).put("feedback_label", item.evaluateLabelDesc),
                            context = context
                        )
                    }.setOnDismiss { isSubmit, text, selected ->
                        if (isSubmit) {
                            // Only dismissals with isSubmit true send this event, with the
                            // selected label descriptions serialized as JSON.
                            TutorEventTracker.trackEvent(
                                "click_button",
                                JSONObject().put("button_type", "feedback_popup_close")
                                    .put("feedback_label",
                                        JsonConverter.toJson(selected.map { it.evaluateLabelDesc }))
                                    .put("feedback_content", text),
                                context = context
                            )
                        }
                    }.setOnSubmit { text, labels, _ ->
                        this@QuestionStemView.findLifecycleScope()?.safeLaunch(Dispatchers.IO) {
                            // Runs on Dispatchers.IO in the view's lifecycle scope; if no scope is
                            // found nothing is sent, yet the toast and submit event below still
                            // fire. labels always carries the Unhelpful kind, while the user's
                            // choices go in selectedLabel.
                            FeedbackReq.onSubmit(
                                feedbackType = FeedbackType.SimilarQuestionV2,
                                qid = stemInfo?.resultId,
                                labels = listOf(LabelKind.Unhelpful.value),
                                selectedLabel = labels,
                                detail = text,
                                gid = stemInfo?.pieceId,
                            )
                        }
                        ToastManager.show("感谢反馈！")
                        TutorEventTracker.trackEvent(
                            "click_button",
                            JSONObject().put("button_type", "submit").put(
                                "feedback_label", JsonConverter.toJson(labels.map {
                                    it.evaluateLabelDesc
                                })
                            ).put("feedback_content", text),
                            context = context
                        )
                    }.setOnInputChanged {
                        TutorEventTracker.trackEvent(
                            "click_button",
                            JSONObject().put("button_type", "input_content")
                                .put("feedback_content", it),
                            context = context
                        )
                    }.build()

                // The dialog is built first but shown only for a usable activity: a destroyed or
                // finishing activity, or a null window, returns from let without showing. A
                // context with no activity also skips, since activity?.window is then null.
                val activity = context.findActivity()
                when {
                    activity?.isDestroyed == true -> return@let
                    activity?.isFinishing == true -> return@let
                    activity?.window == null -> return@let
                }

                dialog.show()
            }
        }
    }

    // 只展示题干文本，隐藏去手写图与原图入口
    fun hideStemMedia() {
        // Also called from the bitmap callbacks, so it shows the text widget even when the stem
        // text is empty.
        findViewById<CardTextFoldForChatQAWidget>(R.id.asx)?.show()
        findViewById<SimpleDrawViewWrapper>(R.id.al0)?.hide()
        findViewById<TextView>(R.id.ae8)?.hide()
    }
}
