/*
 * Adds long-press text selection to a set of TextViews and shows a copy/report popup for the
 * selected range. The constructor wraps each given TextView in a SelectableTextHelperForChat,
 * keeps it in selectableMap, and passes this controller to it as its SelectionActions; the helper
 * calls onSelect when a range is picked. onSelect saves the selected spans, then builds a
 * MenuPopWindow. Its copy button puts plain text on the clipboard, and its report button opens a
 * feedback dialog. onSelect then logs an item_show event, and both buttons end with dismissAll,
 * which calls onStart on every helper.
 */
package com.bytedance.edu.tutor.solution.select

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.widget.TextView
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.feedback.CommonFeedbackDialog
import com.bytedance.edu.tutor.feedback.CommonFeedbackModel
import com.bytedance.edu.tutor.feedback.isIdSelected
import com.bytedance.edu.tutor.feedback.LabelSelectMode
import com.bytedance.edu.tutor.feedback.SubmitMode
import com.bytedance.edu.tutor.json.putAll
import com.bytedance.edu.tutor.system.ScreenBrightness
import com.edu.tutor.guix.selectable.chat.ChatScrollableInfoProvider
import com.edu.tutor.guix.selectable.chat.ScrollableInfoForChat
import com.edu.tutor.guix.selectable.chat.SelectBizScene
import com.edu.tutor.guix.selectable.chat.SelectCallback
import com.edu.tutor.guix.selectable.chat.SelectCardType
import com.edu.tutor.guix.selectable.chat.SelectMode
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.edu.tutor.guix.selectable.chat.SelectableTextHelperForChat
import com.edu.tutor.guix.selectable.chat.SelectionActions
import com.edu.tutor.guix.style.UiUtils
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

