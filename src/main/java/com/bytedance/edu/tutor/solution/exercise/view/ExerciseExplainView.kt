/*
 * Shows an exercise's answer and analysis in one of three states held in a private field: hidden,
 * a tappable brief line, or a detail area with a placeholder. The host calls bind to supply the
 * model and retry action, setState to switch states, setAnswerContent and setTypingService to fill
 * content, and showLoadError when loading fails, after which retry gets the bound model back.
 * Hiding collapses the view's height to zero and saves the old height, which the next visible
 * state restores once. Child views are found through getCachedView, which remembers each
 * successful lookup by id.
 */
package com.bytedance.edu.tutor.solution.exercise.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.render.RichTextView
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseExplainModel
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseExplainState
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.typing.TypingTextView
import com.bytedance.edu.tutor.typing.markdown.DefaultMarkdownParser
import com.bytedance.edu.tutor.typing.service.TypingService
import com.bytedance.edu.tutor.utils.PadAdapter
import com.edu.ev.latex.android.markdown.CustomMarkdownConfig
import com.edu.ev.latex.android.markdown.OrderedListConfig
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.guix.style.ColorResolver
import com.valreria.business.markdown.api.model.HeadingConfig

class ExerciseExplainView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Maps a view id to its found child; filled lazily by getCachedView and never cleared.
     */
    private val viewCache = mutableMapOf<Int, View>()

    var model: ExerciseExplainModel? = null
    var retryCallback: ((model: ExerciseExplainModel?) -> Unit)? = null
    var showDetailCallback: (() -> Unit)? = null

    private var state = ExerciseExplainState.HIDE
    private var savedHeight: Int? = null

    // the layout has to be inflated before the views below are looked up
    init {
        LayoutInflater.from(context).inflate(2131624748, this, true)
    }

    private val briefTextView: TextView = findViewById(R.id.tv_brief)
    private val detailLayout: LinearLayout = findViewById(R.id.fl_detail)
    private var analysisTextView: TypingTextView? = this.findViewById(R.id.tv_analysis)
    private var placeholderView: FrameLayout? = this.findViewById(R.id.fl_placeholder)

    init {
        briefTextView.setClickListener {
            showDetailCallback?.invoke()
        }
        // Answer and analysis markdown are capped at screen width minus 40dp; for example a 1080
        // px wide screen at density 3 gives 1080 - 120 = 960 px.
        getCachedView<RichTextView>(R.id.tv_answer)?.setMarkdownMaxWidth(ScreenUtils.getScreenWidth(context) - 40.dpToPx())
        analysisTextView?.getMarkdownTextView()?.setMarkdownMaxWidth(ScreenUtils.getScreenWidth(context) - 40.dpToPx())
        // Applies the starting HIDE state; if layoutParams is still null here, hideView returns
        // before saving a height.
        updateStateView()
    }

    fun bind(model: ExerciseExplainModel, retry: (ExerciseExplainModel?) -> Unit) {
        this.model = model
        retryCallback = retry
    }

    /**
     * An empty answer hides the text, title and divider but still shows answer_layout; otherwise
     * the text is set first so its length-based appearance applies before it is shown.
     */
    fun setAnswerContent(answerString: String) {
        if (answerString.isEmpty()) {
            getCachedView<View>(R.id.tv_answer)?.hide()
            getCachedView<View>(R.id.answer_layout)?.show()
            getCachedView<View>(R.id.tv_answer_title)?.hide()
            getCachedView<View>(R.id.answer_divider)?.hide()
        } else {
            getCachedView<RichTextView>(R.id.tv_answer)?.setLaTeXText(answerString)
            applyAnswerTextAppearance(answerString)
            getCachedView<View>(R.id.tv_answer)?.show()
            getCachedView<View>(R.id.answer_layout)?.show()
            getCachedView<View>(R.id.tv_answer_title)?.show()
            getCachedView<View>(R.id.answer_divider)?.show()
        }
    }

    /**
     * Picks a text appearance by character count: 1 character uses the first, 2 to 20 the second,
     * 21 or more the third; for example "x = 5" has 5 characters and gets the second. Null or
     * empty input returns without changing anything.
     */
    private fun applyAnswerTextAppearance(answer: String?) {
        val length = answer?.length ?: 0
        if (length <= 0) return
        if (length <= 1) {
            getCachedView<RichTextView>(R.id.tv_answer)?.getTextView()?.setTextAppearance(2131951855)
        } else if (2 <= length && length < 21) {
            getCachedView<RichTextView>(R.id.tv_answer)?.getTextView()?.setTextAppearance(2131951861)
        } else {
            getCachedView<RichTextView>(R.id.tv_answer)?.getTextView()?.setTextAppearance(2131951862)
        }
    }

    /**
     * Shows the detail layout and hides the error view, reversing showLoadError; the analysis view
     * is made visible only for non-empty text, while its content comes from the typing service
     * bound in setTypingService.
     */
    fun setAnalysisContent(analysisString: String) {
        detailLayout.show()
        getCachedView<TutorBaseEmptyView>(R.id.empty_view)?.hide()
        getCachedView<TypingTextView>(R.id.tv_analysis)?.setVisibility(if (analysisString.isNotEmpty()) View.VISIBLE else View.GONE)
    }

    fun setState(state: ExerciseExplainState) {
        // Skipping an unchanged state matters for HIDE: running hideView twice would save the
        // already-zero height and lose the real one.
        if (this.state == state) {
            return
        }
        this.state = state
        updateStateView()
    }

    private fun updateStateView() {
        when (state) {
            ExerciseExplainState.HIDE -> {
                hideView()
            }

            ExerciseExplainState.BRIEF -> {
                showBriefView()
            }

            ExerciseExplainState.DETAIL -> {
                showDetailView()
            }
        }
    }

    private fun hideView() {
        this.setVisibility(GONE)
        val params = this.layoutParams ?: return
        // Keeps the current height so restoreHeight can put it back; a null layoutParams skips the
        // collapse.
        savedHeight = params.height
        params.height = 0
        this.layoutParams = params
    }

    private fun showBriefView() {
        this.setVisibility(VISIBLE)
        restoreHeight()
        briefTextView.setVisibility(VISIBLE)
        placeholderView?.setVisibility(GONE)
    }

    private fun showDetailView() {
        this.setVisibility(VISIBLE)
        restoreHeight()
        briefTextView.setVisibility(GONE)
        placeholderView?.setVisibility(VISIBLE)
    }

    private fun restoreHeight() {
        // Acts only after a hide saved a height, and clears it so the value is restored once.
        val height = savedHeight ?: return
        val params = this.layoutParams ?: return
        params.height = height
        this.layoutParams = params
        savedHeight = null
    }

    /**
     * 设置打印机
     */
    fun setTypingService(analysisTypingService: TypingService) {
        val parser = DefaultMarkdownParser()
        // The parser renders into the analysis view's markdown view and parses the typing service's
        // text, set through setMarkdownParser below.
        parser.bindView(analysisTextView?.getMarkdownTextView())

        // Width comes from the photo-search scene setting for pad or phone, not from this view's
        // measured width.
        parser.screenWidth =
            OrientationAdaptHelper.getAnalysisDisplayWidth(
                PadAdapter.isPad, OrientationAdaptHelper.AdaptScene.PhotoSearch
            )

        parser.setMarkdownConfig(getCustomMarkdownConfig())

        // The parser is fully configured before it is handed to the service and the service is
        // bound to the view.
        analysisTypingService.setMarkdownParser(parser)
        analysisTextView?.apply {
            show()
            bindService(analysisTypingService)
        }
    }

    private fun getCustomMarkdownConfig() = CustomMarkdownConfig(
        orderedListConfig = OrderedListConfig(ColorResolver.resolveColor(2131100069)),
        imgUnit = "dp",
        headingConfig = HeadingConfig(resources.getColor(2131100021))
    )

    fun showLoadError() {
        getCachedView<TutorBaseEmptyView>(R.id.empty_view)?.apply {
            show()
            // Retry passes the current model, which is null if bind was never called.
            this.updateStatus(LoadResult.NET_ERROR) { retryCallback?.invoke(model) }
        }
        detailLayout.hide()
    }

    //优先使用缓存的view
    fun <R : View?> getCachedView(viewId: Int): R? {
        var cachedView = viewCache[viewId]
        if (cachedView == null) {
            cachedView = this.findViewById<View>(viewId)
            cachedView?.let { viewCache[viewId] = it }
        }
        return cachedView as? R
    }
}
