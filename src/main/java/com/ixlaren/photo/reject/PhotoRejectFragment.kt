/*
 * Shows a bottom sheet of photo-taking hints in one of two forms, chosen by the "isReject"
 * argument: a reject sheet after a picture was not recognized, or a tips sheet otherwise.
 * onCreateDialog inflates the content, then bindContent reads the arguments into fields and fills
 * up to four hint rows (text, image, row layout) for the current SearchMode. applyPeekHeight runs
 * afterwards because it reads isReject, which bindContent sets. A BackgroundTimeTracker starts in
 * onCreate, and for reject sheets onDestroy reports how long the sheet stayed and whether its next
 * button closed it.
 */
package com.ixlaren.photo.reject

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.brisabex.hippo.R
import com.edu.tutor.guix.style.dpToPx
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.ButtonEvent
import com.ixlaren.photo.process.OptionalParamsEvent
import com.ixlaren.photo.process.PictureIdListTextEvent
import com.ixlaren.photo.process.PictureListStayEvent
import com.ixlaren.photo.process.PhotoSearchConfig.trackEvent
import com.ixlaren.photo.uikit.ai.AISearchDetailMode
import com.ixlaren.photo.uikit.ai.SearchModeSettings
import com.ixlaren.photo.upload.BackgroundTimeTracker
import com.ixlaren.photo.upload.dismissDialogSafely
import com.ixlaren.photo.util.gone
import com.ixlaren.photo.util.show

class PhotoRejectFragment : BottomSheetDialogFragment() {
    /**
     * Invoked from onDismiss after the superclass handling, so it fires for every dismissal path:
     * the cancel button, the next button, or any other way the sheet is closed.
     */
    var dismissListener: (() -> Unit)? = null
    /**
     * Read from "isFromMulti"; onDestroy sends its negation in the stay event.
     */
    private var fromMulti: Boolean = false
    /**
     * Set only by the reject sheet's next button; onDestroy turns it into "next" (true) or "other"
     * (false).
     */
    private var nextPressed: Boolean = false
    /**
     * Stays false until bindContent reads the arguments, so anything that reads it before
     * onCreateDialog sees the tips form.
     */
    private var isReject: Boolean = false
    /**
     * Tracker timestamp taken in onCreate; onDestroy passes it to the tracker to get the elapsed
     * value it reports.
     */
    private var startTime: Long = 0L
    private var picIds: List<String> = emptyList()
    private var searchMode: SearchMode = SearchMode.AI_QA
    private var timer: BackgroundTimeTracker = BackgroundTimeTracker()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle only affects a dialog created afterwards, so it must run here, before
        // onCreateDialog.
        setStyle(STYLE_NORMAL, 2131951850)
        // Tracking starts when the fragment is created, not when the sheet appears, so the
        // reported stay covers both.
        timer.startTracking()
        startTime = timer.now()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The layout is inflated without a parent, so layout params on its root view are not
        // applied.
        val contentView = LayoutInflater.from(context).inflate(2131624152, null)
        dialog.setContentView(contentView)

        // bindContent must come first: it sets isReject from the arguments, and applyPeekHeight
        // reads that value.
        bindContent(dialog)
        applyPeekHeight(dialog)
        
