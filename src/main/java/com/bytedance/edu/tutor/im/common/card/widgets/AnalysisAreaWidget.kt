/*
 * Wraps an inflated layout and forwards each setter to a child view found by id on every call.
 * That layout holds a CardThinkStreamingWidget with main and thinking stream text, a height-capped
 * MaxHeightFrameLayout, an icon-or-text title, a wiki FlexboxLayout and two identify buttons. Host
 * code sets maxHeight, heavyMode and the identify callback. While the view is attached, a global
 * layout listener compares the capped container's height with maxHeight and reveals both identify
 * buttons once the content fills it. Both buttons run the same callback and log a click event
 * whose button type depends on heavyMode.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.stream.StreamView
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.tools.show
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.ev.latex.android.markdown.CustomMarkdownConfig
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.ev.latex.android.markdown.OrderedListConfig
import com.edu.ev.latex.android.markdown.html.TutorWikiListener
import com.edu.ev.latex.android.markdown.qa.TutorQaWidgetListener
import com.edu.tutor.guix.style.ColorResolver
import com.google.android.flexbox.FlexboxLayout
import org.json.JSONObject

/**
 * 作答分析区块
 * */
class AnalysisAreaWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * 识别按钮的模式
     * */
    var heavyMode = false
        set(value) {
            MethodCollector.i(10055);
            field = value
            // Only the ParentIdentifyWidget is told the mode; the click tracking reads the stored
            // field directly, so the field still matters if that widget is absent.
            findViewById<ParentIdentifyWidget?>(R.id.af4)?.setMode(
                if (value) IdentifyMode.ANALYSIS_ANSWER else IdentifyMode.ANALYSIS
            )
            MethodCollector.o(10055);
        }

    /**
     * Null until setGoToIdentifyCallback runs; until then either identify button only logs the
     * click event.
     */
    private var goToIdentifyCallback: (() -> Unit)? = null

    /**
     * 最大高度，内容达到该高度时显示识别按钮
     * */
    var maxHeight = 0
        set(value) {
            MethodCollector.i(10290);
            field = value
            // Keeps the container's cap equal to maxHeight, which the layout listener compares
            // against its measured height; with the default 0 the visibility check never passes.
            findViewById<MaxHeightFrameLayout>(R.id.cw)?.setMaxHeight(value)
            MethodCollector.o(10290);
        }

    /**
     * Fires after every layout pass of the view tree while attached, so the check repeats as
     * streamed content grows the container.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updateParentIdentifyVisibility(this)
    }

    init {
        MethodCollector.i(9903);
        inflate(context, R.layout.im_widget_analysis_area, this)
        // Both stream text views get identical ordered-list configs; a text view that is not a
        // MarkdownTextView is skipped by the safe cast.
        findViewById<CardThinkStreamingWidget>(R.id.v2)?.let { streamingWidget ->
            (streamingWidget.getThinkingAbility()?.getStreamTextView() as? MarkdownTextView)?.setMarkdownConfig(CustomMarkdownConfig(OrderedListConfig(ColorResolver.resolveColor(R.color.afs)),
                "dp"))
            (streamingWidget.getStreamingAbility()?.getStreamTextView() as? MarkdownTextView)?.setMarkdownConfig(CustomMarkdownConfig(
                OrderedListConfig(ColorResolver.resolveColor(R.color.afs)),
                "dp"))
        }

        // The callback runs before the event is logged, and button_type is switch_mode in heavy
        // mode and switch_mode_new otherwise.
        findViewById<LinearLayout?>(R.id.af3)?.setClickListener {
            goToIdentifyCallback?.invoke()
            JSONObject().apply {
                put("button_type", if (heavyMode) "switch_mode" else "switch_mode_new")
                TutorEventTracker.trackEvent("click_button", this, context = context)
            }
        }

        // Same behaviour as the LinearLayout button, routed through the ParentIdentifyWidget's own
        // click callback.
        findViewById<ParentIdentifyWidget?>(R.id.af4)?.setClickCallback {
            goToIdentifyCallback?.invoke()
            JSONObject().apply {
                put("button_type", if (heavyMode) "switch_mode" else "switch_mode_new")
                TutorEventTracker.trackEvent("click_button", this, context = context)
            }
        }

        // The layout listener is registered in onAttachedToWindow and removed in
        // onDetachedFromWindow.
        MethodCollector.o(9903);
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removed again in onDetachedFromWindow, keeping one registration per attachment.
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDetachedFromWindow()
    }

    /**
     * Only ever shows the buttons, never hides them. With maxHeight 600 and a container measured
     * at 600, both buttons become visible and stay so until setParentIdentifyVisible(false).
     * Equality is required, so a container that stays below the cap, or a maxHeight of 0, leaves
     * visibility unchanged.
     */
    private fun updateParentIdentifyVisibility(widget: AnalysisAreaWidget) {
        MethodCollector.i(11420);
        if (widget.maxHeight > 0
            && widget.findViewById<MaxHeightFrameLayout?>(R.id.cw)?.height == widget.maxHeight
        ) {
            widget.setParentIdentifyVisible(true)
        }
        MethodCollector.o(11420);
    }

    /**
     * 设置内容框是否显示标题背景
     * */
    fun setTitleBgVisible(isVisible: Boolean) {
        MethodCollector.i(10128);
        findViewById<SimpleDrawViewWrapper?>(R.id.ax_)?.isVisible = isVisible
        MethodCollector.o(10128);
    }

    /**
     * 设置水平padding
     * */
    fun setAreaHPadding(padding: Int) {
        MethodCollector.i(10212);
        findViewById<LinearLayout?>(R.id.cs)
            ?.setPaddings(left = padding, right = padding)
        MethodCollector.o(10212);
    }

    /**
     * 设置消息ID
     * */
    fun setMsgUUID(msgUUID: String) {
        MethodCollector.i(10338);
        findViewById<CardThinkStreamingWidget?>(R.id.v2)?.setMsgUUID(messageId = msgUUID)
        MethodCollector.o(10338);
    }

    /**
     * 设置Wiki回调
     * */
    fun setWikiListener(listener: TutorWikiListener) {
        MethodCollector.i(10364);
        // Applies to the main streaming text only, not to the thinking text.
        findViewById<CardThinkStreamingWidget?>(R.id.v2)
            ?.getStreamingAbility()?.getRichTextView()?.setTutorWikiListener(listener)
        MethodCollector.o(10364);
    }

    /**
     * 设置QA组件回调
     * */
    fun setQaWidgetListener(listener: TutorQaWidgetListener) {
        MethodCollector.i(10432);
        // Like the wiki listener, this reaches only the main streaming text.
        findViewById<CardThinkStreamingWidget?>(R.id.v2)
            ?.getStreamingAbility()?.getRichTextView()?.setTutorQaWidgetListener(listener)
        MethodCollector.o(10432);
    }

    /**
     * 获取正文的流式能力
     * */
    fun getStreamingAbility(): StreamView? {
        MethodCollector.i(10512);
        // Null if the streaming widget is missing or has no streaming ability.
        var ability =
            findViewById<CardThinkStreamingWidget?>(R.id.v2)?.getStreamingAbility();
        MethodCollector.o(10512);
        return ability
    }

    /**
     * 获取思考过程的流式能力
     * */
    fun getThinkingAbility(): StreamView? {
        MethodCollector.i(10592);
        var ability =
            findViewById<CardThinkStreamingWidget?>(R.id.v2)?.getThinkingAbility();
        MethodCollector.o(10592);
        return ability
    }

    /**
     * 设置标题的icon
     * */
    fun setAnalysisTitleIcon(resId: Int) {
        // Icon and text titles are exclusive: showing the icon hides the text view, and
        // setAnalysisTitleText does the reverse.
        MethodCollector.i(10678);
        findViewById<ImageView?>(R.id.v1)?.setImageResource(resId)
        findViewById<ImageView?>(R.id.v1)?.show()
        findViewById<TextView?>(R.id.v3)?.hide()
        MethodCollector.o(10678);
    }

    /**
     * 设置标题的文字
     * */
    fun setAnalysisTitleText(text: String?) {
        MethodCollector.i(10773);
        // A null text still shows the text view, empty, and hides the icon.
        findViewById<ImageView?>(R.id.v1)?.hide()
        findViewById<TextView?>(R.id.v3)?.show()
        findViewById<TextView?>(R.id.v3)?.text = text
        MethodCollector.o(10773);
    }

    /**
     * 获取Wiki布局
     * */
    fun getWikiLayout(): FlexboxLayout {
        MethodCollector.i(10872);
        // Unlike the other lookups, assigning to a non-null type makes a missing view throw here
        // instead of yielding null.
        var layout: FlexboxLayout =
            findViewById<FlexboxLayout>(R.id.cx);
        MethodCollector.o(10872);
        return layout
    }

    fun setGoToIdentifyCallback(callback: () -> Unit) {
        MethodCollector.i(10960);
        // Replaces any earlier callback; both buttons read it at click time, so it can be set
        // after construction.
        goToIdentifyCallback = callback
        MethodCollector.o(10960);
    }

    /**
     * 识别按钮的显示
     * */
    fun setParentIdentifyVisible(isVisible: Boolean) {
        MethodCollector.i(11046);
        // Both controls toggle together; heavyMode changes only the ParentIdentifyWidget's mode,
        // not which buttons appear.
        findViewById<LinearLayout?>(R.id.af3)?.isVisible = isVisible
        findViewById<ParentIdentifyWidget?>(R.id.af4)?.isVisible = isVisible
        MethodCollector.o(11046);
    }

    fun setParseEndCallback(callback: (Spannable) -> Unit) {
        MethodCollector.i(11079);
        // Receives the parsed Spannable of the main answer text; the thinking text has its own
        // hook in setThinkingEndCallback.
        findViewById<CardThinkStreamingWidget?>(R.id.v2)
            ?.getStreamingAbility()?.getRichTextView()?.setParseEndCallback(callback)
        MethodCollector.o(11079);
    }

    fun setThinkingEndCallback(callback: (Spannable) -> Unit) {
        MethodCollector.i(11150);
        findViewById<CardThinkStreamingWidget?>(R.id.v2)
            ?.getThinkingAbility()?.getRichTextView()?.setParseEndCallback(callback)
        MethodCollector.o(11150);
    }

    fun setStreamingMarkdownContentMaxWidth(maxWidth: Int) {
        MethodCollector.i(11187);
        // Caps the main text only; the thinking text is capped separately by
        // setThinkingMarkdownContentMaxWidth.
        findViewById<CardThinkStreamingWidget?>(R.id.v2)
            ?.getStreamingAbility()?.getRichTextView()?.setMarkdownMaxWidth(maxWidth)
        MethodCollector.o(11187);
    }

    fun setThinkingMarkdownContentMaxWidth(maxWidth: Int) {
        MethodCollector.i(11248);
        findViewById<CardThinkStreamingWidget?>(R.id.v2)
            ?.getThinkingAbility()?.getRichTextView()?.setMarkdownMaxWidth(maxWidth)
        MethodCollector.o(11248);
    }
}