class QuotePopupController(
    private val context: Context,
    list: List<SelectTextInfo>?
) : SelectionActions {

    /**
     * Keyed by TextView, so a second SelectTextInfo for the same view replaces the first helper.
     * It holds only views that were non-null at construction.
     */
    private val selectableMap = mutableMapOf<TextView, SelectCallback>()
    /**
     * Only the popup from the most recent onSelect is kept here, and clearSelection and
     * isSelecting look at this one.
     */
    private var popup: MenuPopWindow? = null
    private var listener: TextResultListener? = null
    private var textView: TextView? = null
    /**
     * Spans of the last selected range. It is null when the view text is not Spannable or the
     * range could not be cut, and the copy button then falls back to the raw text.
     */
    var selectedText: Spannable? = null
    private var mode: String = SelectMode.LONG_PRESS.value

    init {
        // Runs only at construction, so views cannot be added later, and a null list binds
        // nothing.
        list?.forEach { bindTextInfo(it) }
    }

    /**
     * Receives the feedback text when the report dialog is submitted. Without a listener, submit
     * still shows the toast and logs.
     */
    fun setListener(listener: TextResultListener) {
        this.listener = listener
    }

    private fun bindTextInfo(info: SelectTextInfo) {
        // Entries without a TextView are skipped and never become selectable.
        val textView = info.textView ?: return
        val selectableTextHelper = SelectableTextHelperForChat(textView, this, object :
            ChatScrollableInfoProvider {
            // Computed on each call, so it follows the view's current on-screen position. The rect
            // starts as the view's visible area in screen coordinates. With a first-line baseline
            // of 40 and a top padding of 8, top moves up by 48, and bottom grows by the bottom
            // padding. With no layout yet, only the top padding is used.
            override fun getInfo(): ScrollableInfoForChat {
                val info = ScrollableInfoForChat(rect = Rect().apply {
                    textView.getGlobalVisibleRect(this)
                    // Shift the top up by the first line's baseline plus padding
                    val topOffset =
                        (textView.layout?.getLineBaseline(0) ?: 0) + textView.paddingTop
                    top -= topOffset
                    bottom += textView.paddingBottom
                }, scrollableView = null, rectRv = Rect())
                return info
            }
        })
        selectableTextHelper.updateBizScene(SelectBizScene.QA)
        selectableTextHelper.updateCardType(SelectCardType.QA_CARD)
        // Long press is left enabled for every bound view.
        selectableTextHelper.setLongPressDisabled(false)
        selectableMap.put(textView, selectableTextHelper)
    }

    fun setSelectable(
        view: TextView,
        active: Boolean,
    ) {
        // Views that were never bound have no helper, so the call does nothing for them.
        val selcte = selectableMap.get(view)
        selcte?.onActiveChanged(active)
    }

    fun dismissAll() {
        // Calls onStart on every helper, including the one that owns the current selection. Both
        // popup buttons end with this.
        selectableMap.entries.forEach {
            it.value.onStart()
        }
    }

    override fun onSelect(
        view: TextView,
        selectionStart: Int,
        selectionEnd: Int,
        mode: String
    ) {
        this.mode = mode
        this.textView = view
        val isKeyboard = mode == SelectMode.LONG_PRESS.value
        // Cuts the range from the view's spans: start 3 and end 7 keep characters 3 to 6. An
        // out-of-range index throws and is logged, leaving null, and text that is not Spannable
        // also gives null.
        this.selectedText = try {
            val spanable = view.text as? Spannable
            val result = spanable?.subSequence(selectionStart, selectionEnd) as? Spannable
            result
        } catch (ex: Exception) {
            ALog.e("windowShow", "error window show ${ex.message}")
            null
        }
        val textLength = if (selectionStart == 0) view.text?.length else null

        // A new window is built for each selection and stored in popup before its buttons are
        // bound.
        val popup = MenuPopWindow(context)
        this.popup = popup
        popup.resetLayout()
        popup.bindButtonClick(MenuButtonType.COPY) {
            val clipboard =
                popup.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Uses the saved spans first, then a fresh cut of the current text, then an empty
            // string, so the builder never gets null.
            val plainText = SpannableStringBuilder(
                selectedText
                    ?: runCatching { view.text?.subSequence(selectionStart, selectionEnd) }.getOrNull()
                    ?: ""
            )
            // Background colour spans are stripped from the builder before it is turned into text
            // for the clipboard.
            val spans = plainText.getSpans(0, plainText.length, BackgroundColorSpan::class.java)
            spans.forEach {
                plainText.removeSpan(it)
            }
            clipboard.setPrimaryClip(
                ClipData.newPlainText(
                    "simple text",
                    ScreenBrightness.spannableToText(plainText)
                )
            )
            ToastManager.show("已复制")
            dismissAll()
        }
        // Opens a multi-select feedback dialog capped at 200 characters. Each label toggle, text
        // change, close and submit is sent through reportClick.
        popup.bindButtonClick(MenuButtonType.REEPORT) {
            CommonFeedbackDialog.Builder(this.context)
                .setData(data = CommonFeedbackModel())
                .setTitle("举报与反馈")
                .setHintText("详细描述举报内容或建议")
                .setSubmitMode(SubmitMode.ALLOW_LABEL_OR_TEXT)
                .setSelectMode(LabelSelectMode.MULTI_NO_LIMIT)
                .setMaxLengthWithToast(200, "已达到字数上限")
                .setOnLabelClick { _, evaluateLabel, commonFeedbackItemEntity ->
                    val isClick =
                        commonFeedbackItemEntity.isIdSelected(
                            evaluateLabel.evaluateLabelId
                        )
                    // Chooses click or cancel by whether the tapped label's id counts as selected
                    // in the dialog's item entity.
                    val clickType = if (isClick) "click_label" else "cancel_click_label"
                    reportClick(
                        mapOf(
                            "button_type" to clickType,
                            "feedback_label" to evaluateLabel.evaluateLabelDesc,
                        )
                    )
                }
                .setOnInputChanged { text ->
                    reportClick(
                        mapOf(
                            "button_type" to "input_content",
                            "feedback_content" to text
                        )
                    )
                }
                .setOnDismiss { isClosed, _, _ ->
                    if (isClosed) {
                        // Logged only when the dismiss callback's first flag is true, and other
                        // dismissals send nothing.
                        val dismissFlag = "long_press_wrong_close"
                        reportClick(
                            mapOf(
                                "button_type" to dismissFlag,
                            )
                        )
                    }
                }
                .setOnSubmit { feedBackText, _, _ ->
                    ToastManager.show(UiUtils.getResString(com.brisabex.hippo.R.string.promise_submitted))
                    reportClick(
                        mapOf(
                            "button_type" to "long_press_wrong_submit",
                        )
                    )
                    // Only the dialog's text argument reaches the listener, and the other two
                    // arguments are ignored.
                    listener?.onResult(feedBackText)
                }
                .build().show()
            // Runs right after show, without waiting for the dialog to close.
            dismissAll()
        }
        // Measured after both buttons are bound and before show.
        popup.measureContent()
        // dismissAll is handed to show as its first argument, and the selection range goes with
        // the view in TextSelectedIndex.
        popup.show(
            { dismissAll() },
            TextSelectedIndex(
                view,
                selectionStart,
                selectionEnd
            ), 0, 0
        )
        // Reads the mode parameter, so quote_from records how this selection was made.
        reportItemShow(
            mapOf(
                "item_type" to "quote_popup",
                "quote_from" to mode,
            )
        )
    }

    override fun clearSelection() {
        // Dismisses only the latest popup, and does nothing when no selection has opened one yet.
        popup?.dismiss()
    }

    override fun isSelecting(): Boolean {
        // False when no popup has been created yet.
        return popup?.isShowing() ?: false
    }

    override fun bindTextView(view: TextView) {
        this.selectableMap.entries
            .forEach {
                // Every helper except the given view's gets onStart, so the given view's helper is
                // left alone.
                if (it.key != view) {
                    it.value.onStart()
                }
            }
    }

    fun reportClick(map: Map<String, Any>) {
        // Copies each map entry into a fresh JSONObject through putAll and sends it as a
        // click_button event with this context.
        TutorEventTracker.trackEvent("click_button", JSONObject().also {
            it.putAll(map)
        }, context = context)
    }

    private fun reportItemShow(map: Map<String, Any>) {
        // Same as reportClick, but logged under the item_show event.
        TutorEventTracker.trackEvent("item_show", JSONObject().also {
            it.putAll(map)
        }, context = context)
    }
}
