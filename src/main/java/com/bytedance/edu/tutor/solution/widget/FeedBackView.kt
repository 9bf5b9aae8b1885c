/*
 * Shows a horizontal strip of feedback labels taken from a feedback configuration and reports the
 * user's pick through feedbackListener. Construction inflates the layout, wires a horizontal
 * RecyclerView to a MultiTypeAdapter and fills it once from the configuration's begin-option label
 * IDs. On every bind, EvaluateLabelBinder resets each item's background, width and selection
 * state. Selection comes from the stored feedback entity until selectedPosition is set, and from
 * selectedPosition after that. A click either reports at once with a toast, or opens a
 * FeedbackDialog of follow-up labels and reports only when the dialog is submitted.
 */
package com.bytedance.edu.tutor.solution.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.EventReporter
import com.bytedance.edu.tutor.extension.setSingleClickListener
import com.bytedance.edu.tutor.feedback.CommonLabel
import com.bytedance.edu.tutor.feedback.FeedbackDialog
import com.bytedance.edu.tutor.feedback.FeedbackListener
import com.bytedance.edu.tutor.solution.getFeedBackEntity
import com.bytedance.edu.tutor.solution.getFeedbackConf
import com.bytedance.edu.tutor.solution.toReportParams
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.KotlinItemViewBinder
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.LabelKind
import com.edu.tutor.guix.extension.toPx
import com.edu.tutor.guix.toast.ToastUtil
import com.ss.ttvideoengine.utils.ScreenUtils
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel
import org.json.JSONObject

class FeedBackView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {
    private val adapter = MultiTypeAdapter()
    var feedbackListener: FeedbackListener? = null
    /**
     * Pixel gap between the two label items; updateItemSize subtracts it when splitting the screen
     * width.
     */
    val itemSpacing = 12.toPx()
    /**
     * The adapter is given this same list, which is filled only once, during construction.
     */
    private val labels: MutableList<EvaluateLabel> = ArrayList()
    /**
     * Null means selection follows the stored feedback entity; otherwise it holds the adapter
     * position of the selected item.
     */
    var selectedPosition: Int? = null
    var questionId: Long? = null
    var feedbackType: FeedbackType? = null
    /**
     * Keyed by view ID; only found views are stored, so a missing ID is searched again on every
     * call.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        MethodCollector.i(45689)
        // Must run before initRecyclerView, which looks up the RecyclerView among the inflated
        // children.
        LayoutInflater.from(context).inflate(2131624500, this)
        initRecyclerView()
        MethodCollector.o(45689)
    }

    private fun initRecyclerView() {
        MethodCollector.i(45708)
        val reFeedBackTags = findCachedView(2131428546) as RecyclerView?
        if (reFeedBackTags != null) {
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            reFeedBackTags.layoutManager = layoutManager
        }
        // This second lookup is served from viewCache, filled by the first one.
        val reFeedBackTags2 = findCachedView(2131428546) as RecyclerView?
        if (reFeedBackTags2 != null) {
            reFeedBackTags2.adapter = adapter
        }
        adapter.register(EvaluateLabel::class.java, EvaluateLabelBinder())
        // feedbackType is still null while the constructor runs, so this list always comes from
        // the Analysis configuration; a null result leaves the strip empty.
        getAnalysisFeedbackList()?.let { labels.addAll(it) }
        adapter.setItems(labels)
        MethodCollector.o(45708)
    }

    /**
     * Returns the cached view, or finds it with findViewById and caches it if it exists.
     */
    fun findCachedView(i: Int): View? {
        MethodCollector.i(45806)
        val cache = viewCache
        var view = cache[i]
        if (view == null) {
            view = findViewById(i)
            if (view != null) {
                cache[i] = view
            }
        }
        MethodCollector.o(45806)
        return view
    }

    private fun getAnalysisFeedbackList(): List<EvaluateLabel>? {
        MethodCollector.i(45751)
        val feedbackConf = getFeedbackConf(feedbackType ?: FeedbackType.Analysis)
        // Keeps the order of beginOptEvaluateLabelIds and maps each ID to the last matching label.
        // IDs with no match are dropped, so begin IDs [1, 2] over labels with IDs 2 and 1 give
        // [label 1, label 2]. Null if the configuration or its ID list is null.
        val list = feedbackConf?.beginOptEvaluateLabelIds?.map { id ->
            feedbackConf.evaluateLabels.lastOrNull { it.evaluateLabelId == id }
        }?.filterNotNull()
        MethodCollector.o(45751)
        return list
    }

