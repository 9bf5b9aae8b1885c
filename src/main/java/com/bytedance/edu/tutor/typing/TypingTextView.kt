/*
 * Shows streamed text from a TypingController in an inflated MarkdownTextView and hands the
 * per-mode drawing work to a TypingRenderStrategy chosen by the controller's typing mode.
 * bindService prepares the strategy for the current mode and then registers this view as both text
 * listener and status listener. The controller then drives onTextUpdate, onIndexUpdate,
 * onTextFlush and onStatusChanged. Text callbacks wrap renderSpans with the strategy hooks in the
 * order Ready, render, Done, Update. The stored text, mask color and renderScheduled flag are
 * shared across these callbacks, and a finishing flush calls renderEndCallback once before the
 * next draw.
 */
package com.bytedance.edu.tutor.typing

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.OneShotPreDrawListener
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.edu.tutor.typing.enumeration.TypingMode
import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.bytedance.edu.tutor.typing.render.CharByCharRenderStrategy
import com.bytedance.edu.tutor.typing.render.ColorProvider
import com.bytedance.edu.tutor.typing.render.MaskErasureTypingRenderer
import com.bytedance.edu.tutor.typing.render.TypingRenderStrategy
import com.bytedance.edu.tutor.typing.render.TypingRenderStrategyForFlushMode
import com.bytedance.edu.tutor.typing.render.TypingRenderStrategyForMaskErasureModeV2
import com.bytedance.edu.tutor.typing.service.TextContent
import com.bytedance.edu.tutor.typing.service.TypingController
import com.bytedance.edu.tutor.typing.service.TypingService
import com.bytedance.edu.tutor.typing.service.TypingStatusListener
import com.bytedance.news.common.settings.SettingsManager
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.ss.android.agilelogger.ALog
import java.util.EnumMap

class TypingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), TypingStatusListener, TypingController.TypingListener {

    /**
     * Stays null if the object passed to bindService is not a TypingController, because of the as?
     * cast; every callback then skips its strategy work.
     */
    var service: TypingController? = null
    var renderEndCallback: ((TypingStreamStatus) -> Unit)? = null

    /**
     * Ensures at most one pre-draw end callback is registered per finish; bindService,
     * onIndexUpdate and onTextUpdate clear it, so a later Finish flush registers again.
     */
    private var renderScheduled = false
    /**
     * Caches only successful lookups, because findViewCached returns before storing a miss.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Holds the latest text from onTextUpdate or onTextFlush, because onIndexUpdate receives only
     * an index and re-renders with this text.
     */
    private var text: CharSequence = ""

    /**
     * Holds at most one strategy per mode; registering a mode again replaces its entry.
     */
    private val renderStrategies: EnumMap<TypingMode, TypingRenderStrategy> =
        EnumMap<TypingMode, TypingRenderStrategy>(TypingMode::class.java)

    /**
     * Used when the maskColor attribute is absent, and pushed to ColorProvider strategies on
     * bindService and setMaskColor.
     */
    private var maskColor = 0xFFFFFFFF.toInt()
    /**
     * Read once per view; if it is null, the V2 mask strategy is never chosen.
     */
    private val settingsData = SettingsManager.obtain(TutorSolutionSettings::class.java).settingsData

