/*
 * Shows a correction-result card: a status icon and label, plus a rich-text reason for wrong or
 * half-right answers that is folded to a fixed height when it is too tall. bindCard picks one of
 * four display branches from correctStatus. Only the wrong or half-right branch with a valid
 * reason calls bindRichText, which measures the rendered reason 10 ms later and decides whether to
 * fold it. Fold state is kept per localMsgId in foldStates, so bindCard must set localMsgId before
 * any fold state is read, and the fold click handler then toggles that entry. Tracking goes
 * through reportItemShow and reportButtonClick, which write keys into the shared commonParam
 * object before each report.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.edu.tutor.im.common.R
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.ext.getCorrectWrapper
import com.bytedance.edu.tutor.question.DotLoadingView
import com.bytedance.edu.tutor.tools.DpUtil
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.ies.bullet.kit.resourceloader.utils.text.ResourceStringUtils
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.message.ai_tutor_im.message.kotlin.CorrectResult
import org.json.JSONObject

class CardTextFoldForCorrectReasonWidget @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attributeSet, defStyle) {

    /**
     * 批改结果
     */
    var correctResult: CorrectResult? = null
    /**
     * 埋点公共参数
     */
    var commonParam: JSONObject? = null

    /**
     * 已上报查看更多曝光
     */
    var hasReportedSeeMore = false
    /**
     * Pixel value of 260dp; a reason container measured taller than this is clamped to exactly
     * this height when folded.
     */
    private val foldedMaxHeight = DpUtil.dp(260)
    /**
     * Main-looper handler used only for the delayed post in bindRichText; onDetachedFromWindow
     * clears it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Tri-state per message id: null means undecided or the content fits, true means folded, and
     * false means expanded. Keeping it in a map lets the widget show another message and later
     * restore the earlier message's choice.
     */
    private val foldStates = mutableMapOf<String, Boolean?>()
    /**
     * Key into foldStates; bindCard sets it, and folded reads and writes through it.
     */
    private var localMsgId: String = ""

    /**
     * Delegates to the entry for the current localMsgId, so changing localMsgId switches which
     * fold state the widget reads and writes.
     */
    private var folded: Boolean?
        get() {
            return foldStates[localMsgId]
        }
        set(value) {
            foldStates[localMsgId] = value
        }

    init {
        // Inflation must happen before setupFoldClick, because the click area is looked up with
        // findViewById.
        inflate(context, R.layout.card_fold_for_chatqa, this)
        setupFoldClick()
    }

    private fun setupFoldClick() {
        val foldButtonClickArea = findViewById<View>(R.id.fold_button_click_area)
        ViewUtils.setOnClick(foldButtonClickArea) {
            // Null means no fold was applied (not measured yet, or the content fits), so clicks do
            // nothing.
            if (folded == null) {
                return@setOnClick
            }
            // Expanding: the container wraps its content, the fade is hidden and the 44dp bottom
            // margin keeps room for the button; requestLayout applies the new height.
            if (folded == true) {
                setWrapContent(findViewById(R.id.reason_content_container))
                ViewUtils.setMargins(findViewById<CardRichTextWidget>(R.id.question_content), null, null, null, DpUtil.dp(44))
                ViewUtils.gone(findViewById(R.id.fade_view))
                reportButtonClick("click_see_more", this.correctResult, this.commonParam)
                requestLayout()
            } else {
                // Collapsing: the container goes back to the fixed 260dp height and the fade
                // overlay is shown again.
                findViewById<FrameLayout>(R.id.reason_content_container)?.let {
                    ViewUtils.setHeight(it, foldedMaxHeight)
                }
                ViewUtils.setMargins(findViewById<CardRichTextWidget>(R.id.question_content), null, null, null, DpUtil.dp(44))
                ViewUtils.visible(findViewById(R.id.fade_view))
                reportItemShow("click_see_more", this.correctResult, this.commonParam)
            }
            // The toggle happens after the layout change, and setFoldButtonState then swaps the
            // label and the arrow to match.
            folded = !folded!!//上面已经判null
            setFoldButtonState(folded!!)
        }
    }

    /**
     * Fills the card for one message and must be called before folding works, because it sets
     * localMsgId.
     */
    fun bindCard(localMsgId: String, baseCardMsg: BaseCardMsg, commonParam : JSONObject) {
        this.localMsgId = localMsgId
        val baseCard = baseCardMsg
        // Both reason and result come from the same wrapper; either is null when cardExt or the
        // wrapper is missing.
        val reason = baseCard.cardExt?.getCorrectWrapper()?.correctReason?.reasonDetail
        correctResult = baseCard.cardExt?.getCorrectWrapper()?.correctResult

        this.commonParam = commonParam

        // Reports a correction_result exposure on every bind, which also overwrites item_type and
        // correct_status in commonParam.
        reportItemShow("correction_result", this.correctResult, this.commonParam)

        // Hides the reason container and loading row first, so a reused view does not keep showing
        // the previous message's content.
        ViewUtils.gone(findViewById(R.id.reason_content_container))
        findViewById<LinearLayout>(R.id.findDetailLayout)?.let {
            ViewUtils.gone(it)
        }

        ALog.e("CardTextFoldForCorrectReasonWidget", "status:${correctResult?.correctStatus}")
        // Compared against QuestionCorrectStatus values; a null or unmatched status falls through
        // to the final else branch.
        val correctResultStatus = correctResult?.correctStatus

        // Still correcting: only the progress bar and label are shown, with no icon and no reason.
        if (correctResultStatus != null && correctResultStatus == QuestionCorrectStatus.Correcting.value) {
            findViewById<FrameLayout>(R.id.fold_cover)?.let {
                ViewUtils.gone(it)
            }
            findViewById<FrameLayout>(R.id.reason_content_container)?.let {
                ViewUtils.gone(it)
            }
            findViewById<ProgressBar>(R.id.progress_bar)?.let {
                ViewUtils.visible(it)
            }
            findViewById<ImageView>(R.id.reportOrderResultIcon)?.let {
                ViewUtils.gone(it)
            }
            findViewById<TextView>(R.id.reportResultInfo)?.let {
                it.setTextAppearance(R.style.SubTitle2)
                it.setTextColor(UiUtil.getColor2(it.context, R.color.color8_2))
                it.text = "正在批改中"
            }
            setLoadingVisible(false)
        } else if (correctResultStatus != null && correctResultStatus == QuestionCorrectStatus.Right.value) {
            findViewById<FrameLayout>(R.id.fold_cover)?.let {
                ViewUtils.gone(it)
            }
            findViewById<FrameLayout>(R.id.reason_content_container)?.let {
                ViewUtils.gone(it)
            }
            findViewById<ProgressBar>(R.id.progress_bar)?.let {
                ViewUtils.gone(it)
            }
            findViewById<ImageView>(R.id.reportOrderResultIcon)?.let {
                ViewUtils.visible(it)
            }
            findViewById<ImageView>(R.id.reportOrderResultIcon)?.setImageResource(com.bytedance.edu.tutor.im.common.R.drawable.card_right)

            findViewById<TextView>(R.id.reportResultInfo)?.let {
                it.setTextAppearance(R.style.SubTitle1)
                it.setTextColor(UiUtil.getColor2(it.context, R.color.color8_1))
                it.text = "本题答对了"
            }
            setLoadingVisible(false)
        } else if (correctResultStatus != null && (correctResultStatus == QuestionCorrectStatus.Wrong.value || correctResultStatus == QuestionCorrectStatus.HalfRight.value)) {
            findViewById<ProgressBar>(R.id.progress_bar)?.let {
                ViewUtils.gone(it)
            }
            findViewById<ImageView>(R.id.reportOrderResultIcon)?.let {
                ViewUtils.visible(it)
            }
            findViewById<ImageView>(R.id.reportOrderResultIcon)?.setImageResource(com.bytedance.edu.tutor.im.common.R.drawable.card_wrong)
            findViewById<TextView>(R.id.reportResultInfo)?.let {
                it.setTextAppearance(R.style.SubTitle1)
                it.setTextColor(UiUtil.getColor2(it.context, R.color.color8_1))
                it.text = "你的回答有误"
            }
            // The reason area appears only when hasCorrectReason is true; otherwise the container
            // and cover are hidden.
            if (correctResult?.hasCorrectReason == true) {
                findViewById<FrameLayout>(R.id.reason_content_container)?.let {
                    ViewUtils.visible(it)
                }
                // With a valid reason the text is rendered and folding is decided later. Without
                // one, a loading row replaces the content until a later bind supplies the reason.
                if (ResourceStringUtils.isValid(reason)) {
                    findViewById<LinearLayout>(R.id.reportContentLayout)?.let {
                        ViewUtils.visible(it)
                    }
                    setLoadingVisible(false)
                    bindRichText(reason, localMsgId, this.correctResult, commonParam)
                } else {
                    // setLoadingVisible(true) already starts the dots; the apply block below sets
                    // their text style and colour and calls start again.
                    setLoadingVisible(true)
                    findViewById<DotLoadingView>(R.id.dotLoadingView)?.apply {
                        setTextColor(R.style.HintInfo121, Color.parseColor("#000000"))
                        start()
                    }
                    findViewById<TextView>(R.id.txtLoadingView)?.let {
                        it.text = "正在分析中"
                    }
                    findViewById<LinearLayout>(R.id.reportContentLayout)?.let {
                        ViewUtils.gone(it)
                    }
                    findViewById<FrameLayout>(R.id.fold_cover)?.let {
                        ViewUtils.gone(it)
                    }
                }
            } else {
                findViewById<FrameLayout>(R.id.fold_cover)?.let {
                    ViewUtils.gone(it)
                }
                findViewById<FrameLayout>(R.id.reason_content_container)?.let {
                    ViewUtils.gone(it)
                }
            }

        } else {
            // Fallback for a null or unknown status: no-result icon and label, and the progress,
            // cover and reason are all hidden.
            findViewById<FrameLayout>(R.id.fold_cover)?.let {
                ViewUtils.gone(it)
            }
            findViewById<ProgressBar>(R.id.progress_bar)?.let {
                ViewUtils.gone(it)
            }
            findViewById<FrameLayout>(R.id.reason_content_container)?.let {
                ViewUtils.gone(it)
            }
            findViewById<ImageView>(R.id.reportOrderResultIcon)?.let {
                ViewUtils.visible(it)
            }
            findViewById<ImageView>(R.id.reportOrderResultIcon)?.setImageResource(com.bytedance.edu.tutor.im.common.R.drawable.card_no_res)
            findViewById<TextView>(R.id.reportResultInfo)?.let {
                it.setTextAppearance(R.style.HintInfo4)
                it.setTextColor(UiUtil.getColor2(it.context, R.color.color8_1))
                it.text = "暂无批改结果"
            }
            setLoadingVisible(false)
        }

    }

    /**
     * Shows or hides the loading row and starts or stops the dot animation together, so the
     * animation does not keep running while hidden.
     */
    private fun setLoadingVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.findDetailLayout)?.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            findViewById<DotLoadingView>(R.id.dotLoadingView)?.start()
        } else {
            findViewById<DotLoadingView>(R.id.dotLoadingView)?.stop()
        }
    }

    override fun onDetachedFromWindow() {
        // Drops any pending bindRichText post so it cannot change views after the widget leaves
        // the window.
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    // 渲染完成后根据内容高度决定是否折叠
    private fun bindRichText(reason: String?, msgId: String?, correctResult: CorrectResult?, commonParam: JSONObject) {
        // The callback runs after the rich text has rendered, and the 10 ms post lets layout run
        // so measuredHeight reflects the new text. The branches below then fold, leave the text
        // unfolded, or restore a stored state.
        findViewById<CardRichTextWidget>(R.id.question_content).setRichText(reason) {
            handler.postDelayed({
                this.findViewById<CardRichTextWidget>(R.id.question_content).targetTextView?.setNextFrameCallback(null)
                this.findViewById<CardRichTextWidget>(R.id.question_content).finishRender()
                // First measurement that is too tall: with the container at, say, 300dp against
                // the 260dp limit, it is clamped to 260dp, the cover is shown and folded becomes
                // true.
                if (folded == null && (findViewById<FrameLayout>(R.id.reason_content_container)?.measuredHeight
                        ?: 0) > foldedMaxHeight) {
                    //超过折叠高度且未执行过fold逻辑
                    //进行折叠，修改layout高度
                    findViewById<FrameLayout>(R.id.fold_cover)?.let {
                        ViewUtils.visible(it)
                    }
                    ViewUtils.setMargins(findViewById<CardRichTextWidget>(R.id.question_content), null, null, null, DpUtil.dp(44))
                    ViewUtils.setHeight(findViewById<FrameLayout>(R.id.reason_content_container), foldedMaxHeight)
                    folded = true
                    // hasReportedSeeMore belongs to the widget instance, not the message, so the
                    // see-more exposure is sent at most once per widget.
                    if (!hasReportedSeeMore) {
                        reportItemShow("correction_see_more", correctResult, commonParam)
                        hasReportedSeeMore = true
                    }
                    setFoldButtonState(true)
                } else if (folded == null) {
                    findViewById<FrameLayout>(R.id.fold_cover)?.let {
                        ViewUtils.gone(it)
                    }
                    findViewById<FrameLayout>(R.id.reason_content_container)?.let {
                        setWrapContent(it)
                    }
                    setWrapContent(findViewById(R.id.question_content))
                    ViewUtils.setMargins(findViewById<CardRichTextWidget>(R.id.question_content), null, null, null, DpUtil.dp(12))
                    findViewById<FrameLayout>(R.id.reason_content_container)?.invalidate()
                    folded = null
                } else {
                    // A state already exists from an earlier bind of this message, so the stored
                    // fold or expand layout is reapplied without measuring again.
                    if (folded == true) {
                        findViewById<FrameLayout>(R.id.fold_cover)?.let {
                            ViewUtils.visible(it)
                        }
                        ViewUtils.setHeight(findViewById<FrameLayout>(R.id.reason_content_container), foldedMaxHeight)
                        ViewUtils.setMargins(findViewById<CardRichTextWidget>(R.id.question_content), null, null, null, DpUtil.dp(44))
                        if (!hasReportedSeeMore) {
                            reportItemShow("correction_see_more", correctResult, commonParam)
                            hasReportedSeeMore = true
                        }
                    } else {
                        setWrapContent(findViewById<FrameLayout>(R.id.reason_content_container))
                        ViewUtils.gone(findViewById(R.id.fade_view))
                        ViewUtils.setMargins(findViewById<CardRichTextWidget>(R.id.question_content), null, null, null, DpUtil.dp(44))
                    }
                    // The button and its click area are made visible here for restored states; the
                    // other two branches do not change their visibility.
                    ViewUtils.visible(findViewById<TextView>(R.id.fold_button))
                    ViewUtils.visible(findViewById(R.id.fold_button_click_area))
                    setFoldButtonState(folded!!)
                }
            }, 10)
        }
    }

    /**
     * Writes item_type and correct_status into the caller's commonParam in place, so these keys
     * remain for later reports. The status defaults to 0 when there is no result.
     */
    fun reportItemShow(type: String, correctResult: CorrectResult?, commonParam: JSONObject?) {
        commonParam?.put("item_type", type)
        commonParam?.put("correct_status", correctResult?.correctStatus ?: 0)
        TutorTracker.report("item_show", commonParam, null, context)
    }

    /**
     * Same as reportItemShow, but sets button_type and sends a click_button event.
     */
    fun reportButtonClick(type: String, correctResult: CorrectResult?, commonParam: JSONObject?) {
        commonParam?.put("button_type", type)
        commonParam?.put("correct_status", correctResult?.correctStatus ?: 0)
        TutorTracker.report("click_button", commonParam, null, context)
    }

    /**
     * True shows the see-more label with a down arrow, false shows the collapse label with an up
     * arrow. setBounds gives the arrow an 18dp square, which setCompoundDrawables needs in order
     * to draw it.
     */
    fun setFoldButtonState(folded: Boolean) {
        ALog.d("CardTextFoldForChatQAWidget1", "!!isFolded=$folded//msgid=$localMsgId")
        if (folded) {
            findViewById<TextView>(R.id.fold_button).text = "查看更多"
            UiUtil.getDrawable2(context, R.drawable.tutor_card_arrow_down_28).run {
                setBounds(0, 0, DpUtil.dp(18), DpUtil.dp(18))
                findViewById<TextView>(R.id.fold_button).setCompoundDrawables(null, null, this, null)
            }
        } else {
            findViewById<TextView>(R.id.fold_button).text = "收起"
            UiUtil.getDrawable2(context, R.drawable.tutor_card_arrow_up).run {
                setBounds(0, 0, DpUtil.dp(18), DpUtil.dp(18))
                findViewById<TextView>(R.id.fold_button).setCompoundDrawables(null, null, this, null)
            }
        }
    }

    /**
     * Gives callers direct access to the rich-text view that holds the reason.
     */
    fun getQuestionContentView(): CardRichTextWidget {
        return findViewById(R.id.question_content)
    }

    /**
     * Reassigning layoutParams makes the view lay out again. The view must already have layout
     * params, meaning it has been added to a parent.
     */
    fun setWrapContent(view: View) {
        val lp = view.layoutParams
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        view.layoutParams = lp
    }

    companion object

}
