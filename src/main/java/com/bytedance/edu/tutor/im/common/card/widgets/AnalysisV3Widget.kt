/*
 * Builds a card section that shows an analysis through one CardThinkStreamingWidget, which carries
 * a thinking ability and a streaming ability. Around it sit a loading animation, a header, a hint
 * line and an identify button. Public methods look up their child view by id on each call and
 * forward settings to it; the only state kept here is maxHeight, contentType, isHeavyMode and the
 * identify callback. initStreamingWidget picks contentType, applies the matching markdown list
 * style, then hands the rest to the child. The identify row appears when the child reports a
 * height equal to the stored maxHeight, and clicks on the row or the button run the stored
 * callback and log an event.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.im.common.listener.CardStreamingListener
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.stream.StreamAbility
import com.bytedance.edu.tutor.stream.TypingScene
import com.bytedance.edu.tutor.tools.DpUtil
import com.bytedance.edu.tutor.tools.clickListener
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.show
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.ev.latex.android.markdown.MarkdownConfig
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.ev.latex.android.markdown.OrderedListConfig
import com.edu.ev.latex.android.markdown.qa.TutorQaWidgetListener
import com.edu.ev.latex.android.markdown.wiki.TutorWikiListener
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.theme.ColorTheme
import com.google.android.flexbox.FlexboxLayout
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import org.json.JSONObject

class AnalysisV3Widget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {
    /**
     * Holds the height limit passed to the child so the height observer in init can compare
     * against it. It stays zero until setMaxHeight runs, so before that the row only shows if the
     * child reports a height of zero.
     */
    private var maxHeight = 0
    /**
     * Set in initStreamingWidget and read only by applyMarkdownConfig; it starts as ANALYSIS_ONLY.
     */
    private var contentType: AnalysisContentType = AnalysisContentType.ANALYSIS_ONLY
    /**
     * Null until setGoToIdentifyCallback runs. The click handlers use a safe invoke, so a click
     * before that only logs the event.
     */
    private var goToIdentifyCallback: (() -> Unit)? = null
    /**
     * Read when a click happens, not when the handler is set up, so a later setHeavyMode changes
     * the button_type logged by later clicks.
     */
    private var isHeavyMode: Boolean = false

    init {
        MethodCollector.i(8345)
        // Inflating with this view as root attaches the layout's views as children, which is why
        // the later findViewById calls find them.
        inflate(context, R.layout.layout_card_analysis_v3, this)
        // With clipChildren off, the children are not clipped to their own bounds.
        clipChildren = false

        // The row here and the button below run the same steps: the callback first, then a
        // click_button event.
        findViewById<LinearLayout>(R.id.llyCardTopIdentify)?.clickListener {
            // 打点
            goToIdentifyCallback?.invoke()
            TutorTracker.eventV3("click_button", JSONObject().apply {
                // Heavy mode logs switch_mode; otherwise switch_mode_new is logged.
                put("button_type", if (isHeavyMode) "switch_mode" else "switch_mode_new")
            }, context = context)
        }

        findViewById<ParentIdentifyWidget>(R.id.cwSwitchIdentifyButton)?.setClickCallback {
            // 打点
            goToIdentifyCallback?.invoke()
            TutorTracker.eventV3("click_button", JSONObject().apply {
                put("button_type", if (isHeavyMode) "switch_mode" else "switch_mode_new")
            }, context = context)
        }

        // Shows the identify row only when the child's reported height equals maxHeight exactly.
        // With maxHeight 600, a report of 600 shows the row, while 599 does nothing. Nothing in
        // this observer hides the row again.
        findViewById<CardThinkStreamingWidget>(R.id.csLLMThinkingWidget)?.setMaxHeightObserver { thinkHeight ->
            if (maxHeight == thinkHeight) {
                setParentIdentifyVisible(true)
            }
        }

        // Both abilities get the Solution typing scene once, at construction.
        findViewById<CardThinkStreamingWidget>(R.id.csLLMThinkingWidget)?.thinkingAbility?.setScene(TypingScene.Solution)
        findViewById<CardThinkStreamingWidget>(R.id.csLLMThinkingWidget)?.streamingAbility?.setScene(TypingScene.Solution)
        MethodCollector.o(8345)
    }

    // 设置是否为重度模式
    fun setHeavyMode(isHeavyMode: Boolean) {
        MethodCollector.i(8347)
        // The flag is stored for the click handlers, and the button mode is set right away: true
        // gives ANALYSIS_ANSWER, false gives ANALYSIS.
        this.isHeavyMode = isHeavyMode
        findViewById<ParentIdentifyWidget>(R.id.cwSwitchIdentifyButton)?.apply {
            setIdentifyMode(if (isHeavyMode) {
                IdentifyMode.ANALYSIS_ANSWER
            } else {
                IdentifyMode.ANALYSIS
            })
        }
        MethodCollector.o(8347)
    }

    /**
     * There are three outcomes. Bold hides the title, spacer and divider. Not bold with solution
     * enabled shows the divider, hides the icon and uses color s8 with 解析. Not bold without
     * solution hides the divider, shows the icon and uses s6 with 解答.
     */
    fun setAnalysisHeaderState(isBold: Boolean, isSolutionEnable: Boolean) {
        MethodCollector.i(8348)
        if (!isBold) {
            findViewById<LinearLayout>(R.id.analysisTitleLayout).show()
            findViewById<Space>(R.id.analysisSpaceView).show()
            if (isSolutionEnable) {
                findViewById<View>(R.id.analysisDividerView).show()
                findViewById<ImageView>(R.id.analysisTitleIconView).gone()
                findViewById<TextView>(R.id.tvAnswerHeader).setTextColor(resources.getColor(R.color.s8))
                findViewById<TextView>(R.id.tvAnswerHeader).text = "解析"
            } else {
                findViewById<View>(R.id.analysisDividerView).gone()
                findViewById<ImageView>(R.id.analysisTitleIconView).show()
                findViewById<TextView>(R.id.tvAnswerHeader).setTextColor(resources.getColor(R.color.s6))
                findViewById<TextView>(R.id.tvAnswerHeader).text = "解答"
            }

        } else {
            findViewById<View>(R.id.analysisDividerView).gone()
            findViewById<LinearLayout>(R.id.analysisTitleLayout).gone()
            findViewById<Space>(R.id.analysisSpaceView).gone()
        }
        MethodCollector.o(8348)
    }

    fun setAnalysisHint(isShow: Boolean, text: String) {
        MethodCollector.i(8349)
        // Text is only written when the hint is shown, so hiding it keeps the old text for the
        // next time it is shown.
        findViewById<TextView>(R.id.analysisHintTV).visibility = if (isShow) VISIBLE else GONE
        if (isShow) {
            findViewById<TextView>(R.id.analysisHintTV).text = text
        }
        MethodCollector.o(8349)
    }

    private fun applyMarkdownConfig() {
        MethodCollector.i(8350)
        // Analysis-only content colors ordered list markers with the theme color; content with
        // thinking uses a fixed parsed ARGB color.
        val listColor = if (contentType == AnalysisContentType.ANALYSIS_ONLY) ColorTheme.themeColor() else Color.parseColor("#1A383BFF")

        // The config is only applied when the stream view is a MarkdownTextView; any other view
        // type keeps its current config.
        findViewById<CardThinkStreamingWidget>(R.id.csLLMThinkingWidget)?.streamingAbility?.streamTextView?.let {
            if (it is MarkdownTextView) {
                it.markdownConfig = MarkdownConfig(
                    OrderedListConfig(listColor, DpUtil.dpToPx(4), DpUtil.dpToPxFloat(5), DpUtil.dpToPx(18)),
                    "dp"
                )
            }
        }
        MethodCollector.o(8350)
    }

    fun setMaxHeight(maxHeight: Int) {
        MethodCollector.i(8351)
        // The value is stored before being forwarded, so the height observer compares against the
        // same value the child receives.
        this.maxHeight = maxHeight
        findViewById<CardThinkStreamingWidget>(R.id.csLLMThinkingWidget)?.setAnalysisMaxHeight(maxHeight)
        MethodCollector.o(8351)
    }

    fun setMsgUUID(msgUUID: String) {
        MethodCollector.i(8352)
        findViewById<CardThinkStreamingWidget>(R.id.csLLMThinkingWidget)?.setMsgUUID(msgUUID)
        MethodCollector.o(8352)
    }

    fun setRichTextEnabled(isEnabled: Boolean) {
        MethodCollector.i(8353)
        findViewById<CardThinkStreamingWidget>(R.id.csLLMThinkingWidget)?.streamingAbility?.richTextView?.enableRichText(isEnabled)
        MethodCollector.o(8353)
    }

    // 展示解析loading
    fun showAnalysisLoading(isCity: Boolean, show: Boolean) {
        MethodCollector.i(8354)
        ALog.e("AnalysisV3Widget", "Analysis showAnalysisLoading show=$show,模型type=$isCity")
        // When isCity is false, show plays the loading animation and hides the child's content,
        // and hiding stops it and shows the content again. When isCity is true, the show flag is
        // ignored: the child is shown and the animation is stopped and hidden either way.
        if (!isCity) {
            if (show) {
                findViewById<TutorLottieAnimationView>(R.id.animatorAnswerLoading)?.let {
                    it.show()
                    it.setImageAssetsFolder("images")
                    it.setAnimation("qiPaoJiaZai.json")
                    it.playAnimation()
                }
            } else {
                findViewById<TutorLottieAnimationView>(R.id.animatorAnswerLoading)?.cancelAnimation()
                findViewById<TutorLottieAnimationView>(R.id.animatorAnswerLoading)?.gone()
            }
            // Content visibility is the inverse of show, so on this path the loading animation and
            // the content are never visible together.
            findViewById<CardThinkStreamingWidget>(R.id.csLLMThinkingWidget)?.setContentVisible(!show)
        } else {
            findViewById<CardThinkStreamingWidget>(R.id.csLLMThinkingWidget)?.let {
                it.show()
            }
            findViewById<TutorLottieAnimationView>(R.id.animatorAnswerLoading)?.cancelAnimation()
            findViewById<TutorLottieAnimationView>(R.id.animatorAnswerLoading)?.gone()
        }
        MethodCollector.o(8354)
    }

    fun setWikiListener(listener: TutorWikiListener) {
        MethodCollector.i(8355)
        findViewById<CardThinkStreamingWidget>(R.id.csLLMThinkingWidget)?.streamingAbility?.richTextView?.setTutorWikiListener(
            listener
        )
        MethodCollector.o(8355)
    }

    fun setQaWidgetListener(listener: TutorQaWidgetListener) {
        MethodCollector.i(8356)
        findViewById<CardThinkStreamingWidget>(R.id.csLLMThinkingWidget)?.streamingAbility?.richTextView?.setTutorQaWidgetListener(
            listener
        )
        MethodCollector.o(8356)
    }

    fun getStreamingAbility(): StreamAbility? {
        MethodCollector.i(8357)
        // The result is held in a local so that MethodCollector.o runs before returning; the
        // getters below follow the same pattern.
        val abi = findViewById<CardThinkStreamingWidget>(R.id.csLLMThinkingWidget)?.streamingAbility
        MethodCollector.o(8357)
        return abi
    }

    fun getThinkingAbility(): StreamAbility? {
        MethodCollector.i(8358)
        val abi = findViewById<CardThinkStreamingWidget>(R.id.csLLMThinkingWidget)?.thinkingAbility
        MethodCollector.o(8358)
        return abi
    }

    fun isStreamingComplete(): Boolean {
        MethodCollector.i(8359)
        // A missing child or a null flag counts as not complete, because null == true is false.
        val isComplete = findViewById<CardThinkStreamingWidget>(R.id.csLLMThinkingWidget)?.streamingComplete == true
        MethodCollector.o(8359)
        return isComplete
    }

    fun getWikiLayout(): FlexboxLayout {
        MethodCollector.i(8360)
        val fl = findViewById<FlexboxLayout>(R.id.wiki_container)
        MethodCollector.o(8360)
        return fl
    }

    fun setGoToIdentifyCallback(callback: () -> Unit) {
        MethodCollector.i(8361)
        this.goToIdentifyCallback = callback
        MethodCollector.o(8361)
    }

    /**
     * Passing true shows the row and hides the hint; passing false hides the row but leaves the
     * hint as it is. The switch button is shown in both cases.
     */
    fun setParentIdentifyVisible(isVisible: Boolean) {
        MethodCollector.i(8362)
        findViewById<LinearLayout>(R.id.llyCardTopIdentify)?.visibility =
            if (isVisible) VISIBLE else GONE
        findViewById<ParentIdentifyWidget>(R.id.cwSwitchIdentifyButton)?.show()
        if (isVisible) findViewById<TextView>(R.id.analysisHintTV)?.gone()
        MethodCollector.o(8362)
    }

    /**
     * Sets the parse-end callback on the streaming view, while setThinkingEndCallback does the
     * same on the thinking view. A second call replaces the earlier callback.
     */
    fun setParseEndCallback(callback: (Spannable) -> Unit) {
        MethodCollector.i(8363)

        findViewById<CardThinkStreamingWidget>(R.id.csLLMThinkingWidget)?.streamingAbility?.richTextView?.apply {
            parseEndCallback = callback
        }
        MethodCollector.o(8363)
    }


    /**
     * 思考设置回调
     */
    fun setThinkingEndCallback(callback: (Spannable) -> Unit) {
        MethodCollector.i(8364)
        findViewById<CardThinkStreamingWidget>(R.id.csLLMThinkingWidget)?.thinkingAbility?.richTextView?.apply {
            parseEndCallback = callback
        }
        MethodCollector.o(8364)
    }


    /**
     * The streaming and thinking views take separate max widths, and each setter changes only one
     * of them.
     */
    fun setStreamingMarkdownContentMaxWidth(maxWidth: Int) {
        MethodCollector.i(8365)
        findViewById<CardThinkStreamingWidget>(R.id.csLLMThinkingWidget)?.streamingAbility?.richTextView?.setMarkdownMaxWidth(
            maxWidth
        )
        MethodCollector.o(8365)
    }


    fun setThinkingMarkdownContentMaxWidth(maxWidth: Int) {
        MethodCollector.i(8366)
        findViewById<CardThinkStreamingWidget>(R.id.csLLMThinkingWidget)?.thinkingAbility?.richTextView?.setMarkdownMaxWidth(
            maxWidth
        )
        MethodCollector.o(8366)
    }



    fun initStreamingWidget(
        initType: CardStreamingType,
        isStreaming: Boolean,
        hasThinking: Boolean,
        type: DetectionType?,
        callback: CardStreamingListener?,
        cardMsg: BaseCardMsg?
    ) {
        MethodCollector.i(8367)
        ALog.e("AnalysisV3Widget", "doInitStreamingWidget,isStreaming:$isStreaming,hasThinkContent:$hasThinking,convId:${cardMsg?.message?.conversationId}")
        // Only ONLY_STREAMING counts as analysis only; every other type selects
        // ANALYSIS_WITH_THINKING.
        contentType = if (initType == CardStreamingType.ONLY_STREAMING) {
            AnalysisContentType.ANALYSIS_ONLY
        } else {
            AnalysisContentType.ANALYSIS_WITH_THINKING
        }
        // Runs after contentType is set, because the list color depends on it, and before the
        // child is initialized.
        applyMarkdownConfig()

        findViewById<CardThinkStreamingWidget>(R.id.csLLMThinkingWidget)?.doInitStreamingWidget(
            initType, isStreaming, hasThinking, type, callback, cardMsg
        )
        MethodCollector.o(8367)
    }

    companion object
}