        return dialog
    }

    private fun applyPeekHeight(dialog: Dialog) {
        // Only reject sheets get a fixed 638 dp peek height; tips sheets keep the behavior's
        // default peek height.
        if (isReject) {
            (dialog as? BottomSheetDialog)?.behavior?.peekHeight = 638.dpToPx()
        }
    }

    private fun bindContent(dialog: Dialog) {
        val cancelBtn = dialog.findViewById<ImageView>(R.id.btn_cancel)
        val title = dialog.findViewById<TextView>(R.id.textView_title)
        val title1Lay = dialog.findViewById<LinearLayout>(R.id.linear_title1)
        val title2Lay = dialog.findViewById<LinearLayout>(R.id.linear_title2)
        val title3Lay = dialog.findViewById<LinearLayout>(R.id.linear_title3)
        val title4Lay = dialog.findViewById<LinearLayout>(R.id.linear_title4)
        val title1Txt = dialog.findViewById<TextView>(R.id.textView_title1)
        val title2Txt = dialog.findViewById<TextView>(R.id.textView_title2)
        val title3Txt = dialog.findViewById<TextView>(R.id.textView_title3)
        val title4Txt = dialog.findViewById<TextView>(R.id.textView_title4)
        val title1Img = dialog.findViewById<ImageView>(R.id.imageView_title1)
        val title2Img = dialog.findViewById<ImageView>(R.id.imageView_title2)
        val title3Img = dialog.findViewById<ImageView>(R.id.imageView_title3)
        val title4Img = dialog.findViewById<ImageView>(R.id.imageView_title4)
        
        // Posting defers the resize until after layout, when measuredWidth holds a real value; in
        // the same layout pass the width would still be 0.
        title1Img.post {
            fitImageHeight(title1Img)
            fitImageHeight(title2Img)
            fitImageHeight(title3Img)
            fitImageHeight(title4Img)
        }

        // The detail mode is read once and decides between the three-row and four-row AI_QA
        // layouts in both branches.
        val detMode = SearchModeSettings.currentDetailMode()
        // A missing argument or a value findByValue does not match falls back to AI_QA.
        searchMode = SearchMode.findByValue(arguments?.getString("searchMode") ?: "") ?: SearchMode.AI_QA
        isReject = arguments?.getBoolean("isReject") ?: false
        // picIds always holds exactly one entry, which is an empty string when "picId" is absent.
        val picId = arguments?.getString("picId") ?: ""
        picIds = listOf(picId)
        this.fromMulti = arguments?.getBoolean("isFromMulti") ?: false

        // The tips sheet logs an open event once each time its dialog is built.
        if (!isReject) {
            trackEvent(OptionalParamsEvent(), context)
        }
        
        // The cancel button dismisses in both forms, but only the tips sheet logs a "close" event.
        cancelBtn.setOnClickListener {
            this.dismissDialogSafely()
            if (!isReject) {
                trackEvent(ButtonEvent("close"), context)
            }
        }
        if (isReject) {
            // Reason text for the tracking event. Only TRANSLATE gets the translation-specific
            // text; PIC_TRANSLATE falls to the generic else text, although the layout below treats
            // both modes alike.
            val r = when (searchMode) {
                SearchMode.TRANSLATE -> "未识别到可翻译的题目"
                SearchMode.ORAL_CORRECTION, SearchMode.HOMEWORK_CORRECTION -> "未识别到可批改的题目"
                SearchMode.AI_GEN_QUESTIONS -> "图片无法识别"
                else -> "识别错误"
            }
            trackEvent(PictureIdListTextEvent(picIds, r), context)
        }
        if (isReject) {
            // The bottom bar is wired before the rows are filled; its work happens later, when the
            // dialog is shown.
            setupBottomBar(dialog)
            when (searchMode) {
                SearchMode.AI_QA, SearchMode.NOTEBOOK_PHOTO -> {
                    title.text = "识别错误"
                    title1Txt.text = "保持题目信息清晰、完整"
                    title2Txt.text = "拍照时请保持光线充足"
                    title3Txt.text = "一次框选一道题，识别更准确哦"
                    title4Txt.text = "手写题目可能识别不准确，持续优化中..."
                    // For example, AI_QA in a non-SINGLE detail mode takes this branch and shows
                    // three rows, with the handwriting hint moved into row 3. NOTEBOOK_PHOTO
                    // always takes the else branch and shows four rows, whatever the detail mode
                    // is.
                    if (detMode != AISearchDetailMode.SINGLE && searchMode != SearchMode.NOTEBOOK_PHOTO) {
                        title1Img.setImageResource(2131231087)
                        title2Img.setImageResource(2131231096)
                        title3Txt.text = "手写题目可能识别不准确，持续优化中..."
                        title3Img.setImageResource(2131231105)
                        title4Lay.gone()
                        title4Img.gone()
                    } else {
                        title1Img.setImageResource(2131231086)
                        title2Img.setImageResource(2131231095)
                        title3Img.setImageResource(2131231104)
                        title4Img.setImageResource(2131231110)
                        // Row 4 is shown explicitly, so the four-row case does not depend on the
                        // row's visibility in the inflated layout.
                        title4Lay.show()
                        title4Img.show()
                    }
                }

                SearchMode.ESSAY_CORRECTION -> {
                    title.text = "识别错误"
                    title1Txt.text = "一次只能拍一页，可多次拍摄"
                    title2Txt.text = "不要框选名字年级等敏感信息"
                    title3Txt.text = "不要拍到作文题目，可在立意分析处上传"
                    title1Img.setImageResource(2131231089)
                    title2Img.setImageResource(2131231098)
                    title3Img.setImageResource(2131231106)
                    title4Lay.gone()
                    title4Img.gone()
                }

                SearchMode.LIGHTNING_WRITER -> {
                    title.text = "识别错误"
                    title1Txt.text = "把作业放平，拍摄含有作文题的整页纸"
                    title2Txt.text = "手动框选出作文题，点击确认。"
                    title1Img.setImageResource(2131231094)
                    title2Img.setImageResource(2131231103)
                    title3Lay.gone()
                    title4Lay.gone()
                    title3Img.gone()
                    title4Img.gone()
                }

                SearchMode.ENGLISH_WRITER -> {
                    title.text = "识别错误"
                    title1Txt.text = "把作业放平，拍摄含有作文题的整页纸"
                    title2Txt.text = "手动框选出作文题，点击确认。"
                    title1Img.setImageResource(2131231088)
                    title2Img.setImageResource(2131231097)
                    title3Lay.gone()
                    title4Lay.gone()
                    title3Img.gone()
                    title4Img.gone()
                }

                // Sets text for all four rows but hides only row 4's image; row 4's layout and
                // text keep their inflated visibility.
                SearchMode.ORAL_CORRECTION -> {
                    title.text = "未识别到可批改的题目"
                    title1Txt.text = "拍照时，照片要清晰、完整"
                    title2Txt.text = "写题时，字迹要清楚、整齐"
                    title3Txt.text = "拍照时，保持文字水平，不要歪斜"
                    title4Txt.text = "现在只能批改口算题。正在努力学习中，希望以后可以帮你批改更多题目"
                    title1Img.setImageResource(2131231101)
                    title2Img.setImageResource(2131231108)
                    title3Img.setImageResource(2131231111)
                    title4Img.gone()
                }
                SearchMode.HOMEWORK_CORRECTION -> {
                    title.text = "未识别到可批改的题目"
                    title1Txt.text = "作答完成后再批改"
                    title2Txt.text = "框全题目和作答，批改更精确"
                    title3Txt.text = "手写题目可能识别不准确，持续优化中..."
                    title1Img.setImageResource(2131231091)
                    title2Img.setImageResource(2131231100)
                    title3Img.setImageResource(2131231107)
                    title4Img.gone()
                    title4Lay.gone()
                }

                SearchMode.AI_GEN_QUESTIONS -> {
                    title.text = "图片无法识别"
                    title1Txt.text = "保持题目信息清晰、完整"
                    title1Img.setImageResource(2131231086)
                    title2Txt.text = "拍照时请保持光线充足"
                    title2Img.setImageResource(2131231095)
                    title3Lay.gone()
                    title3Img.gone()
                    title4Lay.gone()
                    title4Img.gone()
                }

                SearchMode.ERASE_HANDWRITING -> {
                    title.text = "图片无法识别"
                    title1Txt.text = "保持题目信息清晰、完整"
                    title1Img.setImageResource(2131231086)
                    title2Txt.text = "拍照时请保持光线充足"
                    title2Img.setImageResource(2131231095)
                    title3Txt.text = "手写题目可能识别不准确，持续优化中..."
                    title3Img.setImageResource(2131231107)
                    title4Lay.gone()
                    title4Img.gone()
                }

                SearchMode.TRANSLATE, SearchMode.PIC_TRANSLATE -> {
                    title.text = "识别错误"
                    title1Txt.text = "保持翻译信息清晰、完整"
                    title1Img.setImageResource(2131231093)
                    title2Txt.text = "拍照时请保持光线充足"
                    title2Img.setImageResource(2131231102)
                    title3Txt.text = "只框选需要翻译的内容，翻译更准确哦"
                    title3Img.setImageResource(2131231109)
                    title4Lay.gone()
                    title4Img.gone()
                }

                // Only the title changes for these modes; every row keeps the text, image and
                // visibility of the inflated layout.
                SearchMode.WRONGBOOK, SearchMode.CROSS_PAGE -> {
                    title.text = "识别错误"
                }

                // All four row layouts are hidden, leaving only the first two images visible with
                // no hint text.
                SearchMode.GENERAL_CAMERA, SearchMode.GENERAL_CAMERA_QA -> {
                    title.text = "图片无法识别"
                    title1Lay.gone()
                    title2Lay.gone()
                    title3Lay.gone()
                    title4Lay.gone()
                    title1Img.setImageResource(2131231090)
                    title2Img.setImageResource(2131231099)
                    title3Img.gone()
                    title4Img.gone()
                }

                else -> {}
            }

            
        } else {

            // The tips form handles six modes; any other mode leaves the sheet exactly as
            // inflated.
            when (searchMode) {
                SearchMode.AI_QA -> {
                    title.text = "答疑拍照提示"
                    title1Txt.text = "保持题目信息清晰、完整"
                    title2Txt.text = "拍照时请保持光线充足"
                    title3Txt.text = "一次框选一道题，识别更准确哦"
                    title4Txt.text = "手写题目可能识别不准确，持续优化中..."

                    // This test is the reverse of the reject branch: SINGLE gives the four-row
                    // layout here, and any other detail mode gives three rows.
                    if (detMode == AISearchDetailMode.SINGLE) {
                        title1Img.setImageResource(2131231086)
                        title2Img.setImageResource(2131231095)
                        title3Img.setImageResource(2131231104)
                        title4Img.setImageResource(2131231110)
                        title4Lay.show()
                        title4Img.show()
                    } else {
                        title1Img.setImageResource(2131231087)
                        title2Img.setImageResource(2131231096)
                        title3Txt.text = "手写题目可能识别不准确，持续优化中..."
                        title3Img.setImageResource(2131231105)
                        title4Lay.gone()
                        title4Img.gone()
                    }
                }

                SearchMode.ESSAY_CORRECTION -> {
                    title.text = "作文拍照提示"
                    title1Txt.text = "一次只能拍一页，可多次拍摄"
                    title2Txt.text = "不要框选名字年级等敏感信息"
                    title3Txt.text = "不要拍到作文题目，可在立意分析处上传"
                    title1Img.setImageResource(2131231089)
                    title2Img.setImageResource(2131231098)
                    title3Img.setImageResource(2131231106)
                    title4Img.gone()
                    title4Lay.gone()
                }

                SearchMode.LIGHTNING_WRITER -> {
                    title.text = "作文题拍照提示"
                    title1Txt.text = "把作业放平，拍摄含有作文题的整页纸"
                    title2Txt.text = "手动框选出作文题，点击确认。"
                    title1Img.setImageResource(2131231094)
                    title2Img.setImageResource(2131231103)
                    title3Img.gone()
                    title4Img.gone()
                    title3Lay.gone()
                    title4Lay.gone()
                }

                SearchMode.ENGLISH_WRITER -> {
                    title.text = "作文题拍照提示"
                    title1Txt.text = "把作业放平，拍摄含有作文题的整页纸"
                    title2Txt.text = "手动框选出作文题，点击确认。"
                    title1Img.setImageResource(2131231088)
                    title2Img.setImageResource(2131231097)
                    title3Img.gone()
                    title4Img.gone()
                    title3Lay.gone()
                    title4Lay.gone()
                }

                // All four rows get text and images, and there are no show() calls, so visibility
                // here comes from the inflated layout.
                SearchMode.ORAL_CORRECTION -> {
                    title.text = "口算拍照提示"
                    title1Txt.text = "支持1-6年级口算题批改"
                    title2Txt.text = "拍照时，照片要清晰、完整"
                    title3Txt.text = "写题时，字迹要清楚、整齐"
                    title4Txt.text = "拍照时，保持文字水平，不要歪斜"
                    title1Img.setImageResource(2131231092)
                    title2Img.setImageResource(2131231101)
                    title3Img.setImageResource(2131231108)
                    title4Img.setImageResource(2131231111)
                }

                SearchMode.HOMEWORK_CORRECTION -> {
                    title.text = "作业批改拍照提示"
                    title1Txt.text = "作答完成后再批改"
                    title2Txt.text = "框全题目和作答，批改更精确"
                    title3Txt.text = "手写题目可能识别不准确，持续优化中..."
                    title1Img.setImageResource(2131231091)
                    title2Img.setImageResource(2131231100)
                    title3Img.setImageResource(2131231107)
                    title4Img.gone()
                    title4Lay.gone()
                }

                else -> {}
            }
        }
    }

    // Adds a bottom bar to the sheet once shown and lifts the coordinator above it
    private fun setupBottomBar(dialog: Dialog) {
        // This runs each time the dialog is shown, when the BottomSheetDialog's coordinator and
        // design_bottom_sheet views can be looked up.
        dialog.setOnShowListener {
            // If the fragment is no longer attached, the whole setup is skipped and the sheet has
            // no bottom bar.
            val ctx = context ?: return@setOnShowListener
            val sheetDialog = it as BottomSheetDialog
            val coordinator = sheetDialog.findViewById<CoordinatorLayout>(R.id.coordinator)
            val bottomSheet = sheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            // The bar is inflated without a parent, so its layout params are built by hand below.
            val bottomBar: View? = dialog.layoutInflater.inflate(2131624331, null)
            bottomBar?.setBackgroundColor(ctx.resources.getColor(2131100328))
            if (bottomBar != null) {
                // Full width, natural height and bottom gravity pin the bar to the bottom edge of
                // the sheet's FrameLayout.
                bottomBar.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { gravity = Gravity.BOTTOM }
            }
            // If design_bottom_sheet is not found, the bar is never attached, but the margin step
            // below still runs.
            if (bottomBar != null && bottomSheet != null) {
                bottomSheet.addView(bottomBar)
            }
            if (bottomBar != null) {
                // The margin is set in a posted block, after the bar has been attached to the
                // sheet.
                bottomBar.post {
                    // If the coordinator is missing or its params carry no margins, nothing is
                    // changed.
                    val params = coordinator?.layoutParams as? ViewGroup.MarginLayoutParams
                    if (params != null) {
                        // Measuring with UNSPECIFIED in both directions gives the bar's natural
                        // size, unconstrained by the sheet; a bar that measures 56 px sets a 56 px
                        // bottom margin.
                        bottomBar.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        params.bottomMargin = bottomBar.measuredHeight
                        // Requesting layout on the sheet propagates up through its parents, so the
                        // coordinator's new margin is applied.
                        bottomSheet?.requestLayout()
                    }
                }
            }
            // The next button is looked up in the whole dialog, including the bar just added.
            sheetDialog.findViewById<LinearLayout>(R.id.next_button)?.setOnClickListener {
                // The flag is set before dismissing, so onDestroy reports "next" rather than
                // "other".
                nextPressed = true
                dismissDialogSafely()
            }
        }
    }

    /**
     * Only reject sheets send the stay event and stop the timer; for tips sheets nothing happens
     * here.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isReject) {
            val ns = if (nextPressed) "next" else "other"
            // Sends the single picture id, the tracker's value for startTime as a string, how the
            // sheet was closed, and the negation of fromMulti.
            trackEvent(PictureListStayEvent(picIds, timer.getBackgroundTimeSince(startTime).toString(), ns, !fromMulti), context)
            timer.stopTracking()
        }
    }
    /**
     * Emptied in onDestroyView through clearViewCache.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Sets the view's height so the drawable keeps its aspect ratio at the view's measured width.
     * For example, a width of 300 px with a 600×400 drawable gives 300 / 600 × 400 = 200 px.
     */
    private fun fitImageHeight(imageView: ImageView) {
        imageView.drawable.run {
            (imageView.measuredWidth.toFloat() / intrinsicWidth * intrinsicHeight)
                .toInt()
                .let {
                    // Assigning the params again, rather than only mutating them, is what makes
                    // the view take the new height into account.
                    imageView.layoutParams =
                        imageView.layoutParams.apply { height = it }
                }
        }
    }

    /**
     * Only empties viewCache; views already shown are left as they are.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared whenever the view is torn down, so after the view is recreated it
        // starts empty.
        clearViewCache()
    }
}
