/*
 * Binds a quoted-message item into a list row and shows the full text in a popup when tapped. The
 * row from card_quote_msg_item holds two layouts. bindItem shows one and hides the other,
 * depending on whether the current controller's biz scene is PicTranslate. In PicTranslate, a tap
 * calls showTip, which keeps a single TutorTipWindow in tipWindow, and a scroll of the card list
 * closes it. In every other scene, a tap calls showTooltip, which builds a new TutorTooltip and
 * shows it 400 ms later through showTooltipNow; showing and dismissing it toggle
 * CardFlags.isFlagEnabled.
 */
package com.bytedance.edu.tutor.im.common.card.mountWidgets

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.component.getCardListComponent
import com.bytedance.edu.tutor.im.model.card.CardFlags
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder
import com.edu.tutor.guix.style.UiUtils
import com.edu.tutor.guix.tooltip.TutorTipColor
import com.edu.tutor.guix.tooltip.TutorTipDirection
import com.edu.tutor.guix.tooltip.TutorTipWindow
import com.edu.tutor.guix.tooltip.TutorTooltip
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.biz.kotlin.BizScenes

/**
 * cardHandlerProvider is called on every bind and tap, so each call reads the controller current
 * at that moment. If it returns null, the scene check fails and the row uses the rich-text layout.
 */