    /**
     * Binds one EvaluateLabel per item and reads the outer view's feedbackType, questionId and
     * selectedPosition.
     */
    inner class EvaluateLabelBinder : KotlinItemViewBinder<EvaluateLabel>() {

        override fun getLayoutId(): Int {
            return 2131624501
        }

        override fun onBindViewHolder(kotlinViewHolder: KotlinViewHolder, evaluateLabel: EvaluateLabel) {
            updateBackground(kotlinViewHolder)
            updateItemSize(kotlinViewHolder)
            // Must come before the click listener is set, because the listener tests the
            // isSelected value computed here.
            updateSelectState(kotlinViewHolder, evaluateLabel)
            (kotlinViewHolder.containerView?.findViewById<View>(2131428547) as TextView).text = evaluateLabel.evaluateLabelDesc
            val feedBtn = kotlinViewHolder.containerView?.findViewById<View>(2131428109) as LinearLayout
            feedBtn.setSingleClickListener { view ->
                if (view.isSelected) {
                    view.isSelected = false
                    (kotlinViewHolder.containerView?.findViewById<View>(2131428547) as TextView)
                        .setTextColor(UiUtil.getColor(kotlinViewHolder.context, 2131099684))
                    feedbackListener?.onFeedbackCancel(questionId, evaluateLabel.evaluateLabelId)
                    selectedPosition = null
                } else {
                    // -1 matches no item, so the stored feedback no longer decides the selection
                    selectedPosition = if (selectedPosition == null) -1 else selectedPosition
                    // A non-Helpful label outside Wiki opens a follow-up dialog. A Helpful label,
                    // or any label under Wiki, is reported straight away.
                    if (evaluateLabel.evaluateLabelId != LabelKind.Helpful.value && feedbackType != FeedbackType.Wiki) {
                        val clickParams = JSONObject()
                        // Click event parameters are filled by the listener and tagged with the
                        // "no_help" argument.
                        feedbackListener?.appendEventParams(clickParams, "no_help")
                        EventReporter.onEvent("click_button", clickParams)
                        val builder = FeedbackDialog.Builder().setContext(kotlinViewHolder.itemView.context)
                        val dialogParams = JSONObject()
                        dialogParams.put("enter_mode", "analysis")
                        dialogParams.put("item_type", "feedback_popup")
                        feedbackListener?.appendEventParams(dialogParams)
                        val dialog = builder.setReportParams(dialogParams.toReportParams())
                            .setTitle("\u95ee\u9898\u53cd\u9988")
                            .setLabels(getNextLabels(evaluateLabel))
                            .build()
                        // Runs only on submit, so if the dialog is closed without submitting,
                        // selectedPosition stays at -1 and no item shows as selected.
                        dialog.onSubmitListener = { list: List<Int>, content: String? ->
                            feedbackListener?.onFeedback(feedbackType ?: FeedbackType.Analysis, questionId, list, content)
                            selectedPosition = kotlinViewHolder.adapterPosition
                            view.isSelected = true
                            this@EvaluateLabelBinder.adapter.notifyDataSetChanged()
                        }
                        dialog.show()
                    } else {
                        selectedPosition = kotlinViewHolder.adapterPosition
                        view.isSelected = true
                        // The direct path reports only this label's ID, with no text.
                        feedbackListener?.onFeedback(
                            feedbackType ?: FeedbackType.Analysis,
                            questionId,
                            listOf(evaluateLabel.evaluateLabelId),
                            null
                        )
                        ToastUtil.showToast("\u611f\u8c22\u53cd\u9988")
                    }
                }
                // Rebinds every item right after the click, before any dialog submission, so every
                // other item recomputes its selection against the new selectedPosition.
                this@EvaluateLabelBinder.adapter.notifyDataSetChanged()
            }
        }

        private fun updateSelectState(kotlinViewHolder: KotlinViewHolder, evaluateLabel: EvaluateLabel) {
            val view = kotlinViewHolder.itemView
            val feedBackEntity = view.getFeedBackEntity(questionId)
            val labelKind = feedBackEntity?.questionSearchFeedback?.labelKind
            // With no selection made in this view, an item is selected when the stored labelKind
            // value equals its label ID.
            if (selectedPosition == null) {
                (kotlinViewHolder.containerView?.findViewById<View>(2131428109) as LinearLayout).isSelected =
                    labelKind != null && labelKind.value == evaluateLabel.evaluateLabelId
            } else {
                val linearLayout2 = kotlinViewHolder.containerView?.findViewById<View>(2131428109) as LinearLayout
                val adapterPosition = kotlinViewHolder.adapterPosition
                val num = selectedPosition
                // Only the item whose adapter position equals selectedPosition is selected; -1
                // selects none.
                linearLayout2.isSelected = num != null && adapterPosition == num
            }
            (kotlinViewHolder.containerView?.findViewById<View>(2131428547) as TextView).setTextColor(
                if ((kotlinViewHolder.containerView?.findViewById<View>(2131428109) as LinearLayout).isSelected)
                    UiUtil.getColor(kotlinViewHolder.context, 2131099683)
                else UiUtil.getColor(kotlinViewHolder.context, 2131099684)
            )
            // The icon is swapped only for Helpful and Unhelpful labels, depending on the
            // selection state computed above.
            if (evaluateLabel.evaluateLabelId == LabelKind.Helpful.value) {
                if ((kotlinViewHolder.containerView?.findViewById<View>(2131428109) as LinearLayout).isSelected) {
                    (kotlinViewHolder.containerView?.findViewById<View>(2131428272) as ImageView).setImageResource(2131231322)
                } else {
                    (kotlinViewHolder.containerView?.findViewById<View>(2131428272) as ImageView).setImageResource(2131231323)
                }
            }
            if (evaluateLabel.evaluateLabelId == LabelKind.Unhelpful.value) {
                if ((kotlinViewHolder.containerView?.findViewById<View>(2131428109) as LinearLayout).isSelected) {
                    (kotlinViewHolder.containerView?.findViewById<View>(2131428272) as ImageView).setImageResource(2131231324)
                } else {
                    (kotlinViewHolder.containerView?.findViewById<View>(2131428272) as ImageView).setImageResource(2131231325)
                }
            }
        }

        private fun updateItemSize(kotlinViewHolder: KotlinViewHolder) {
            val layoutParams = kotlinViewHolder.itemView.layoutParams
            // Wiki uses 20dp of side padding and other types use 36dp.
            val horizontalPadding = (if (feedbackType == FeedbackType.Wiki) 20 else 36).toPx()
            // Two items fill the width. For example, a 1080px screen at density 3 gives (1080 - 36
            // - 2 * 108) / 2 = 414px.
            layoutParams.width = (ScreenUtils.getScreenWidth() - itemSpacing - horizontalPadding * 2) / 2
            kotlinViewHolder.itemView.layoutParams = layoutParams
            val marginLayoutParams = kotlinViewHolder.itemView.layoutParams as? ViewGroup.MarginLayoutParams
            if (marginLayoutParams != null) {
                // Only the first item gets a 12dp end margin, which forms the gap between it and
                // the next item.
                marginLayoutParams.marginEnd = if (kotlinViewHolder.adapterPosition == 0) 12.toPx() else 0
            }
            kotlinViewHolder.itemView.layoutParams = marginLayoutParams
        }

        /**
         * Reapplies the same drawable on each bind, so a recycled view never keeps a background it
         * had before.
         */
        private fun updateBackground(kotlinViewHolder: KotlinViewHolder) {
            (kotlinViewHolder.containerView?.findViewById<View>(2131428109) as LinearLayout).background =
                ResourcesCompat.getDrawable(kotlinViewHolder.itemView.context.resources, 2131232143, null)
        }

        fun getNextLabels(evaluateLabel: EvaluateLabel): List<CommonLabel>? {
            // Uses the current feedbackType, so it can read a different configuration than the one
            // that built the strip.
            val feedbackConf = this@FeedBackView.getFeedbackConf(feedbackType ?: FeedbackType.Analysis)
            // Maps each next-option ID to a CommonLabel from the last matching configuration label
            // and drops unmatched IDs; returns null when nextOptEvaluateLabelIds is null.
            return evaluateLabel.nextOptEvaluateLabelIds?.map { id ->
                val label = feedbackConf?.evaluateLabels?.lastOrNull { it.evaluateLabelId == id }
                if (label != null) CommonLabel(label.evaluateLabelId, label.evaluateLabelDesc) else null
            }?.filterNotNull()
        }
    }
}
