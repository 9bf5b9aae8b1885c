/*
 * A vertical LinearLayout that shows one solution's analysis, optionally with deep thinking, by
 * inflating its layout and routing almost every call to a child CardThinkStreamingWidgetV3 and its
 * streaming and thinking abilities. Content reaches the child in two ways: bindTypingServices
 * attaches markdown parsers to typing services that stream text, while setAnalysisContent writes
 * the finished text directly when no typing service is bound. The contentType saved by bindContent
 * decides both the markdown style built in buildMarkdownConfig and whether a thinking section is
 * used, so bindContent should run before the content is set. heavyMode and maxHeight are forwarded
 * to child widgets as soon as they are assigned.
 */
package com.bytedance.edu.tutor.solution.solution_v2.widget

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingType
import com.bytedance.edu.tutor.im.common.card.widgets.IdentifyMode
import com.bytedance.edu.tutor.im.common.card.widgets.ParentIdentifyWidget
import com.bytedance.edu.tutor.im.common.card.widgets.ThinkWidget
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnalysisInfo
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper
import com.bytedance.edu.tutor.stream.TypingScene
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.bytedance.edu.tutor.typing.markdown.DefaultMarkdownParser
import com.bytedance.edu.tutor.typing.service.TypingService
import com.bytedance.edu.tutor.utils.PadAdapter
import com.edu.ev.latex.android.markdown.CustomMarkdownConfig
import com.edu.ev.latex.android.markdown.LlmImageRetryConfig
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.ev.latex.android.markdown.OrderedListConfig
import com.edu.ev.latex.android.markdown.html.TutorWikiListener
import com.edu.ev.latex.android.markdown.qa.TutorQaWidgetListener
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.style.ColorResolver
import com.google.android.flexbox.FlexboxLayout
import com.valreria.business.markdown.api.model.HeadingConfig
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.AnalysisFormatType
import org.json.JSONObject

/**
 * Hosts the title row, a loading animation, the streaming and thinking card and a parent-identify
 * entry, and keeps the markdown parsers it creates so that later state changes can update them.
 */
