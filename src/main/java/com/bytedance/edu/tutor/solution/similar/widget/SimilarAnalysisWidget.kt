/*
 * Hosts a streamed analysis card for similar questions. It inflates one layout, keeps child views
 * in a lookup cache, and sends most calls to the CardThinkStreamingWidgetV3 found under id v2,
 * which holds a thinking stream and an answer stream. setContent stores the content type before
 * applyFormat builds the markdown config, because the colours depend on it. setAnalysisContent
 * then uses the same type to decide whether the thinking stream gets text. A lottie loading view
 * and the streaming widget take turns being visible, which is why isAnalysisLoading reads the
 * lottie's visibility.
 */
package com.bytedance.edu.tutor.solution.similar.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingType
import com.bytedance.edu.tutor.im.common.card.widgets.ThinkStreamingState
import com.bytedance.edu.tutor.im.common.card.widgets.ThinkWidget
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnalysisInfo
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisContentType
import com.bytedance.edu.tutor.solution.solution_v2.widget.CardThinkStreamingWidgetV3
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper
import com.bytedance.edu.tutor.stream.StreamView
import com.bytedance.edu.tutor.stream.TypingScene
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.PadAdapter
import com.edu.ev.latex.android.markdown.CustomMarkdownConfig
import com.edu.ev.latex.android.markdown.LlmImageRetryConfig
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.ev.latex.android.markdown.OrderedListConfig
import com.edu.ev.latex.android.markdown.a.SpanMarker
import com.edu.ev.latex.android.markdown.html.InlineStyleParser
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.style.ColorResolver
import com.google.android.flexbox.FlexboxLayout
import com.valreria.business.markdown.api.model.HeadingConfig
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.AnalysisFormatType

/**
 * A vertical LinearLayout whose children all come from one inflated layout. Every lookup goes
 * through getCachedView, so each id is resolved once per widget.
 */
class SimilarAnalysisWidget : LinearLayout {
    companion object

