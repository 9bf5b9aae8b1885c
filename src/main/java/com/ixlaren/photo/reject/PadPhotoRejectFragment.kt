/*
 * Shows a bottom-sheet dialog with up to four tip rows, each a text and an image, and the
 * "isReject" argument picks its use: capture tips before a photo search, or an explanation after
 * recognition fails. setupListeners calls bindDialogViews, which reads the arguments into fields
 * and sends the opening analytics event. It then fills the title, descriptions and images for the
 * search mode and hides the rows that mode doesn't use, and a posted task later resizes each image
 * to its measured width. In the failure case a "next" button is added to the bottom container, and
 * onDestroy reports the picture ids, the time since creation and whether "next" was pressed. Every
 * dismissal invokes onDismissCallback.
 */
package com.ixlaren.photo.reject

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.edu.tutor.guix.dialog.BaseBottomDialogFragment
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.ButtonEvent
import com.ixlaren.photo.process.OptionalParamsEvent
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.process.PictureIdListTextEvent
import com.ixlaren.photo.process.PictureListStayEvent
import com.ixlaren.photo.upload.BackgroundTimeTracker
import com.ixlaren.photo.upload.dismissDialogSafely
import com.ixlaren.photo.uikit.ai.AISearchDetailMode
import com.ixlaren.photo.uikit.ai.getAISearchDetailMode
import com.ixlaren.photo.util.gone
import com.ixlaren.photo.util.show

/**
 * PadPhotoRejectFragment 是一个用于展示拍照提示或识别失败提示的弹窗组件。
 *
 * 主要功能：
 * 1. 根据不同的 searchMode 及 AI 搜索详细模式展示相应的提示内容与图片，引导用户拍摄有效题目。
 * 2. 提供关闭按钮，识别失败时额外提供下一步按钮，并上报用户操作事件和调用关闭回调。
 * 3. 识别失败时，弹窗销毁时上报停留时长等统计数据。
 */