    init {
        inflate(context, R.layout.typing_text_layout, this)
        registerDefaultRenderStrategies()

        // The getter indices below follow this array's order: 0 extra spacing, 1 multiplier, 2
        // maskColor, 3 textAppearance.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            intArrayOf(
                android.R.attr.lineSpacingExtra,
                android.R.attr.lineSpacingMultiplier,
                R.attr.maskColor,
                R.attr.textAppearance
            )
        )
        // -1 means the attribute is unset, so the style is skipped below.
        val textAppearance = typedArray.getResourceId(3, -1)
        // The draw callback that forwards onDraw to the strategy is always installed; the
        // textAppearance is applied only when the attribute is set.
        findViewCached<MarkdownTextView>(R.id.tv_content)?.apply {
                if (textAppearance != -1) setTextAppearance(textAppearance)
                // Runs on every draw of the text view and lets the current mode's strategy paint;
                // it does nothing before a service with a typing mode is bound.
                onDrawCallback = { canvas ->
                    service?.let {
                        it.typingMode?.let { typingMode ->
                            val strategy = getRenderStrategy(typingMode)
                            strategy?.onDraw(this, canvas)
                        }
                    }
                }
        }

        maskColor = typedArray.getColor(2, 0xFFFFFFFF.toInt())

        // Line spacing comes from the textAppearance style, not from the view's own attributes;
        // the defaults of 0 extra and multiplier 1 leave spacing unchanged.
        val arr = context.obtainStyledAttributes(
            textAppearance,
            intArrayOf(
                android.R.attr.lineSpacingExtra,
                android.R.attr.lineSpacingMultiplier,
                R.attr.maskColor,
                R.attr.textAppearance
            )
        )
        val lineSpacingMultiplier = arr.getFloat(1, 1f)
        val lineSpacingExtra = arr.getDimension(0, 0f)
        val textSize = findViewCached<MarkdownTextView>(R.id.tv_content)
        textSize?.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)

        arr.recycle()
        typedArray.recycle()
    }

    /**
     * The stored color is applied on the next bindService; a strategy that is already active gets
     * it immediately if it is a ColorProvider.
     */
    fun setMaskColor(color: Int) {
        maskColor = color
        service?.typingMode?.let { mode ->
            val strategy = getRenderStrategy(mode)
            strategy?.let { applyMaskColor(it, color) }
        }
    }

    /**
     * Order matters here: the color and initView are applied to the strategy before any text is
     * pushed, and the listeners are attached last.
     */
    fun bindService(service: TypingService, updateNow: Boolean = true) {
        renderScheduled = false
        this.service = service as? TypingController
        this.service?.typingMode?.let {
            val renderStrategy = getRenderStrategy(it)
            if (renderStrategy != null) {
                applyMaskColor(renderStrategy, maskColor)
                // Throws if the layout lacks tv_content.
                renderStrategy.initView(
                    this,
                    findViewCached<MarkdownTextView>(R.id.tv_content)!!
                )
            }
        }

        // With updateNow false, the view shows nothing new until the controller pushes its next
        // update.
        if (updateNow) this.service?.updateTextNow()
        // The view takes both listener roles: the text listener and the status listener.
        this.service?.setListener(this as TypingController.TypingListener)
        this.service?.setEventListener(this as TypingStatusListener)
    }

    fun registerRenderStrategy(
        mode: TypingMode,
        renderStrategy: TypingRenderStrategy
    ) {
        // A strategy registered after bindService for the active mode does not get initView or the
        // mask color until bindService runs again.
        renderStrategies[mode] = renderStrategy
    }

    fun getMarkdownTextView(): MarkdownTextView? {
        return findViewCached<MarkdownTextView>(R.id.tv_content)
    }

    fun setParseEndCallback(callback: ((Spannable) -> Unit)?) {
        // A null callback is replaced with a no-op lambda.
        findViewCached<MarkdownTextView>(R.id.tv_content)!!.setParseEndCallback(callback ?: {});
    }

    /** TypingStatusListener */
    override fun onStatusChanged(streamStatus: TypingStreamStatus) {
        ALog.i(TAG, "TypingTextView, ${service?.describe()}, onTypingStreamStatusChanged, streamStatus: $streamStatus.")
        service?.typingMode?.let {
            getRenderStrategy(it)?.onTypingStreamStatusChanged(
                findViewCached<MarkdownTextView>(R.id.tv_content)!!,
                streamStatus
            )
        }
    }

    /** TypingController.TypingListener */
    override fun onIndexUpdate(index: Int, typingMode: TypingMode) {
        ALog.i(TAG, "TypingTextView, ${service?.describe()}, onIndexUpdate, index: $index.")
        renderScheduled = false
        // Only the mask-erasure mode reacts to index-only updates; it redraws the stored text up
        // to the new index with the service's status, or Streaming if there is none.
        if (typingMode == TypingMode.MaskErasureTypingMode) {
            getRenderStrategy(typingMode)?.onTypingTextUpdate(
                findViewCached<MarkdownTextView>(R.id.tv_content)!!,
                index,
                text,
                resolveStreamStatus(TypingStreamStatus.Streaming)
            )
        }
    }

    override fun onTextUpdate(
        textContent: TextContent,
        index: Int,
        typingMode: TypingMode
    ) {
        // The service's own status wins; Streaming is used only when no service is bound.
        var streamStatus = resolveStreamStatus(TypingStreamStatus.Streaming)

        this.text = textContent.text
        renderScheduled = false

        // Only char-by-char mode gets hooks here; other modes receive the rendered spans without
        // strategy calls.
        if (typingMode == TypingMode.CharByCharTypingMode) {

            getRenderStrategy(typingMode)?.onTypingTextUpdateReady(
                findViewCached<MarkdownTextView>(R.id.tv_content)!!,
                index,
                textContent.text,
                streamStatus
            )
        }

        ALog.i(
            TAG,
            "TypingTextView, ${service?.describe()}, onTextUpdate, index: $index, text: ${textContent.text}."
        )
        // Runs for every mode, so the text view always holds the newest spans.
        findViewCached<MarkdownTextView>(R.id.tv_content)?.renderSpans(
            textContent.text,
            textContent.markwon
        )

        if (typingMode == TypingMode.CharByCharTypingMode) {
            getRenderStrategy(typingMode)?.onTypingTextUpdateDone(
                findViewCached<MarkdownTextView>(R.id.tv_content)!!,
                index,
                textContent.text,
                streamStatus
            )

            getRenderStrategy(typingMode)?.onTypingTextUpdate(
                findViewCached<MarkdownTextView>(R.id.tv_content)!!,
                index,
                textContent.text,
                streamStatus
            )
        }
    }

    override fun onTextFlush(
        textContent: TextContent,
        streamStatus: TypingStreamStatus,
        typingMode: TypingMode
    ) {
        // The streamStatus parameter is only logged; the status used below comes from the service,
        // or Finish if no service is bound.
        this.text = textContent.text
        var status = resolveStreamStatus(TypingStreamStatus.Finish)

        this.service?.let {
            // The index comes from the service, so without a service the hooks are skipped but the
            // text is still rendered.
            val index = it.typingIndex
            if (typingMode == TypingMode.FlushTypingMode || typingMode == TypingMode.MaskErasureTypingMode) {
                getRenderStrategy(typingMode)?.onTypingTextUpdateReady(
                    findViewCached<MarkdownTextView>(R.id.tv_content)!!,
                    index,
                    textContent.text,
                    status
                )
            }
        }

        ALog.i(
            TAG,
            "TypingTextView, ${service?.describe()}, onTextFlush, " +
                    "isStreaming: $streamStatus, text: ${textContent.text}."
        )

        findViewCached<MarkdownTextView>(R.id.tv_content)?.renderSpans(
            textContent.text,
            textContent.markwon
        )

        this.service?.let {
            val index = it.typingIndex
            if (typingMode == TypingMode.FlushTypingMode || typingMode == TypingMode.MaskErasureTypingMode) {
                getRenderStrategy(typingMode)?.onTypingTextUpdateDone(
                    findViewCached<MarkdownTextView>(R.id.tv_content)!!,
                    index,
                    textContent.text,
                    status
                )

                // Mask-erasure mode skips onTypingTextUpdate here; it gets that call through
                // onIndexUpdate instead.
                if (typingMode == TypingMode.FlushTypingMode) {
                    getRenderStrategy(typingMode)?.onTypingTextUpdate(
                        findViewCached<MarkdownTextView>(R.id.tv_content)!!,
                        index,
                        textContent.text,
                        status
                    )
                }
            }
        }

        // For example, if the service still reports Streaming, no end callback is registered;
        // repeated Finish flushes register only once until the flag is cleared.
        if (status == TypingStreamStatus.Finish && !renderScheduled) {
            // 在下一次绘制前回调渲染结束
            OneShotPreDrawListener.add(this) {
                renderEndCallback?.invoke(status)
            }
            renderScheduled = true
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        service?.typingMode?.let {
            // Only the strategy of the mode that is current at attach time is notified.
            getRenderStrategy(it)?.onAttach()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        service?.typingMode?.let {
            // onDestroy is called on every detach; a view that is attached again gets onAttach on
            // the same strategy instance.
            getRenderStrategy(it)?.onDestroy()
        }
    }

    private fun resolveStreamStatus(streamStatus: TypingStreamStatus): TypingStreamStatus {
        return service?.getStreamStatus() ?: streamStatus
    }

    fun getRenderStrategy(typingMode: TypingMode): TypingRenderStrategy? {
        return renderStrategies[typingMode]
    }

    private fun applyMaskColor(strategy: TypingRenderStrategy, color: Int) {
        // Strategies that are not ColorProviders ignore the mask color.
        if (strategy is ColorProvider) {
            strategy.setBackgroundColor(color)
        }
    }

    private fun registerDefaultRenderStrategies() {
        registerRenderStrategy(
            TypingMode.CharByCharTypingMode,
            CharByCharRenderStrategy()
        )
        // The choice between the V2 and the original mask strategy is fixed when the view is
        // constructed.
        registerRenderStrategy(
            TypingMode.MaskErasureTypingMode,
            if (settingsData?.enableMaskV2 == true) {
                TypingRenderStrategyForMaskErasureModeV2()
            } else {
                MaskErasureTypingRenderer()
            }
        )
        registerRenderStrategy(
            TypingMode.FlushTypingMode,
            TypingRenderStrategyForFlushMode()
        )
    }

    fun <T : View> findViewCached(id: Int): T? {
        // The non-local return null skips storing a miss, so a missing id is looked up again next
        // time; the cast to T is unchecked, so a wrong T fails only where the result is used.
        return viewCache.getOrPut(id) {
            findViewById<T>(id) ?: return null
        } as T?
    }

    companion object {
        private const val TAG = "TypingTextView"
    }
}