    private var msgUUID: String? = null
    /**
     * Picks the heading and list colours in applyFormat, and whether thinking text is set in
     * setAnalysisContent. Only setContent changes it.
     */
    private var contentType: AnalysisContentType = AnalysisContentType.ANALYSIS_ONLY
    private var maxHeight = 0
    /**
     * Child views keyed by resource id. getCachedView fills it lazily and nothing clears it, so a
     * child that is removed or replaced later is still returned from here.
     */
    var viewCache = mutableMapOf<Int, View>()
    @JvmOverloads
    constructor(context: Context,
        attributeSet: AttributeSet? = null,
        defStyleInt: Int = 0) : super(context, attributeSet, defStyleInt) {
            contentType = AnalysisContentType.ANALYSIS_ONLY
            orientation = VERTICAL
            // Inflation must come before any getCachedView call. A lookup made earlier would find
            // nothing, and since null results are not cached it would just be repeated later.
            inflate(context, 2131624332, this)
            clipChildren = false
            (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.also {
                // Both the thinking stream and the answer stream get the Solution typing scene. If
                // the v2 view is missing, the safe calls skip quietly.
                it.getThinkingAbility()?.setScene(TypingScene.Solution)
            }
            (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.also {
                it.getStreamingAbility()?.setScene(TypingScene.Solution)
            }

    }

    /**
     * Hiding also hides cl, and showing re-shows it.
     */
    fun updateAnalysisSection(isHidden: Boolean, isAnalysisOnly: Boolean) {
        if (isHidden) {
            // These casts are non-null, so this method throws if the layout lacks any of cl, co,
            // cm, cn or cp.
            hide(getCachedView(R.id.cl) as View)
            hide(getCachedView(R.id.co) as LinearLayout)
            hide(getCachedView(R.id.cm) as Space)
        } else {
            show(getCachedView(R.id.cl) as View)
            show(getCachedView(R.id.co) as LinearLayout)
            show(getCachedView(R.id.cm) as Space)
            // Analysis-only drops the cn icon and uses a 16dp gap with the first colour and title.
            // Otherwise the icon comes back with a 24dp gap and the second colour and title. The
            // hidden branch leaves cn and cp untouched.
            if (isAnalysisOnly) {
                hide(getCachedView(R.id.cn) as ImageView)
                (getCachedView(R.id.cm) as Space).setHeight(16.dpToPx())
                (getCachedView(R.id.cp) as TextView).setTextColor(resources.getColor(2131099863))
                (getCachedView(R.id.cp) as TextView).text = "\u89e3\u6790"
            } else {
                show(getCachedView(R.id.cn) as ImageView)
                (getCachedView(R.id.cm) as Space).setHeight(24.dpToPx())
                (getCachedView(R.id.cp) as TextView).setTextColor(resources.getColor(2131100066))
                (getCachedView(R.id.cp) as TextView).text = "\u89e3\u7b54"
            }
        }
    }
    fun applyFormat(
        format: AnalysisFormatType,
        llmImageRetryConfig: LlmImageRetryConfig?
    ) {
        // ANALYSIS_ONLY uses a resolved theme colour for ordered-list markers. Every other type
        // uses a fixed ARGB colour with alpha 0x1A.
        val orderedListTxtColor = if (contentType == AnalysisContentType.ANALYSIS_ONLY) {
            ColorResolver.resolveColor(2131100022)
        } else {
            Color.parseColor("#1A383BFF")
        }
        // Quick and Both switch on the new markdown style and the new underline style together.
        // Any other format switches both off.
        val newStyleSwitcher =
            format == AnalysisFormatType.AnalysisFormatType_Quick || format == AnalysisFormatType.AnalysisFormatType_Both
        (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.also {
            (it.getStreamingAbility()?.getStreamTextView() as? MarkdownTextView)?.also { textView ->
                val customMarkdownConfig = CustomMarkdownConfig(
                    orderedListConfig = OrderedListConfig(orderedListTxtColor),
                    imgUnit = "dp",
                    useNewStyle = newStyleSwitcher,
                    supportNewUnderlineStyle = newStyleSwitcher,
                    headingConfig = HeadingConfig(
                        if (contentType == AnalysisContentType.ANALYSIS_ONLY) {
                            it.resources.getColor(2131100021)
                        } else {
                            it.resources.getColor(2131100064)
                        }
                    ),
                    llmImageRetryConfig = llmImageRetryConfig
                )
                // The config is applied only when the stream's text view is a MarkdownTextView.
                // Any other view keeps its current config.
                textView.setMarkdownConfig(config = customMarkdownConfig)
            }
        }
    }


    fun setMaxHeight(maxHeight: Int) {
        // Stored here and also forwarded. setAnalysisContent passes 0 for parent mode.
        this.maxHeight = maxHeight
        (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.setAnalysisMaxHeight(maxHeight)
    }

    fun isAnalysisLoading(): Boolean {
        val lottieView: TutorLottieAnimationView? = getCachedView(R.id.ct) as TutorLottieAnimationView?
        return lottieView != null && lottieView.visibility == View.VISIBLE
    }

    fun showAnalysisLoading(show: Boolean) {
        ALog.e("AnalysisAreaWidgetV3", "Analysis showAnalysisLoading show=$show,msgUUID:${msgUUID}")
        // Showing loads the animation from the images asset folder each time before playing it.
        // Hiding cancels the animation before hiding the view. Either way the streaming widget
        // ends up with the opposite visibility, so only one of the two is on screen.
        if (show) {
            (getCachedView(R.id.ct) as TutorLottieAnimationView?)?.apply {
                show(this)
                setImageAssetsFolder("images")
                setAnimation("qiPaoJiaZai.json")
                playAnimation()
            }
        } else {
            (getCachedView(R.id.ct) as TutorLottieAnimationView?)?.cancelAnimation()
            (getCachedView(R.id.ct) as TutorLottieAnimationView?)?.let { hide(it) }
        }
        (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.setWidgetVisible(show.not())
    }

    fun setWikiListener(wikiListener: InlineStyleParser) {
        (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.getStreamingAbility()?.getRichTextView()?.setTutorWikiListener(wikiListener)
    }

    fun setQaWidgetListener(qaWidgetListener: SpanMarker) {
        (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.getStreamingAbility()?.getRichTextView()?.setTutorQaWidgetListener(qaWidgetListener)

    }

    fun getStreamingAbility(): StreamView? {
        return (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.getStreamingAbility()
    }

    fun getThinkingAbility(): StreamView? {
        return (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.getThinkingAbility()
    }

    fun getWikiLayout() : FlexboxLayout {
        return getCachedView(R.id.a73) as FlexboxLayout
    }

    private var goToIdentifyCallback: (() -> Unit)? = null
    fun setGoToIdentifyCallback(onGoToIdentifyClick: () -> Unit) {
        goToIdentifyCallback = onGoToIdentifyClick
    }

    fun setParseEndCallback(block: (Spannable) -> Unit) {
        (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.getStreamingAbility()?.getRichTextView()?.setParseEndCallback(block)
    }

    fun setThinkingEndCallback(block: (Spannable) -> Unit) {
        (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.getThinkingAbility()?.getRichTextView()?.setParseEndCallback(
            block
        )
    }

    fun updateMarkdownMaxWidth(isFullScreen: Boolean) {
        (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.getStreamingAbility()?.getRichTextView()?.apply {
            // The width comes from the full-screen flag for the Similar scene. refreshTextLayout
            // then re-lays out text already shown, a step resetMarkdownMaxWidth does not take.
            setMarkdownMaxWidth(
                maxWidth = OrientationAdaptHelper.getAnalysisDisplayWidth(
                    isFullScreen, OrientationAdaptHelper.AdaptScene.Similar
                )
            )
            (this as? MarkdownTextView)?.refreshTextLayout()
        }
    }

    fun resetMarkdownMaxWidth() {
        (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.getStreamingAbility()?.getRichTextView()?.apply {
            // Passes PadAdapter.isNotPad() where updateMarkdownMaxWidth passes the full-screen
            // flag, so this width depends only on the device type.
            setMarkdownMaxWidth(
                maxWidth = OrientationAdaptHelper.getAnalysisDisplayWidth(
                    PadAdapter.isNotPad(), OrientationAdaptHelper.AdaptScene.Similar
                )
            )
        }
    }

    fun setThinkingMarkdownContentMaxWidth(maxWidth: Int) {
        (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.getThinkingAbility()?.getRichTextView()?.apply {
            setMarkdownMaxWidth(maxWidth)
        }
    }

    /**
     * Hands the task id, streaming type and sync flag to the streaming widget, which decides how
     * to render them.
     */
    private fun updateStreamingWidget(
        streamingTaskUuid: String,
        msgType: CardStreamingType,
        syncRender: Boolean
    ) {
        ALog.e("AnalysisAreaWidgetV3", "updateStreamingWidget,taskId:${streamingTaskUuid},type:${msgType},isStreaming:${syncRender},msgUUID:${msgUUID}")
        (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.updateStreamingState(
            taskId = streamingTaskUuid,
            msgType,
            syncRender,
        )
    }

    fun setContent(
        type: AnalysisContentType,
        streamingTaskUuid: String,
        streamingTaskType: CardStreamingType,
        msgUuid: String?,
        syncRender: Boolean,
        formatType: AnalysisFormatType,
        llmImageRetryConfig: LlmImageRetryConfig?
    ) {
        // Must run before applyFormat, which reads contentType to choose colours.
        contentType = type
        applyFormat(formatType, llmImageRetryConfig)
        (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.apply {
            this.msgUUID = msgUuid
        }
        (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.findViewById<ThinkWidget>(R.id.axi)
            ?.apply {
                // Fades in the ThinkWidget with id axi, searching only inside the v2 view.
                fadeIn()
            }
        // The streaming state is set last, after the format and message id are in place.
        updateStreamingWidget(streamingTaskUuid, streamingTaskType, syncRender)
    }

    fun setAnalysisContent(
        analysisContent: AnalysisInfo?
    ) {
        ALog.e("AnalysisAreaWidgetV3", "setAnalysisContent,analysisContent:${analysisContent},msgUUID:${msgUUID}")
        // Parent mode passes 0. Otherwise the cap is 276dp converted to pixels.
        setMaxHeight(
            if (analysisContent?.isParentMode == true) {
                0
            } else {
                276.dpToPx()
            }
        )
        // Joins the two ids with no separator. resultId "r1" and solutionUUID "s9" give "r1s9",
        // and if both are null the task id is empty.
        val taskId = "${analysisContent?.resultId ?: ""}${analysisContent?.solutionUUID ?: ""}"
        // Thinking streams only when the type is ANALYSIS_WITH_THINKING and the think text is
        // non-empty. A null or empty think falls back to ONLY_STREAMING.
        val type = if (contentType == AnalysisContentType.ANALYSIS_WITH_THINKING) {
            if (analysisContent?.thinkContent?.think.isNullOrEmpty().not()) {
                CardStreamingType.THINKING_WITH_STREAMING
            } else CardStreamingType.ONLY_STREAMING
        } else {
            CardStreamingType.ONLY_STREAMING
        }
        // syncRender is fixed to false here, whereas setContent takes it from its caller. The
        // state is updated before any text is set.
        updateStreamingWidget(taskId, type, false)
        (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.getStreamingAbility()?.apply {
            // A null content or analysis sets empty text rather than keeping the previous text.
            setRichText(analysisContent?.analysisContent?.analysis ?: "")
        }
        // Thinking text is set whenever the type allows thinking, even if it is empty. So an
        // ANALYSIS_WITH_THINKING card without think text gets empty text in the thinking view.
        if (contentType == AnalysisContentType.ANALYSIS_WITH_THINKING) {
            (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.getThinkingAbility()?.apply {
                setRichText(analysisContent?.thinkContent?.think ?: "")
            }
        }

    }

    // The title row names the section: "解答" with its icon when reasoning is on, "解析" otherwise;
    // it is hidden when the answer has no title.
    fun setIdentityInfoVisible(isReasoningOn: Boolean, hasAnswerTitle: Boolean) {
        // Both flags are inverted: no answer title means the section is hidden, and reasoning off
        // means analysis-only.
        updateAnalysisSection(!hasAnswerTitle, !isReasoningOn)
    }

    // The thinking panel takes the pale colour that the compressed think panel masks with.
    fun setThinkingBackground() {
        (getCachedView(R.id.axi) as ThinkWidget?)?.setBackgroundColor(CardThinkStreamingWidgetV3.backgroundColor)
    }

    // Without reasoning there is nothing to think, so the thinking part counts as finished and the
    // answer streams at once; otherwise the thinking part starts over.
    fun setFlowThinkingAbilityFinishThinking(finished: Boolean) {
        (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.updateThinkState(
            if (finished) ThinkStreamingState.FINISH else ThinkStreamingState.INIT
        )
    }

    fun stopAnalysisStreaming() {
        (getCachedView(R.id.v2) as CardThinkStreamingWidgetV3?)?.recycleTask()
    }

    // Looks a child view up by id once and keeps it for later calls.
    fun getCachedView(id: Int): View? {
        // A cache hit returns at once. On a miss, findViewById searches the whole subtree,
        // including views nested inside v2.
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = findViewById(id)
            // Missing ids are not stored, so they are searched again on every call and a view
            // added later can still be found.
            if (cachedView != null) {
                viewCache[id] = cachedView
            }
        }
        return cachedView
    }
}