class AnalysisAreaWidgetV3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Key of the last flags applied by updateTitleVisibility; it starts empty, so the first call
     * is never skipped.
     */
    private var lastState = ""
    /**
     * Read by buildMarkdownConfig and setAnalysisContent; it keeps this default until bindContent
     * replaces it.
     */
    private var contentType = AnalysisContentType.ANALYSIS_ONLY
    private var msgUUID: String? = null
    /**
     * Both parsers stay null until bindTypingServices creates them, so the parser updates in
     * updateMarkdownConfig and updateParserState do nothing before that call.
     */
    private var analysisParser: DefaultMarkdownParser? = null
    private var deepThinkParser: DefaultMarkdownParser? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.layout_analysis_area_widget_v3, this)
        clipChildren = false
        // Both identify entries run the same handler: the callback, if one is set, runs first, and
        // then a click event is tracked. heavyMode is read at click time, so the tracked
        // button_type follows the latest mode.
        findViewById<LinearLayout>(R.id.af3)?.setClickListener {
            goToIdentifyCallback?.invoke()
            JSONObject().apply {
                put("button_type", if (heavyMode) "switch_mode" else "switch_mode_new")
            }.run {
                TutorEventTracker.trackEvent("click_button", this, context = context)
            }
        }

        findViewById<ParentIdentifyWidget>(R.id.af4)?.setClickCallback {
            goToIdentifyCallback?.invoke()
            JSONObject().apply {
                put("button_type", if (heavyMode) "switch_mode" else "switch_mode_new")
            }.run {
                TutorEventTracker.trackEvent("click_button", this, context = context)
            }
        }

        // The child reports a height, and the identify entry is shown only when that height equals
        // the limit given through maxHeight. For example, with maxHeight at 126dp in pixels, a
        // reported height of exactly that value shows it.
        findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.setMaxHeightObserver { height ->
            if (maxHeight == height) {
                setParentIdentifyVisible(true)
            }
        }
        // The thinking and streaming abilities both receive the Solution typing scene here, before
        // any content is bound.
        findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.getThinkingAbility()?.setScene(TypingScene.Solution)
        findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.getStreamingAbility()?.setScene(TypingScene.Solution)
    }

    //重度模式隐藏标题区；否则按是否仅解析、是否流式切换分隔线与标题样式，状态未变时跳过
    fun updateTitleVisibility(isHeavy: Boolean, onlyAnalysisThinking: Boolean, isStreaming: Boolean) {
        // Joins the three flags into a key such as "false-true-false"; a second call with the same
        // flags returns right away, so repeated calls cost nothing.
        val state = "$isHeavy-$onlyAnalysisThinking-$isStreaming"
        if (state == lastState) return
        lastState = state

        if (isHeavy) {
            hide(findViewById<View>(R.id.cl))
            hide(findViewById<LinearLayout>(R.id.co))
            hide(findViewById<Space>(R.id.cm))
        } else {
            show(findViewById<LinearLayout>(R.id.co))
            show(findViewById<Space>(R.id.cm))
            // The wider 20dp spacing and the extra view appear when only the analysis column is
            // shown or when streaming is set; otherwise the spacing shrinks to 10dp. For example,
            // flags (false, false, false) hide that view and use 10dp.
            if (onlyAnalysisThinking || isStreaming) {
                show(findViewById<View>(R.id.cl))
                findViewById<Space>(R.id.cm).setHeight(20.dpToPx())
            } else {
                hide(findViewById<View>(R.id.cl))
                findViewById<Space>(R.id.cm).setHeight(10.dpToPx())
            }

            if (onlyAnalysisThinking) {
                //只有一栏时
                hide(findViewById<ImageView>(R.id.cn))
                findViewById<TextView>(R.id.cp).setTextColor(resources.getColor(R.color.upstairs_solution_border_color))
                findViewById<TextView>(R.id.cp).text = "解析"
            } else {
                //有深度思考融合时
                show(findViewById<ImageView>(R.id.cn))
                findViewById<TextView>(R.id.cp).setTextColor(resources.getColor(R.color.solution_accelerate_tab_title_color))
                findViewById<TextView>(R.id.cp).text = "解答"
            }
        }
    }

    /**
     * The title row of a search result: one column titled 解析 unless the deep thinking continues
     * into it; the divider shows only when an answer or a stem stands above the analysis.
     */
    fun updateAnalysisState(isDeepContinueOn: Boolean, isAnswerChecked: Boolean, hasStemContent: Boolean) {
        // Passes the current heavyMode, so changing heavyMode and calling this again reapplies the
        // title row only if the combined key differs from the last one.
        updateTitleVisibility(heavyMode, onlyAnalysisThinking = !isDeepContinueOn, isStreaming = isAnswerChecked || hasStemContent)
    }

    /**
     * The deep-think part of the area takes touches only while enabled.
     */
    fun setDeepThinkEnabled(enabled: Boolean) {
        findViewById<ThinkWidget>(R.id.axi)?.isEnabled = enabled
    }

    /**
     * The config is built from the contentType saved at the time of the call. Before
     * bindTypingServices the parser is null, and only the child's stream text view is updated,
     * provided it is a MarkdownTextView.
     */
    fun updateMarkdownConfig(formatType: AnalysisFormatType, retryConfig: LlmImageRetryConfig?) {
        (findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.getStreamingAbility()?.getStreamTextView() as?
                MarkdownTextView)?.setMarkdownConfig(buildMarkdownConfig(formatType, retryConfig))
        analysisParser?.setMarkdownConfig(buildMarkdownConfig(formatType, retryConfig))
    }

    private fun buildMarkdownConfig(
        formatType: AnalysisFormatType?,
        retryConfig: LlmImageRetryConfig?
    ): CustomMarkdownConfig {
        val orderListTextColor =
            ColorResolver.instance.resolveColor(R.color.markdown_body_text_color)
        // The new style and underline apply when the format matches the content type.
        // ANALYSIS_ONLY takes Quick or Both, and ANALYSIS_WITH_THINKING takes DeepThink or Both.
        // For example, ANALYSIS_ONLY with DeepThink gives false, and a null formatType always
        // gives false.
        val adjustFormatStyle = (contentType == AnalysisContentType.ANALYSIS_ONLY && (formatType == AnalysisFormatType.AnalysisFormatType_Quick ||
                formatType == AnalysisFormatType.AnalysisFormatType_Both)) ||
                (contentType == AnalysisContentType.ANALYSIS_WITH_THINKING && (formatType == AnalysisFormatType.AnalysisFormatType_DeepThink ||
                        formatType == AnalysisFormatType.AnalysisFormatType_Both))
        return CustomMarkdownConfig(
            orderedListConfig = OrderedListConfig(
                listItemColor = orderListTextColor
            ),
            imgUnit = "dp",
            useNewStyle = adjustFormatStyle,
            supportNewUnderlineStyle = adjustFormatStyle,
            headingConfig = HeadingConfig(
                headingColor = if (contentType == AnalysisContentType.ANALYSIS_ONLY) {
                    resources.getColor(R.color.hippo_color_444)
                } else {
                    resources.getColor(R.color.color_808285)
                }
            ),
            llmImageRetryConfig = retryConfig
        )
    }

    /**
     * The loading state is read from the animation view's visibility, so it matches the last
     * showAnalysisLoading call.
     */
    fun isAnalysisLoading() =
        findViewById<TutorLottieAnimationView>(R.id.ct)?.visibility == View.VISIBLE

    fun showAnalysisLoading(show: Boolean) {
        ALog.e("AnalysisAreaWidgetV3", "Analysis showAnalysisLoading show=$show,msgUUID:$msgUUID")
        // The loading animation and the streaming card take turns being visible: showing the
        // loading animation hides the card, and hiding the animation cancels it and shows the card
        // again.
        if (show) {
            findViewById<TutorLottieAnimationView>(R.id.ct)?.apply {
                show(this)
                setImageAssetsFolder("images")
                setAnimation("qiPaoJiaZai.json")
                playAnimation()
            }
        } else {
            findViewById<TutorLottieAnimationView>(R.id.ct)?.cancelAnimation()
            findViewById<TutorLottieAnimationView>(R.id.ct)?.let { hide(it) }
        }
        findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.setWidgetVisible(!show)
    }

    fun setWikiListener(listener: TutorWikiListener) {
        findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.getStreamingAbility()?.getRichTextView()?.setTutorWikiListener(
            listener
        )
    }

    fun setQaWidgetListener(listener: TutorQaWidgetListener) {
        findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.getStreamingAbility()?.getRichTextView()?.setTutorQaWidgetListener(
            listener
        )
    }

    fun getStreamingAbility() = findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.getStreamingAbility()

    fun getThinkingAbility() = findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.getThinkingAbility()

    fun getWikiLayout(): FlexboxLayout = findViewById(R.id.a73)

    fun setParentIdentifyVisible(show: Boolean) {
        findViewById<LinearLayout>(R.id.af3)?.visibility = if (show) View.VISIBLE else View.GONE
        findViewById<ParentIdentifyWidget>(R.id.af4)?.let { show(it) }
    }

    /**
     * A true flag attaches the callback to the streaming card itself; a false flag attaches it to
     * the rich text view of the card's streaming ability.
     */
    fun setParseEndCallback(isAnalysisContent: Boolean, callback: (Spannable) -> Unit) {
        if (isAnalysisContent) {
            findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.setParseEndCallback(callback)
        } else {
            findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.getStreamingAbility()?.getRichTextView()?.setParseEndCallback(
                callback
            )
        }
    }

    fun setRenderEndCallback(callback: (TypingStreamStatus) -> Unit) {
        findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.setRenderEndCallback(callback)
    }

    fun setThinkingEndCallback(callback: (Spannable) -> Unit) {
        findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.getThinkingAbility()?.getRichTextView()?.setParseEndCallback(
            callback
        )
    }

    fun setStreamingMarkdownContentMaxWidth(maxWidth: Int) {
        findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.getStreamingAbility()?.getRichTextView()?.setMarkdownMaxWidth(
            maxWidth
        )
    }

    fun setThinkingMarkdownContentMaxWidth(maxWidth: Int) {
        findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.getThinkingAbility()?.getRichTextView()?.setMarkdownMaxWidth(
            maxWidth
        )
    }

    private fun updateStreamingWidget(
        taskId: String,
        type: CardStreamingType,
        isStreaming: Boolean
    ) {
        ALog.e(
            "AnalysisAreaWidgetV3",
            "updateStreamingWidget,taskId:$taskId,type:$type,isStreaming:$isStreaming,msgUUID:$msgUUID"
        )
        // Only the streaming widget acts on this call; this method adds only the log line.
        findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.updateStreamingState(
            taskId,
            type,
            isStreaming
        )
    }

    /**
     * Setting this switches the parent-identify widget between ANALYSIS_ANSWER (true) and ANALYSIS
     * (false). It is also read when clicks are tracked and by updateAnalysisState.
     */
    var heavyMode = false
        set(value) {
            field = value
            findViewById<ParentIdentifyWidget>(R.id.af4)?.setMode(if (value) IdentifyMode.ANALYSIS_ANSWER else IdentifyMode.ANALYSIS)
        }

    private var goToIdentifyCallback: (() -> Unit)? = null

    fun setGoToIdentifyCallback(callback: () -> Unit) {
        goToIdentifyCallback = callback
    }

    /**
     * Forwarded to the card as its analysis height limit, and compared with the heights that the
     * card reports through the observer set in init.
     */
    var maxHeight = 0
        set(value) {
            field = value
            findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.setAnalysisMaxHeight(value)
        }

    fun bindContent(
        contentType: AnalysisContentType,
        taskId: String,
        type: CardStreamingType,
        msgUUID: String?,
        isStreaming: Boolean,
        formatType: AnalysisFormatType,
        llmImageRetryConfig: LlmImageRetryConfig?
    ) {
        // contentType must be stored before updateMarkdownConfig runs, because the config is built
        // from it.
        this.contentType = contentType
        updateMarkdownConfig(formatType, llmImageRetryConfig)
        findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.msgUUID = msgUUID
        // The ThinkWidget is found inside the card, so the fade-in applies to the thinking section
        // of the card.
        findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.findViewById<ThinkWidget>(R.id.axi)?.fadeIn()
        updateStreamingWidget(
            taskId,
            type,
            isStreaming
        )
    }

    fun bindTypingServices(
        analysisTypingService: TypingService,
        thinkTypingService: TypingService?,
        taskId: String,
        formatType: AnalysisFormatType,
        llmImageRetryConfig: LlmImageRetryConfig?,
        isWrongbook: Boolean = false
    ) {
        // Each call creates new parsers that replace the old ones. They start with streamingDone
        // set to isNotPad and a width that depends on the scene: WrongBook when isWrongbook is
        // true, PhotoSearch otherwise.
        analysisParser = DefaultMarkdownParser()
        analysisParser?.bindView(findViewById<CardThinkStreamingWidgetV3>(R.id.v2).getTypingTextViewV2()?.getMarkdownTextView())
        analysisParser?.streamingDone = PadAdapter.isNotPad()
        analysisParser?.screenWidth = OrientationAdaptHelper.getAnalysisDisplayWidth(
            PadAdapter.isNotPad(),
            if (isWrongbook) {
                OrientationAdaptHelper.AdaptScene.WrongBook
            } else {
                OrientationAdaptHelper.AdaptScene.PhotoSearch
            }
        )
        analysisParser?.setMarkdownConfig(buildMarkdownConfig(formatType, llmImageRetryConfig))
        analysisTypingService.setMarkdownParser(analysisParser)

        // The thinking parser is created only when a thinking service is given. Without one, the
        // card is bound with a null thinking service.
        if (thinkTypingService != null) {
            deepThinkParser = DefaultMarkdownParser()
            deepThinkParser?.bindView(
                findViewById<ThinkWidget>(R.id.axi)?.getTypingTextView()?.getMarkdownTextView()
            )
            deepThinkParser?.streamingDone = PadAdapter.isNotPad()
            deepThinkParser?.screenWidth =
                OrientationAdaptHelper.getDeepThinkAnalysisDisplayWidth(PadAdapter.isNotPad())
            thinkTypingService.setMarkdownParser(deepThinkParser)
        }
        // The card is bound after the parsers are attached to the services, so the services
        // already have their parsers when the card uses them.
        findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.bindTypingServices(
            analysisTypingService,
            thinkTypingService,
            taskId
        )
    }

    /**
     * The same flag sets streamingDone and picks the display width for both parsers. The scene
     * rule is the same as in bindTypingServices.
     */
    fun updateParserState(streamingDone: Boolean, isWrongbook: Boolean = false) {
        analysisParser?.streamingDone = streamingDone
        analysisParser?.screenWidth = OrientationAdaptHelper.getAnalysisDisplayWidth(
            streamingDone,
            if (isWrongbook) {
                OrientationAdaptHelper.AdaptScene.WrongBook
            } else {
                OrientationAdaptHelper.AdaptScene.PhotoSearch
            }
        )

        deepThinkParser?.streamingDone = streamingDone
        deepThinkParser?.screenWidth =
            OrientationAdaptHelper.getDeepThinkAnalysisDisplayWidth(streamingDone)
    }

    fun getAnalysisMarkdownTextViewV2() =
        findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.getTypingTextViewV2()?.getMarkdownTextView()

    fun getDeepThinkMarkdownTextViewV2() =
        findViewById<ThinkWidget>(R.id.axi)?.getTypingTextView()?.getMarkdownTextView()

    fun setAnalysisContent(analysisContent: AnalysisInfo?) {
        ALog.e(
            "AnalysisAreaWidgetV3",
            "setAnalysisContent,analysisContent:$analysisContent,msgUUID:$msgUUID"
        )
        // Runs only when isParentMode is known. In parent mode the identify entry is hidden and
        // the height limit is 0; otherwise the entry is shown and the limit is 126dp in pixels.
        analysisContent?.isParentMode?.let {
            setParentIdentifyVisible(!it)
            maxHeight = if (it) 0 else 126.dpToPx()
        }
        // The task id joins resultId and solutionUUID, with null treated as empty. For example,
        // "r1" and "s9" give "r1s9", and two nulls give "". Thinking is used only for
        // ANALYSIS_WITH_THINKING when the think text is non-empty; a null or empty think gives
        // ONLY_STREAMING.
        updateStreamingWidget(
            taskId = "${analysisContent?.resultId ?: ""}${analysisContent?.solutionUUID ?: ""}",
            type = if (contentType != AnalysisContentType.ANALYSIS_WITH_THINKING ||
                analysisContent?.thinkContent?.think?.isEmpty() != false
            ) CardStreamingType.ONLY_STREAMING else CardStreamingType.THINKING_WITH_STREAMING,
            isStreaming = false
        )
        // Finished text is written directly only when no typing service is bound, so streamed
        // content is not overwritten. A null analysis writes an empty string.
        if (findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.analysisTypingService == null) {
            findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.getStreamingAbility()?.setRichText(
                analysisContent?.analysisContent?.analysis ?: "")
        }
        // Think text is written only for ANALYSIS_WITH_THINKING and only when no thinking typing
        // service is bound.
        if (contentType == AnalysisContentType.ANALYSIS_WITH_THINKING && findViewById<CardThinkStreamingWidgetV3>(
                R.id.v2
            )?.deepThinkingTypingService == null
        ) {
            findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.getThinkingAbility()?.setRichText(
                analysisContent?.thinkContent?.think ?: "")
        }
    }

    /**
     * Recycling is left entirely to the card; the parsers and callbacks held here stay as they
     * are.
     */
    fun recycle() {
        findViewById<CardThinkStreamingWidgetV3>(R.id.v2)?.recycleTask()
    }

    companion object {

    }
}