class PadPhotoRejectFragment : BaseBottomDialogFragment(config = {
    // 配置半屏弹窗，开启 Pad 适配
    this.enablePadAdapter = true
}) {

    // 布局资源 ID
    override fun getLayoutResId() = R.layout.rd_photo_dialog_photo_check_reject

    // 弹窗参数与用户操作状态
    private var isReject = false
    // Only the "next" button sets this. onDestroy reports "next" when it is true and "other"
    // otherwise, so closing with the X, with back or by touching outside all count as "other".
    private var isNextClicked = false
    // After bindDialogViews this always holds exactly one element: the "picId" argument, or an
    // empty string when that argument is missing. It stays an empty list if bindDialogViews never
    // runs.
    private var picIds = listOf<String>()
    // This value is sent negated in the stay event, so a dialog opened with isFromMulti = true
    // reports false.
    private var isFromMulti = false

    // 搜索模式相关变量
    private var searchMode: SearchMode = SearchMode.AI_QA

    // 计时相关变量
    private var startTime: Long = 0
    // The tracker is started in onCreate, sampled for startTime and read again in onDestroy. Only
    // the failure dialog calls stopTracking on it.
    private val durationTracker = BackgroundTimeTracker()
    // The caller assigns this before the dialog is shown. It runs after the base class has handled
    // the dismissal, whatever caused it: close, next or any other path.
    var onDismissCallback : (() -> Unit)? = null


    // startTime is captured right after startTracking, so the duration measured in onDestroy
    // starts from the fragment's creation, not from when its views were bound.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 开始后台时间并记录起始时间
        durationTracker.startTracking()
        startTime = durationTracker.now()
    }

    // Both button handlers end in dismissDialogSafely, so both reach this callback, as do
    // dismissals that don't come from a button.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }

    // Nothing is bound when the dialog isn't created yet. In that case the arguments are never
    // read, isReject keeps its default false, and onDestroy sends no stay event.
    override fun setupListeners() {
        dialog?.let {
            bindDialogViews(it)
        }
    }

    // Order matters here: the fields must be filled from the arguments before the analytics calls
    // and the two when blocks, because all of them branch on isReject and searchMode.
    private fun bindDialogViews(dialog: Dialog) {
        val ivCloseBtn = dialog.findViewById<ImageView>(R.id.ivCloseBtn)

        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)

        val llItem1 = dialog.findViewById<LinearLayout>(R.id.llItem1)
        val llItem2 = dialog.findViewById<LinearLayout>(R.id.llItem2)
        val llItem3 = dialog.findViewById<LinearLayout>(R.id.llItem3)
        val llItem4 = dialog.findViewById<LinearLayout>(R.id.llItem4)


        val tvDesc1 = dialog.findViewById<TextView>(R.id.tvDesc1)
        val tvDesc2 = dialog.findViewById<TextView>(R.id.tvDesc2)
        val tvDesc3 = dialog.findViewById<TextView>(R.id.tvDesc3)
        val tvDesc4 = dialog.findViewById<TextView>(R.id.tvDesc4)

        val ivImg1 = dialog.findViewById<ImageView>(R.id.ivImg1)
        val ivImg2 = dialog.findViewById<ImageView>(R.id.ivImg2)
        val ivImg3 = dialog.findViewById<ImageView>(R.id.ivImg3)
        val ivImg4 = dialog.findViewById<ImageView>(R.id.ivImg4)

        // 延迟适配图片大小
        ivImg1.post {
            // The posted runnable runs after this method returns and after layout. By then every
            // setImageResource call below has been applied and measuredWidth holds a real value.
            adjustAllImages(ivImg1, ivImg2, ivImg3, ivImg4)
        }

        // 获取拍题详细参数并配置搜索模式
        val mode = getAISearchDetailMode()

        // A missing "searchMode" argument becomes an empty string. Whenever findByValue returns
        // null, the mode falls back to AI_QA, so unknown values are laid out as AI_QA.
        val searchModeValue = arguments?.getString("searchMode") ?: ""
        searchMode = SearchMode.findByValue(searchModeValue) ?: SearchMode.AI_QA
        // When the arguments bundle is absent, all three flags and ids fall back to defaults: not
        // a reject, one empty id, not from multi.
        isReject = arguments?.getBoolean("isReject") ?: false
        picIds = listOf(arguments?.getString("picId") ?: "")
        isFromMulti = arguments?.getBoolean("isFromMulti") ?: false
        // The tip dialog reports OptionalParamsEvent when it is bound. The failure dialog reports
        // PictureIdListTextEvent below instead, so exactly one of the two events is sent.
        if (!isReject){
            PhotoSearchConfig.trackEvent(OptionalParamsEvent(), context)
        }

        ivCloseBtn.setOnClickListener { v -> onCloseClick(v) }
        if(isReject){
            // Both correction modes share one cause text, and TRANSLATE has its own. Every other
            // mode, PIC_TRANSLATE included, reports the generic "识别错误" even when its title
            // differs.
            val cause = when(searchMode){
                SearchMode.ORAL_CORRECTION, SearchMode.HOMEWORK_CORRECTION -> "未识别到可批改的题目"
                SearchMode.TRANSLATE -> "未识别到可翻译的题目"
                else -> "识别错误"
            }
            PhotoSearchConfig.trackEvent(
                PictureIdListTextEvent(picIds, cause),
                context
            )
        }
        // Failure branch: the next button is attached first, then each mode fills or hides the
        // rows.
        if (isReject){
            addTipView(dialog)
            when (searchMode) {
                // AI_QA 与 NOTEBOOK_PHOTO 模式
                SearchMode.AI_QA, SearchMode.NOTEBOOK_PHOTO -> {
                    tvTitle.text = "识别错误"
                    tvDesc1.text = "保持题目信息清晰、完整"
                    tvDesc2.text = "拍照时请保持光线充足"
                    tvDesc3.text = "一次框选一道题，识别更准确哦"
                    tvDesc4.text = "手写题目可能识别不准确，持续优化中..."

                    // AI_QA outside SINGLE detail mode gets the three-image set and loses row 4.
                    // SINGLE mode and every NOTEBOOK_PHOTO case get the four-image "_1" set. For
                    // example, NOTEBOOK_PHOTO with a multi detail mode still takes the else
                    // branch.
                    if (mode !== AISearchDetailMode.SINGLE && searchMode!=SearchMode.NOTEBOOK_PHOTO) {
                        ivImg1.setImageResource(R.drawable.rd_photo_check_reject_ai_search_dialog_img1)
                        ivImg2.setImageResource(R.drawable.rd_photo_check_reject_ai_search_dialog_img2)
                        // This replaces the text set for row 3 above. In the three-row layout, row
                        // 3 shows the handwriting note and the "one question per frame" line never
                        // appears.
                        tvDesc3.text = "手写题目可能识别不准确，持续优化中..."
                        ivImg3.setImageResource(R.drawable.rd_photo_check_reject_ai_search_dialog_img3)

                        llItem4.gone()
                        ivImg4.gone()
                    } else {
                        ivImg1.setImageResource(R.drawable.rd_photo_check_reject_ai_search_dialog_img1_1)
                        ivImg2.setImageResource(R.drawable.rd_photo_check_reject_ai_search_dialog_img2_1)
                        ivImg3.setImageResource(R.drawable.rd_photo_check_reject_ai_search_dialog_img3_1)
                        ivImg4.setImageResource(R.drawable.rd_photo_check_reject_ai_search_dialog_img4_1)
                        // Row 4 is made visible explicitly, so this branch does not depend on the
                        // layout's initial visibility of that row.
                        llItem4.show()
                        ivImg4.show()
                    }
                }

                // 作文批改模式
                SearchMode.ESSAY_CORRECTION -> {
                    tvTitle.text = "识别错误"
                    tvDesc1.text = "一次只能拍一页，可多次拍摄"
                    tvDesc2.text = "不要框选名字年级等敏感信息"
                    tvDesc3.text = "不要拍到作文题目，可在立意分析处上传"
                    ivImg1.setImageResource(R.drawable.rd_photo_check_reject_ai_search_reject_essay_img1)
                    ivImg2.setImageResource(R.drawable.rd_photo_check_reject_ai_search_reject_essay_img2)
                    ivImg3.setImageResource(R.drawable.rd_photo_check_reject_ai_search_reject_essay_img3)
                    llItem4.gone()
                    ivImg4.gone()
                }

                // LIGHTNING_WRITER 模式
                SearchMode.LIGHTNING_WRITER -> {
                    tvTitle.text = "识别错误"
                    tvDesc1.text = "把作业放平，拍摄含有作文题的整页纸"
                    tvDesc2.text = "手动框选出作文题，点击确认。"
                    ivImg1.setImageResource(R.drawable.rd_photo_check_reject_ai_search_lightning_writer_img1)
                    ivImg2.setImageResource(R.drawable.rd_photo_check_reject_ai_search_lightning_writer_img2)
                    llItem3.gone()
                    llItem4.gone()
                    ivImg3.gone()
                    ivImg4.gone()
                }

                // ENGLISH_WRITER 模式
                SearchMode.ENGLISH_WRITER -> {
                    tvTitle.text = "识别错误"
                    tvDesc1.text = "把作业放平，拍摄含有作文题的整页纸"
                    tvDesc2.text = "手动框选出作文题，点击确认。"
                    ivImg1.setImageResource(R.drawable.rd_photo_check_reject_ai_search_english_writer_img1)
                    ivImg2.setImageResource(R.drawable.rd_photo_check_reject_ai_search_english_writer_img2)
                    llItem3.gone()
                    llItem4.gone()
                    ivImg3.gone()
                    ivImg4.gone()
                }

                // 口算批改模式
                SearchMode.ORAL_CORRECTION -> {
                    tvTitle.text = "未识别到可批改的题目"
                    tvDesc1.text = "拍照时，照片要清晰、完整"
                    tvDesc2.text = "写题时，字迹要清楚、整齐"
                    tvDesc3.text = "拍照时，保持文字水平，不要歪斜"
                    tvDesc4.text = "现在只能批改口算题。正在努力学习中，希望以后可以帮你批改更多题目"
                    ivImg1.setImageResource(R.drawable.rd_photo_check_reject_ai_search_oral_correction_img2)
                    ivImg2.setImageResource(R.drawable.rd_photo_check_reject_ai_search_oral_correction_img3)
                    ivImg3.setImageResource(R.drawable.rd_photo_check_reject_ai_search_oral_correction_img4)
                    // Only the fourth image is hidden here. llItem4 stays visible, so its
                    // description text still shows.
                    ivImg4.gone()
                }

                // 作业批改模式
                SearchMode.HOMEWORK_CORRECTION -> {
                    tvTitle.text = "未识别到可批改的题目"
                    tvDesc1.text = "作答完成后再批改"
                    tvDesc2.text = "框全题目和作答，批改更精确"
                    tvDesc3.text = "手写题目可能识别不准确，持续优化中..."
                    ivImg1.setImageResource(R.drawable.rd_photo_check_reject_ai_search_homework_img1)
                    ivImg2.setImageResource(R.drawable.rd_photo_check_reject_ai_search_homework_img2)
                    ivImg3.setImageResource(R.drawable.rd_photo_check_reject_ai_search_homework_img3)
                    ivImg4.gone()
                    llItem4.gone()
                }

                // 错题本与跨页模式
                SearchMode.WRONGBOOK ,SearchMode.CROSS_PAGE-> {
                    // Only the title is set. The rows, texts and images keep whatever the layout
                    // defines.
                    tvTitle.text = "识别错误"
                }

                // 翻译模式
                SearchMode.TRANSLATE, SearchMode.PIC_TRANSLATE -> {
                    tvTitle.text = "识别错误"
                    tvDesc1.text = "保持翻译信息清晰、完整"
                    tvDesc2.text = "拍照时请保持光线充足"
                    tvDesc3.text = "只框选需要翻译的内容，翻译更准确哦"
                    ivImg1.setImageResource(R.drawable.rd_photo_check_reject_ai_search_translate_img1)
                    ivImg2.setImageResource(R.drawable.rd_photo_check_reject_ai_search_translate_img2)
                    ivImg3.setImageResource(R.drawable.rd_photo_check_reject_ai_search_reject_translate_img3)
                    llItem4.gone()
                    ivImg4.gone()
                }

                SearchMode.ERASE_HANDWRITING ->{
                    tvTitle.text = "图片无法识别"
                    tvDesc1.text = "保持题目信息清晰、完整"
                    ivImg1.setImageResource(R.drawable.rd_photo_check_reject_ai_search_dialog_img1_1)
                    tvDesc2.text = "拍照时请保持光线充足"
                    ivImg2.setImageResource(R.drawable.rd_photo_check_reject_ai_search_dialog_img2_1)
                    tvDesc3.text = "手写题目可能识别不准确，持续优化中..."
                    ivImg3.setImageResource(R.drawable.rd_photo_check_reject_ai_search_homework_img3)
                    llItem4.gone()
                    ivImg4.gone()
                }

                // These modes show a title and two images only: all four text rows are hidden, and
                // the two images that remain use the img4/img5 drawables.
                SearchMode.GENERAL_CAMERA, SearchMode.GENERAL_CAMERA_QA -> {
                    tvTitle.text = "图片无法识别"
                    llItem1.gone() // 隐藏描述1
                    llItem2.gone() // 隐藏描述2
                    llItem3.gone() // 隐藏描述3
                    llItem4.gone() // 隐藏描述4
                    ivImg1.setImageResource(R.drawable.rd_photo_check_reject_ai_search_dialog_img4)
                    ivImg2.setImageResource(R.drawable.rd_photo_check_reject_ai_search_dialog_img5)
                    ivImg3.gone() // 隐藏图片3
                    ivImg4.gone() // 隐藏图片4
                }

                else -> {}
            }

        } else {

            // The tip branch handles six modes. Any other mode, including NOTEBOOK_PHOTO,
            // TRANSLATE and the general camera modes, leaves the layout as inflated, title
            // included.
            when (searchMode) {
                // AI_QA 搜索模式：根据 SearchMode.AI_QA 展示内容
                SearchMode.AI_QA -> {
                    tvTitle.text = "答疑拍照提示"
                    tvDesc1.text = "保持题目信息清晰、完整"
                    tvDesc2.text = "拍照时请保持光线充足"
                    tvDesc3.text = "一次框选一道题，识别更准确哦"
                    tvDesc4.text = "手写题目可能识别不准确，持续优化中..."

                    // The choice here is the reverse of the one in the failure branch and applies
                    // to AI_QA only: SINGLE gets the four-row "_1" set, and every other detail
                    // mode gets three rows.
                    if (mode === AISearchDetailMode.SINGLE) {
                        ivImg1.setImageResource(R.drawable.rd_photo_check_reject_ai_search_dialog_img1_1)
                        ivImg2.setImageResource(R.drawable.rd_photo_check_reject_ai_search_dialog_img2_1)
                        ivImg3.setImageResource(R.drawable.rd_photo_check_reject_ai_search_dialog_img3_1)
                        ivImg4.setImageResource(R.drawable.rd_photo_check_reject_ai_search_dialog_img4_1)
                        llItem4.show()
                        ivImg4.show()
                    } else {
                        ivImg1.setImageResource(R.drawable.rd_photo_check_reject_ai_search_dialog_img1)
                        ivImg2.setImageResource(R.drawable.rd_photo_check_reject_ai_search_dialog_img2)
                        tvDesc3.text = "手写题目可能识别不准确，持续优化中..."
                        ivImg3.setImageResource(R.drawable.rd_photo_check_reject_ai_search_dialog_img3)
                        llItem4.gone()
                        ivImg4.gone()
                    }
                }

                // 作文批改模式
                SearchMode.ESSAY_CORRECTION -> {
                    tvTitle.text = "作文拍照提示"
                    tvDesc1.text = "一次只能拍一页，可多次拍摄"
                    tvDesc2.text = "不要框选名字年级等敏感信息"
                    tvDesc3.text = "不要拍到作文题目，可在立意分析处上传"
                    ivImg1.setImageResource(R.drawable.rd_photo_check_reject_ai_search_reject_essay_img1)
                    ivImg2.setImageResource(R.drawable.rd_photo_check_reject_ai_search_reject_essay_img2)
                    ivImg3.setImageResource(R.drawable.rd_photo_check_reject_ai_search_reject_essay_img3)
                    llItem4.gone()
                    ivImg4.gone()
                }

                // LIGHTNING_WRITER 模式
                SearchMode.LIGHTNING_WRITER -> {
                    tvTitle.text = "作文题拍照提示"
                    tvDesc1.text = "把作业放平，拍摄含有作文题的整页纸"
                    tvDesc2.text = "手动框选出作文题，点击确认。"
                    ivImg1.setImageResource(R.drawable.rd_photo_check_reject_ai_search_lightning_writer_img1)
                    ivImg2.setImageResource(R.drawable.rd_photo_check_reject_ai_search_lightning_writer_img2)
                    llItem4.gone()
                    ivImg4.gone()
                    llItem3.gone()
                    ivImg3.gone()
                }

                // ENGLISH_WRITER 模式
                SearchMode.ENGLISH_WRITER -> {
                    tvTitle.text = "作文题拍照提示"
                    tvDesc1.text = "把作业放平，拍摄含有作文题的整页纸"
                    tvDesc2.text = "手动框选出作文题，点击确认。"
                    ivImg1.setImageResource(R.drawable.rd_photo_check_reject_ai_search_english_writer_img1)
                    ivImg2.setImageResource(R.drawable.rd_photo_check_reject_ai_search_english_writer_img2)
                    llItem4.gone()
                    ivImg4.gone()
                    llItem3.gone()
                    ivImg3.gone()
                }

                // 口算批改模式
                SearchMode.ORAL_CORRECTION -> {
                    tvTitle.text = "口算拍照提示"
                    tvDesc1.text = "支持1-6年级口算题批改"
                    tvDesc2.text = "拍照时，照片要清晰、完整"
                    tvDesc3.text = "写题时，字迹要清楚、整齐"
                    tvDesc4.text = "拍照时，保持文字水平，不要歪斜"
                    ivImg1.setImageResource(R.drawable.rd_photo_check_reject_ai_search_oral_correction_img1)
                    ivImg2.setImageResource(R.drawable.rd_photo_check_reject_ai_search_oral_correction_img2)
                    ivImg3.setImageResource(R.drawable.rd_photo_check_reject_ai_search_oral_correction_img3)
                    // This branch hides nothing. All four rows keep their layout visibility and
                    // each gets an oral-correction image.
                    ivImg4.setImageResource(R.drawable.rd_photo_check_reject_ai_search_oral_correction_img4)
                }

                // 作业批改模式
                SearchMode.HOMEWORK_CORRECTION -> {
                    tvTitle.text = "作业批改拍照提示"
                    tvDesc1.text = "作答完成后再批改"
                    tvDesc2.text = "框全题目和作答，批改更精确"
                    tvDesc3.text = "手写题目可能识别不准确，持续优化中..."
                    ivImg1.setImageResource(R.drawable.rd_photo_check_reject_ai_search_homework_img1)
                    ivImg2.setImageResource(R.drawable.rd_photo_check_reject_ai_search_homework_img2)
                    ivImg3.setImageResource(R.drawable.rd_photo_check_reject_ai_search_homework_img3)
                    ivImg4.gone()
                    llItem4.gone()
                }

                else -> {}
            }
        }
    }

    private fun adjustAllImages(
        ivImg1: ImageView,
        ivImg2: ImageView,
        ivImg3: ImageView,
        ivImg4: ImageView
    ) {
        adjustImageHeight(ivImg1)
        adjustImageHeight(ivImg2)
        adjustImageHeight(ivImg3)
        adjustImageHeight(ivImg4)
    }

    // The dialog is dismissed first. A close event is reported only for the tip dialog; for a
    // failure dialog the close tap shows up only as "other" in the stay event.
    private fun onCloseClick(view: View) {
        dismissDialogSafely()
        if (!isReject){
            PhotoSearchConfig.trackEvent(
                ButtonEvent("close"),
                context
            )
        }
    }

    // The layout is inflated with attachToRoot false and then appended at childCount, so the next
    // button goes after the children already in the container. If llBottomView isn't found, the
    // view is inflated but never added.
    private fun addTipView(dialog: Dialog){
        //添加按钮
        val llBottomView = dialog.findViewById<LinearLayout>(R.id.llBottomView)
        val bottomView = dialog.layoutInflater.inflate(R.layout.rd_photo_check_reject_ai_search_dialog_next, llBottomView, false)
        llBottomView?.addView(bottomView,llBottomView.childCount)

        // The safe call tolerates a layout without llNext; in that case the button shows but
        // pressing it does nothing.
        val llNext = bottomView.findViewById<LinearLayout>(R.id.llNext)
        llNext?.setOnClickListener {
            onNextClick(it)
        }

        // Children were added after the dialog's views were bound, so a relayout is requested to
        // measure the new button.
        llBottomView?.requestLayout()  // 请求重新布局，确保更改生效
    }

    // The flag must be set before dismissal so that onDestroy, which runs later, sees it and
    // reports "next".
    private fun onNextClick(view: View) {
        isNextClicked = true
        dismissDialogSafely()
    }

    // This runs once the fragment is destroyed after dismissal. Only failure dialogs report the
    // stay event, and only they stop the tracker.
    override fun onDestroy() {
        super.onDestroy()
        if (isReject){
            // The arguments are, in order: the single-element id list, the tracker's value since
            // startTime as a string, "next" or "other", and the negation of isFromMulti.
            PhotoSearchConfig.trackEvent(PictureListStayEvent(
                picIds,
                durationTracker.getBackgroundTimeSince(startTime).toString(),
                if (isNextClicked) "next" else "other",
                !isFromMulti
            ), context)
            durationTracker.stopTracking()
        }
    }

    // This override only delegates to the base class.
    override fun onDestroyView() {
        super.onDestroyView()
    }

    // 根据图片的原始宽高比，调整其高度以适应容器宽度
    private fun adjustImageHeight(imageView: ImageView) {
        // The drawable comes from the setImageResource calls in bindDialogViews; the posted call
        // reaches all four image views.
        val drawable = imageView.drawable  // 获取 ImageView 的 Drawable
        val intrinsicWidth = drawable.intrinsicWidth  // 获取图片的固有宽度
        val intrinsicHeight = drawable.intrinsicHeight  // 获取图片的固有高度

        // measuredWidth is only meaningful after a layout pass, which is why this runs from the
        // posted runnable. Example: an intrinsic size of 300×200 and a measured width of 600 give
        // 200 × (600 / 300) = 400.
        val imageViewWidth = imageView.measuredWidth  // 获取 ImageView 的实际宽度

        // 计算按比例缩放后的高度
        val scaledImageHeight = (intrinsicHeight * (imageViewWidth.toFloat() / intrinsicWidth)).toInt()
        // Reassigning layoutParams makes the view lay itself out again with the new height. The
        // width stays as it was, so the image keeps its aspect ratio.
        val params = imageView.layoutParams  // 获取当前 ImageView 的布局参数
        params.height = scaledImageHeight  // 设置计算出来的高度
        imageView.layoutParams = params  // 更新 ImageView 的布局参数
    }

}
