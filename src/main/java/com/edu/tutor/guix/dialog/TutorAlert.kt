/*
 * Builds a configurable alert dialog. Callers set the title, message, an optional checkbox and the
 * button actions, then call show, and onCreate binds that stored state to the inflated layout. The
 * style chosen at construction decides which of three button containers appears: an ok/cancel
 * pair, a single explain button, or a vertical list built from actions. Every button goes through
 * bindButton, which wires its click to the action's callback and optional auto-dismiss. It takes
 * the button style from the action's own style, or else derives it from style, color and the
 * action type.
 */
package com.edu.tutor.guix.dialog

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.view.click
import com.bytedance.edu.tutor.view.gone
import com.bytedance.edu.tutor.view.show
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.button.TutorButtonSize
import com.edu.tutor.guix.button.TutorButtonStyle
import com.edu.tutor.guix.style.UiUtils

/**
 * style and color are fixed for the dialog's whole life, and a fixed resource id is passed to
 * BaseDialog.
 */
class TutorAlert(
    context: Context,
    private val style: TutorAlertStyle = TutorAlertStyle.Normal,
    private val color: TutorAlertColor = TutorAlertColor.Normal,
) : BaseDialog(context, 2131952253) {

    private var title: String? = null
    private var message: String? = null
    private var spanMessage: SpannableString? = null
    private var checkInfo: String? = null
    private var checkListener: CompoundButton.OnCheckedChangeListener? = null
    private val actions: MutableList<AlertAction> = ArrayList()
    /**
     * This flag is read when a button is clicked, so changing it after show still affects later
     * clicks. When it is false, the caller must dismiss the dialog.
     */
    var autoDismiss: Boolean = true
    /**
     * The default actions have titles but no callback, so clicking them only dismisses the dialog,
     * and only when autoDismiss is true.
     */
    private var okAction: AlertAction = AlertAction("确认")
    private var cancelAction: AlertAction = AlertAction("取消")
    private var explainAction: AlertAction = AlertAction("好的")

    /**
     * The setters only store fields and are read here, which Dialog runs once on first show, so
     * they must be called before that.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content must be set before bindContent, because every view lookup below searches
        // this layout.
        setContentView(2131624212)
        setupWindow()
        bindContent()
    }

    override fun show() {
        super.show()
    }

    /**
     * The non-null assertion makes an id that is missing from the layout throw a
     * NullPointerException here, instead of returning null.
     */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    /**
     * @brief 设置弹窗标题，不设置或传空字符串标题区域则隐藏
     *
     * @param title
     */
    fun setTitle(title: String) {
        this.title = title
    }

    fun setMessage(message: String) {
        this.message = message
    }

    fun setSpanMessage(spanMessage: SpannableString) {
        this.spanMessage = spanMessage
    }

    /**
     * @brief 显示复选框，info为文案
     * @param info
     */
    fun setCheckInfo(info: String, checkListener: CompoundButton.OnCheckedChangeListener) {
        // Both values are applied in bindContent. An empty info hides the checkbox, and the
        // listener is then never attached.
        this.checkInfo = info
        this.checkListener = checkListener
    }

    /**
     * @brief 确定按钮
     *
     * @param okAction
     */
    fun setOkAction(okAction: AlertAction) {
        this.okAction = okAction
    }

    /**
     * @brief 取消按钮
     *
     * @param cancelAction
     */
    fun setCancelAction(cancelAction: AlertAction) {
        this.cancelAction = cancelAction
    }

    /**
     * @brief 说明按钮逻辑
     *
     * @param explainAction
     */
    fun setExplainAction(explainAction: AlertAction) {
        this.explainAction = explainAction
    }

    private fun setupWindow() {
        val window = window
        // An empty BitmapDrawable replaces the default window background, so only the layout draws
        // the dialog's visible area.
        window?.setBackgroundDrawable(BitmapDrawable())
        window?.setWindowAnimations(2131952477)
    }

    private fun bindContent() {
        // title
        if (title.isNullOrEmpty()) {
            // A null or empty title hides the title view completely.
            findViewById<TextView>(R.id.a2i).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.a2i).apply {
                text = title
                visibility = View.VISIBLE
                // The alignment depends on the line count, which is known only after layout, so
                // the choice is deferred to TitleLayoutListener.
                viewTreeObserver.addOnGlobalLayoutListener(TitleLayoutListener(this))
            }
        }

        // message
        if (!message.isNullOrEmpty()) {
            // A non-empty plain message takes priority. spanMessage is used only when message is
            // null or empty, and the view is hidden when both are absent.
            findViewById<TextView>(R.id.a17).apply {
                text = message
                visibility = View.VISIBLE
            }
        } else if (spanMessage != null) {
            findViewById<TextView>(R.id.a17).apply {
                text = spanMessage
                visibility = View.VISIBLE
            }
        } else {
            findViewById<TextView>(R.id.a17).visibility = View.GONE
        }

        // check box
        if (checkInfo.isNullOrEmpty()) {
            // A null or empty checkInfo hides the checkbox, and its listener is not set.
            findViewById<AppCompatCheckBox>(R.id.a1z).gone()
        } else {
            findViewById<AppCompatCheckBox>(R.id.a1z).apply {
                text = checkInfo
                show()
                setOnCheckedChangeListener(checkListener)
            }
        }

        // button
        when (style) {
            // Each style shows exactly one of the three button containers and binds only the
            // buttons inside it.
            TutorAlertStyle.Normal -> showNormalButtons()
            TutorAlertStyle.Explain -> showExplainButtons()
            TutorAlertStyle.Action -> showActionButtons()
        }
    }

    private fun showNormalButtons() {
        findViewById<LinearLayout>(R.id.aba).show()
        findViewById<LinearLayout>(R.id.vy).gone()
        findViewById<LinearLayout>(R.id.a8).gone()
        bindNormalButtons()
    }

    private fun showExplainButtons() {
        findViewById<LinearLayout>(R.id.aba).gone()
        findViewById<LinearLayout>(R.id.vy).show()
        findViewById<LinearLayout>(R.id.a8).gone()

        bindExplainButton()
    }

    private fun showActionButtons() {
        findViewById<LinearLayout>(R.id.aba).gone()
        findViewById<LinearLayout>(R.id.vy).gone()
        findViewById<LinearLayout>(R.id.a8).show()
        // Each action gets a new large, full-width button with a 12dp bottom margin, added in list
        // order. An empty actions list leaves the container empty.
        for (i in actions.indices) {
            val button = TutorButton(context).apply {
                setSizeStyle(TutorButtonSize.Large)
            }
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.bottomMargin = UiUtils.dpToPx(12)
            findViewById<LinearLayout>(R.id.a8).addView(button, lp)
            bindButton(actions[i], button)
        }
    }

    private fun bindExplainButton() {
        bindButton(explainAction, findViewById(R.id.vx))
    }

    private fun bindNormalButtons() {
        bindButton(okAction, findViewById(R.id.abl))
        bindButton(cancelAction, findViewById(R.id.kb))
    }

    private fun bindButton(action: AlertAction, button: TutorButton?) {
        button?.text = action.title
        // The action's callback runs before dismiss, so it still sees the dialog showing.
        button?.click {
            action.onClick?.invoke()
            if (autoDismiss) {
                dismiss()
            }
        }

        when {
            // An explicit action style always wins. Under Explain with no action style, no branch
            // matches and the button keeps the style it already had.
            action.style != null -> {
                applyButtonStyle(button, action.style)
            }

            style == TutorAlertStyle.Normal -> {
                // action没有指定style，默认显示逻辑
                when (color) {
                    // In the Normal layout, ok and cancel get the same style: Main for Normal
                    // color and Warning for FunctionalError.
                    TutorAlertColor.Normal -> button?.setButtonStyle(TutorButtonStyle.Main)
                    TutorAlertColor.FunctionalError -> button?.setButtonStyle(TutorButtonStyle.Warning)
                }
            }

            style == TutorAlertStyle.Action -> {
                // Example: with FunctionalError color, a Cancel action gets Warning and a Normal
                // action gets Gray. With Normal color, a Normal action gets Secondary and a Cancel
                // action gets Gray.
                val actionStyle = when (color) {
                    TutorAlertColor.Normal -> when (action.type) {
                        TutorAlertActionType.Normal -> ActionStyle(TutorButtonStyle.Secondary)
                        TutorAlertActionType.Cancel -> ActionStyle(TutorButtonStyle.Gray)
                    }

                    TutorAlertColor.FunctionalError -> when (action.type) {
                        TutorAlertActionType.Normal -> ActionStyle(TutorButtonStyle.Gray)
                        TutorAlertActionType.Cancel -> ActionStyle(TutorButtonStyle.Warning)
                    }
                }
                applyButtonStyle(button, actionStyle)
            }
        }
    }

    private fun applyButtonStyle(button: TutorButton?, style: ActionStyle) {
        // A null button is skipped by the safe call.
        button?.setButtonStyle(style.style)
    }
}
