package com.bytedance.edu.tutor.feedback

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.bytedance.edu.tutor.tools.setClickListener
import com.edu.tutor.guix.dialog.halfscreen.FixedHalfScreenDialog

/**
 * A three-choice rating dialog. Scores are 1 for bad, 2 for average and 3 for great.
 * onDismissCallback receives the chosen score.
 */
class FeedbackDialog {
    private var dialog: AppCompatDialog? = null
    /**
     * Uses the main looper so the delayed dismiss runs on the UI thread.
     */
    val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Not reset by show(), so reusing an instance starts from the previous score.
     */
    var selectedScore: Int? = null
    var title: String? = null
    var badText: String? = "极差"
    var averageText: String? = "一般"
    var greatText: String? = "很棒"
    var context: Context? = null
    var onDismissCallback: ((Int?) -> Unit)? = null


    class Builder {
        private var context: Context? = null
        private var title: String? = null
        private var badText: String? = "极差"
        private var averageText: String? = "一般"
        private var greatText: String? = "很棒"
        private var onDismissCallback: ((Int?) -> Unit)? = null

        fun setContext(context: Context) = apply { this.context = context }
        fun setTitle(title: String) = apply { this.title = title }
        fun setBadText(text: String) = apply { this.badText = text }
        fun setAverageText(text: String) = apply { this.averageText = text }
        fun setGreatText(text: String) = apply { this.greatText = text }
        fun setOnDismissCallback(callback: ((Int?) -> Unit)?) = apply {
            this.onDismissCallback = callback
        }

        fun build(): FeedbackDialog {
            return FeedbackDialog().apply {
                this.context = this@Builder.context
                this.title = this@Builder.title
                this.badText = this@Builder.badText
                this.averageText = this@Builder.averageText
                this.greatText = this@Builder.greatText
                this.onDismissCallback = this@Builder.onDismissCallback
            }
        }
    }

    /**
     * Does nothing when no context was set.
     */
    fun show() {
        context?.let { ctx ->
            dialog = FixedHalfScreenDialog(ctx, 0.32f).apply {
                // Outside taps, back and dragging are all disabled, so the dialog closes only via
                // the close button or a score.
                cancelableOnTouchOutside = false
                setBackCancelable(false)
                setContentView(R.layout.conversation_feedback_dialog)
                this.dragEnabled = false

                // 设置标题
                anchorView?.findViewById<TextView>(R.id.tv_title)?.apply {
                    text = this@FeedbackDialog.title
                }

                // 设置关闭按钮
                anchorView?.findViewById<View>(R.id.close_btn)?.apply {
                    setClickListener {
                        dismiss()
                    }
                }

                // 获取评分视图
                val goodView = anchorView?.findViewById<FeedbackEmojiView>(R.id.feedback_good)
                val normalView = anchorView?.findViewById<FeedbackEmojiView>(R.id.feedback_normal)
                val badView = anchorView?.findViewById<FeedbackEmojiView>(R.id.feedback_bad)

                // 设置评分文本并显示
                badView?.showEmoji(1, this@FeedbackDialog.badText ?: "")
                normalView?.showEmoji(2, this@FeedbackDialog.averageText ?: "")
                goodView?.showEmoji(3, this@FeedbackDialog.greatText ?: "")

                // 设置点击回调
                badView?.setClickCallback {
                    // The score is set before the delay, so it is already stored when dismiss
                    // fires. Another tap within 500ms overwrites it first.
                    selectedScore = 1
                    // 添加500毫秒延迟
                    mainHandler.postDelayed({
                        dismiss()
                    }, 500)
                }
                normalView?.setClickCallback {
                    selectedScore = 2
                    // 添加500毫秒延迟
                    mainHandler.postDelayed({
                        dismiss()
                    }, 500)
                }
                goodView?.setClickCallback {
                    selectedScore = 3
                    // 添加500毫秒延迟
                    mainHandler.postDelayed({
                        dismiss()
                    }, 500)
                }

                // 设置对话框消失监听器
                setOnDismissListener {
                    // Receives null when the close button was used before any score was chosen.
                    onDismissCallback?.invoke(selectedScore)
                }

                show()
            }
        }
    }
}