class MountQuoteMsgItemBinder(
    private val cardHandlerProvider: () -> BaseCardController?,
) : ItemBinder<TextMountItem, KotlinViewHolder>() {
    /**
     * Only one tip is kept for all rows bound by this binder: showTip replaces it, and the scroll
     * callback closes it.
     */
    var tipWindow: TutorTipWindow? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        return createItemViewHolder(inflater, parent)
    }

    fun createItemViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        val view = inflater.inflate(R.layout.card_quote_msg_item, parent, false)
        return KotlinViewHolder(view)
    }

    override fun onBindViewHolder(holder: KotlinViewHolder, item: TextMountItem) {
        bindItem(holder, item)
    }

    fun bindItem(holder: KotlinViewHolder, item: TextMountItem) {
        // Each empty img tag pair becomes a bracketed text label, so "a<img></img>b" becomes
        // "a[图片]b". Both popups receive this converted text.
        val msgTxt = item.msg.replace("<img></img>", "[图片]")
        // A null controller, view model or bizParams makes the left side null, and null never
        // equals the Long, so the else branch runs.
        val isPicTranslate = cardHandlerProvider()?.viewModel?.bizParams?.bizScenes == BizScenes.PicTranslate.value.toLong()
        if (isPicTranslate) {
            // Recycled holders may have been bound in the other mode before, so each branch hides
            // the other branch's root explicitly.
            hide(holder.containerView?.findViewById<RelativeLayout>(R.id.simpleQuoteRootView)!!)
            val tipsRoot = holder.containerView?.findViewById<RelativeLayout>(R.id.tooltipQuoteRootView)!!
            show(tipsRoot)
            tipsRoot.setClickListener {
                showTip(holder, msgTxt)
            }
            val quoteTextView = holder.containerView?.findViewById<TextView>(R.id.quoteTextView)!!
            quoteTextView.text = msgTxt
            cardHandlerProvider()?.chatHost?.getCardListComponent()?.setScrollCallback { _, left, top, oldLeft, oldTop -> //   消息滚动时阻止tip显示并自动关闭
                if (tipWindow?.isShowing == true) {
                    tipWindow?.dismiss()
                }
            }
        } else {
            hide(holder.containerView?.findViewById<RelativeLayout>(R.id.tooltipQuoteRootView)!!)
            val richTextWidget = holder.containerView?.findViewById<CardRichTextWidget>(R.id.simpleQuoteTextView)!!
            show(richTextWidget)
            // The inline text is forced to one line, at least 32 dp tall and cut off with an
            // ellipsis; tapping it opens the tooltip with the full text.
            richTextWidget.getTextView()?.let {
                it.textSize = 13f
                it.minHeight = UiUtils.dpToPx(32)
                it.gravity = Gravity.CENTER_VERTICAL
                it.setSingleLine()
                it.setClickListener {
                    showTooltip(holder, msgTxt)
                }
                it.ellipsize = TextUtils.TruncateAt.END
                it.layoutParams = FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
            }
            // The text is set after the TextView has been configured, so the single-line and
            // ellipsize settings apply to it.
            richTextWidget.setLatexText(msgTxt)
        }
    }


    /**
     * Only a Boolean true under the PHOTO_TRANS_DIALOG_STATE_EXPANDED extra places the tip below
     * the anchor. A missing value, false or a non-Boolean value places it above.
     */
    fun showTip(holder: KotlinViewHolder, text: String) {
        var placement: TutorTipDirection
        val expanded = cardHandlerProvider()?.viewModel?.extras?.get("PHOTO_TRANS_DIALOG_STATE_EXPANDED") as? Boolean
        placement = if (expanded == true) TutorTipDirection.TUTOR_TIP_BOTTOM else TutorTipDirection.TUTOR_TIP_TOP
        // The open tip is closed before tipWindow is reassigned; otherwise the old window would
        // stay on screen with no reference left to close it.
        if (tipWindow?.isShowing == true) {
            tipWindow?.dismiss()
        }
        // The tip is anchored to tooltipQuoteRootView, which is the root shown in the PicTranslate
        // branch. It is 312 dp wide, black, and shown right away.
        tipWindow = TutorTipWindow(
            holder.containerView?.findViewById<RelativeLayout>(R.id.tooltipQuoteRootView)!!,
            placement
        ).apply {
            this.setText(text)
            autoDismiss = false
            setTipWidth(UiUtils.dpToPx(312))
            setTipColor(TutorTipColor.BLACK)
            showAtLocation()
        }
    }

    /**
     * A new tooltip is built on each tap and not stored, so later taps can open further tooltips.
     * Its content is a separate rich-text widget with a 1.6 line-spacing multiplier.
     */
    fun showTooltip(holder: KotlinViewHolder, text: String) {
        val content = holder.context.let {
            CardRichTextWidget(it).apply {
                setTextAppearance(R.style.IMChatBubbleTextStyle)
                applyLineSpacing(0f, 1.6f)
                setTextColor(ScreenUtils.getColor(context, R.color.Neutral_100))
                setLatexText(text)
            }
        }

        // The tooltip is anchored to simpleQuoteRootView, is 312 dp wide and is capped at 220 dp
        // tall, so long quotes do not grow past that height.
        val tooltip = TutorTooltip(
            holder.containerView?.findViewById<RelativeLayout>(R.id.simpleQuoteRootView)!!
        ).apply {
            setStyle(TutorTooltip.TutorTooltipStyle.BLACK)
            this.setTipWidth(UiUtils.dpToPx(312))
            autoDismiss = false
            setContentPadding(0, UiUtils.dpToPx(8), 0, UiUtils.dpToPx(8))
            this.setMaxHeight2(UiUtils.dpToPx(220))
            this.setTipView(content)
            // CardFlags.isFlagEnabled follows the tooltip: it is set true when shown and false when
            // dismissed.
            setOnDismissed {
                CardFlags.isFlagEnabled = false
                ALog.i("CommonChatListContainer", "MountQuoteMsgItemBinder isPopShow = false")
            }
        }

        // The tooltip is posted with a 400 ms delay on the inline rich-text view, which runs it on
        // that view's handler rather than during the click.
        holder.containerView?.findViewById<CardRichTextWidget>(R.id.simpleQuoteTextView)!!
            .postDelayed({
                showTooltipNow(tooltip)
            }, 400L)
    }

    /**
     * adjustDirection runs before showPositioned so that the chosen direction is in place when the
     * tooltip is placed. The flag is set only after the tooltip is shown.
     */
    private fun showTooltipNow(tooltip: TutorTooltip) {
        tooltip.adjustDirection()
        tooltip.showPositioned()
        CardFlags.isFlagEnabled = true
        ALog.i("CommonChatListContainer", "MountQuoteMsgItemBinder isPopShow = true")
    }
}
