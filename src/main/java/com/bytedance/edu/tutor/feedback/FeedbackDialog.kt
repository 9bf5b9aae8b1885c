/*
 * Builds and shows a half-screen rating dialog with three emoji choices scored 1 to 3, an optional
 * hint and optional tappable labels. Builder copies its fields into a new FeedbackDialog. show()
 * then inflates the layout, fills it from those fields and logs an item_show event. A score tap
 * stores selectedScore and closes the dialog half a second later. The dismiss listener then passes
 * that score, or null if none was tapped, to onDismissCallback.
 */
package com.bytedance.edu.tutor.feedback

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.tools.setClickListener
import com.edu.tutor.guix.dialog.halfscreen.FixedHalfScreenDialog
import org.json.JSONObject

class FeedbackDialog {
    private var dialog: AppCompatDialog? = null
    /**
     * Created on first use, and posts the delayed dismiss calls onto the main thread.
     */
    val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Holds the last emoji tapped: 1, 2 or 3. It stays null unless one is tapped and is not reset
     * between show() calls on the same instance.
     */
    var selectedScore: Int? = null
    var title: String? = null
    var badText: String? = "极差"
    var averageText: String? = "一般"
    var greatText: String? = "很棒"
    var context: Context? = null
    var onDismissCallback: ((Int?) -> Unit)? = null
    /** Shown under the title. */
    var hint: String? = null
    /** Offered as choices when showLabels is on; a tap marks one chosen. */
    var labels: List<CommonLabel> = emptyList()
    /**
     * When false, labels are never added to the view, even if the list is non-empty.
     */
    var showLabels = false
    /** Reported with the dialog's item_show event. */
    var trackParams: Map<String, String> = emptyMap()


    /**
     * Collects settings through chained setters. Its defaults match FeedbackDialog's own, and
     * build() copies every field, unset ones included.
     */
    class Builder {
        private var context: Context? = null
        private var title: String? = null
        private var badText: String? = "极差"
        private var averageText: String? = "一般"
        private var greatText: String? = "很棒"
        private var onDismissCallback: ((Int?) -> Unit)? = null
        private var hint: String? = null
        private var labels: List<CommonLabel> = emptyList()
        private var showLabels = false
        private var trackParams: Map<String, String> = emptyMap()

        fun setHint(hint: String) = apply { this.hint = hint }
        fun setLabels(labels: List<CommonLabel>) = apply { this.labels = labels }
        fun setShowLabels(show: Boolean) = apply { this.showLabels = show }
        fun setTrackParams(params: Map<String, String>) = apply { this.trackParams = params }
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
                this.hint = this@Builder.hint
                this.labels = this@Builder.labels
                this.showLabels = this@Builder.showLabels
                this.trackParams = this@Builder.trackParams
            }
        }
    }

    fun show() {
        // With no context nothing is shown, and onDismissCallback is never called.
        context?.let { ctx ->
            dialog = FixedHalfScreenDialog(ctx, 0.32f).apply {
                // Outside taps and the back key cannot close the dialog, which leaves the close
                // button and a score tap as the only ways out.
                cancelableOnTouchOutside = false
                setCancelable(false)
                setContentView(R.layout.conversation_feedback_dialog)
                this.dragEnabled = false

                // 设置标题
                anchorView?.findViewById<TextView>(R.id.tv_title)?.apply {
                    text = this@FeedbackDialog.title
                }

                // Set even when hint is null, which leaves the TextView empty.
                anchorView?.findViewById<TextView>(R.id.tv_hint)?.text = this@FeedbackDialog.hint
                if (showLabels) {
                    anchorView?.findViewById<LinearLayout>(R.id.feedback_labels)?.let { row ->
                        labels.forEach { label ->
                            row.addView(TextView(ctx).apply {
                                text = label.desc
                                setPadding(24, 12, 24, 12)
                                setOnClickListener { it.isSelected = !it.isSelected }
                            })
                        }
                    }
                }
                // Fires on every show() before the dialog appears, with trackParams wrapped in a
                // JSON object.
                TutorEventTracker.trackEvent("item_show", JSONObject(trackParams), context = ctx)

                // 设置关闭按钮
                anchorView?.findViewById<View>(R.id.close_btn)?.apply {
                    setClickListener {
                        // Dismissing here leaves selectedScore as it was, so the callback still
                        // gets any score tapped earlier.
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
                    onDismissCallback?.invoke(selectedScore)
                }

                // Inside this apply block, show() resolves to the dialog's own show(), not this
                // class's.
                show()
            }
        }
    }
}
