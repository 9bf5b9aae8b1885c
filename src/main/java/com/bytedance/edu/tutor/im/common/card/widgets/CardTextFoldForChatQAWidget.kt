/*
 * Shows message text in a rich text child widget and, once the text is set, measures it at a fixed
 * width to decide whether to clip it to a fixed height with a fade overlay and a toggle button.
 * Fold state is kept per message id in a map, so a view bound again to a message it has already
 * shown restores the stored state instead of measuring again. The callback passed from bind posts
 * a short delayed step that takes one of three paths: first measure, restore folded, or restore
 * expanded. That step then installs the click listener, which flips the state and updates the
 * button through setFoldButtonState.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.edu.ev.latex.android.markdown.CustomMarkdownConfig
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.ss.android.agilelogger.ALog

/*
带折叠功能的文本 widget：
内部使用文本组件 CardRichTextWidget 展示内容，内容高度超过折叠高度时收起，并显示“展开全部”按钮。
 */
class CardTextFoldForChatQAWidget @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  // 按消息 id 记录折叠状态
  private val foldStates = mutableMapOf<String, Boolean?>()
  /**
   * Key into foldStates; a null msgId becomes the same key as every other null id, so those
   * messages share one entry.
   */
  private var messageId: String = ""

  /**
   * Exact width used for measuring: screen width minus 32dp minus twice the margin dimension, e.g.
   * 1080px - 96px - 2 × 48px = 888px at density 3 with a 48px margin.
   */
  val contentWidth: Int =
    ScreenUtils.getScreenWidth(context) - dpToPx(32) - context.resources.getDimensionPixelSize(
        R.dimen.widget_content_horizontal_margin
    ) * 2
  /**
   * Both the threshold for folding and the clipped height applied when folded.
   */
  val foldHeight: Int = dpToPx(200)

  init {
    // The ids looked up later (question_content, fade_view, fold_button, fold_button_click_area)
    // must exist in this layout.
    inflate(context, R.layout.fold_question_text_for_chat_qa_widget, this)
    findViewById<CardRichTextWidget>(R.id.question_content)?.getTargetTextView()?.let {
      // Image unit config is applied only when the target text view is a MarkdownTextView.
      if (it is MarkdownTextView) it.setMarkdownConfig(CustomMarkdownConfig(imgUnit = "dp"))
    }
  }

  /**
   * When false, the text callback returns at once, so no overlay or button is changed and no click
   * listener is installed.
   */
  private var needFold = true // 是否启用折叠

  // true 为折叠，false 为展开，null 为无需折叠
  fun isFolded() = foldStates[messageId]

  /**
   * Storing null marks the message as not needing a fold; because null reads the same as a missing
   * entry, the next bind measures it again.
   */
  fun setFolded(isFolded: Boolean?) {
    foldStates[messageId] = isFolded
  }

  // 设置文本绑定
  fun bind(msgId: String?, text: String) {
    // Set before the text callback so that isFolded and setFolded read this message's entry.
    messageId = msgId ?: ""
    // 使用CardRichTextWidget组件显示文本
    findViewById<CardRichTextWidget>(R.id.question_content)?.setTextWithCallback(text) {
      if (!needFold) return@setTextWithCallback
      // handler is null while the view is detached, and then the safe call skips the whole step;
      // the 10 ms delay moves the work after the text has been set.
      handler?.postDelayed({
        val isFolded = isFolded()
        // Null covers both a message never seen and one measured as short, so short messages are
        // measured on every bind.
        if (isFolded == null) {
          // 第一次加载文字的时候，需要判断是否需要折叠收起，重新设定高度。
          findViewById<CardRichTextWidget>(R.id.question_content).measure(
              MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
          )

          ALog.d(
              "CardTextFoldForChatQAWidget1",
              "height: ${findViewById<CardRichTextWidget>(R.id.question_content).measuredHeight}, thold: $foldHeight"
          )
          // 需要折叠收起，收起后展示渐变遮罩和“展开全部”按钮。
          if (findViewById<CardRichTextWidget>(R.id.question_content).measuredHeight > foldHeight) {
            // Example at density 3: foldHeight is 600px, so a measured height of 800px takes this
            // branch and a height of 350px takes the else branch.
            show(findViewById<View>(R.id.fade_view))
            show(findViewById<TextView>(R.id.fold_button))
            show(findViewById<View>(R.id.fold_button_click_area))
            // The 36dp bottom margin leaves room for the toggle button; the unfolded case uses
            // 12dp.
            findViewById<CardRichTextWidget>(R.id.question_content).setMargins(bottom = dpToPx(36))
            findViewById<CardRichTextWidget>(R.id.question_content).layoutParams.height = foldHeight
            setFolded(true)
            ALog.d(
                "CardTextFoldForChatQAWidget1",
                "1=$text//isFolded=${isFolded()}//msgid=$msgId"
            )
            setFoldButtonState(true)
          } else {
            // 不折叠不收起不展示标记。
            hide(findViewById<View>(R.id.fade_view))
            hide(findViewById<TextView>(R.id.fold_button))
            hide(findViewById<View>(R.id.fold_button_click_area))
            // 没有折叠按钮时底部间距较小
            findViewById<CardRichTextWidget>(R.id.question_content).setMargins(bottom = dpToPx(12))
            // Assigning layoutParams again, rather than only changing height, makes the view
            // request a new layout.
            findViewById<CardRichTextWidget>(R.id.question_content).layoutParams.let {
              it.height = ViewGroup.LayoutParams.WRAP_CONTENT
              findViewById<CardRichTextWidget>(R.id.question_content).layoutParams = it
            }
            ALog.d(
                "CardTextFoldForChatQAWidget1",
                "2=$text//isFolded=${isFolded()}//msgid=$msgId"
            )
            setFolded(null)
          }
        } else {
          // 已有折叠状态且为折叠：恢复折叠高度。
          if (isFolded() == true) {
            // Restores the clipped height for a message the user last left folded.
            findViewById<CardRichTextWidget>(R.id.question_content).layoutParams.height =
              foldHeight
            show(findViewById<View>(R.id.fade_view))
            findViewById<CardRichTextWidget>(R.id.question_content).setMargins(bottom = dpToPx(36))
            ALog.d(
                "CardTextFoldForChatQAWidget1",
                "4=$text//isFolded=${isFolded()}//msgid=$msgId"
            )
          } else {
            // 已有折叠状态且为展开：高度恢复为自适应。
            findViewById<CardRichTextWidget>(R.id.question_content).layoutParams.height =
              ViewGroup.LayoutParams.WRAP_CONTENT
            // Resets the scroll offset so the expanded text starts at the top.
            findViewById<CardRichTextWidget>(R.id.question_content).scrollTo(0, 0)
            hide(findViewById<View>(R.id.fade_view))
            findViewById<CardRichTextWidget>(R.id.question_content).setMargins(bottom = dpToPx(36))
            ALog.d(
                "CardTextFoldForChatQAWidget1",
                "5=$text//isFolded=${isFolded()}//msgid=$msgId"
            )
          }
          show(findViewById<TextView>(R.id.fold_button))
          show(findViewById<View>(R.id.fold_button_click_area))
          // isFolded() is non-null here, since this branch runs only when the stored state was
          // non-null.
          setFoldButtonState(isFolded()!!)
        }
        // Each callback run replaces the listener, and the new one holds the text and msgId of
        // that bind.
        setClickListener(findViewById<View>(R.id.fold_button_click_area), object : (View) -> Unit {// 折叠展开的点击逻辑
          override fun invoke(view: View) {
            // Messages measured as short have no toggle.
            if (isFolded() == null) return
            if (isFolded() == true) { // 展开操作，恢复折叠的文本框
              findViewById<CardRichTextWidget>(R.id.question_content).layoutParams.height =
                ViewGroup.LayoutParams.WRAP_CONTENT
              findViewById<CardRichTextWidget>(R.id.question_content)?.getTextView()?.scrollTo(0, 0)
              findViewById<CardRichTextWidget>(R.id.question_content).setMargins(bottom = dpToPx(36))
              hide(findViewById<View>(R.id.fade_view))
              ALog.d(
                  "CardTextFoldForChatQAWidget1",
                  "6=$text//isFolded=${isFolded()}//msgid=$msgId"
              )
            } else { // 折叠操作，恢复全部展开的文本框
              findViewById<CardRichTextWidget>(R.id.question_content).layoutParams.height =
                foldHeight
              // Reassigning the same params object triggers a layout pass for the new fixed
              // height.
              findViewById<CardRichTextWidget>(R.id.question_content).layoutParams =
                findViewById<CardRichTextWidget>(R.id.question_content).layoutParams
              // Posted so the scroll reset runs after the new height has taken effect.
              post {
                resetScroll()
              }
              findViewById<CardRichTextWidget>(R.id.question_content).setMargins(bottom = dpToPx(36))
              show(findViewById<View>(R.id.fade_view))
              ALog.d(
                  "CardTextFoldForChatQAWidget1",
                  "7=$text//isFolded=${isFolded()}//msgid=$msgId"
              )
            }
            // The state is flipped only after the layout change, so the button shows the new
            // state: true gives the expand label.
            setFolded(!isFolded()!!)
            setFoldButtonState(isFolded()!!)
            ALog.d(
                "CardTextFoldForChatQAWidget1",
                "8=$text//isFolded=${isFolded()}//msgid=$msgId"
            )
          }

          private fun resetScroll() {
            findViewById<CardRichTextWidget>(R.id.question_content)?.getTextView()?.scrollTo(0, 0)
          }
        })
      }, 10)
    }
  }

  /**
   * Sets the label and an 18dp icon on the right of the button; the up icon goes with the folded
   * state and the down icon with the expanded state.
   */
  fun setFoldButtonState(isFolded: Boolean) {
    ALog.d("CardTextFoldForChatQAWidget1", "!!isFolded=$isFolded//msgid=$messageId")
    // 折叠状态 显示展开文字和图标
    if (isFolded) {
      findViewById<TextView>(R.id.fold_button).text = "展开全部" // 展开操作，展示全部文本层级
      ScreenUtils.getDrawable(context, R.drawable.fold_state_up_icon).apply {
        setBounds(0, 0, dpToPx(18), dpToPx(18))
      }.let { findViewById<TextView>(R.id.fold_button).setCompoundDrawables(null, null, it, null) }
    } else {
      // 展开状态 显示收起文字和图标
      findViewById<TextView>(R.id.fold_button).text = "收起"
      ScreenUtils.getDrawable(context, R.drawable.fold_state_down_icon).apply {
        setBounds(0, 0, dpToPx(18), dpToPx(18))
      }.let { findViewById<TextView>(R.id.fold_button).setCompoundDrawables(null, null, it, null) }
    }
  }

  fun getQuestionContentView(): CardRichTextWidget {
    return findViewById<CardRichTextWidget>(R.id.question_content)
  }


  /**
   * Read only when the text callback runs, so it must be set before bind sets the text to take
   * effect.
   */
  fun setNeedFold(needFold: Boolean) {
    this.needFold = needFold
  }
}
