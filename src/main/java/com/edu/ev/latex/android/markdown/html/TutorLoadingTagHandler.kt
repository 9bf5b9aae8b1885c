/*
 * Turns the loading and reload custom tags into LoadingSpan, a ReplacementSpan that reserves room
 * in the text and places a real View from loadingViewProducer over that room in the TextView's
 * parent. getSpans reuses a span already on the TextView when its range, type and retry flag
 * match, so a re-render keeps the same view. The span's lifecycle runs in order. Attach adds the
 * view invisible. Each draw moves it to the reserved spot through its margins and makes it
 * visible. Detach releases it and removes it from the parent.
 */
package com.edu.ev.latex.android.markdown.html

import android.graphics.Canvas
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.edu.tutor.tools.dpToPx
import com.ss.android.agilelogger.ALog
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.core.spans.l
import io.noties.markwon.html.HtmlTag
import io.noties.markwon.html.span.CustomHtmlTag
import io.noties.markwon.html.span.a_2
import io.noties.markwon.html.tag.SimpleTagHandler

class TutorLoadingTagHandler(
    private val textView: TextView?,
    private val displayWidth: Int,
    private val enableLLMRetry: () -> Boolean,
    private val loadingViewProducer: (group: ViewGroup) -> LoadingView
) : SimpleTagHandler() {
    override fun supportedTags(): Collection<String> {
        return a()
    }

    fun a(): List<String> {
        return listOf(CustomHtmlTag.Loading.tag, CustomHtmlTag.Reload.tag)
    }

    override fun getSpans(
        configuration: MarkwonConfiguration,
        renderProps: RenderProps,
        tag: HtmlTag
    ): Any? {
        // Any tag name other than the reload tag is treated as Loading.
        val operationType = if (tag.name() == CustomHtmlTag.Reload.tag) {
            LoadingType.Reload
        } else {
            LoadingType.Loading
        }
        val llmRetry = enableLLMRetry()
        // Searches the TextView's whole current text for a_2 spans. When there is no TextView, or
        // its text is not Spanned, nothing matches and a new span is always created.
        val loadingSpan = (textView?.text as? Spanned)?.getSpans(
            0,
            textView?.text?.length ?: 0,
            a_2::class.java
        )?.firstOrNull {
            it is LoadingSpan && it.a() == tag.start() && it.b() == tag.end() &&
                    it.loadingType == operationType && it.llmRetryEnabled == llmRetry
        }
        val span = loadingSpan ?: LoadingSpan(
            spanStart = tag.start(),
            spanEnd = tag.end(),
            theme = configuration.theme(),
            loadingViewProducer = loadingViewProducer,
            loadingType = operationType,
            llmRetryEnabled = llmRetry,
            configuration = configuration,
            displayWidth = displayWidth,
            // The served Markwon keeps no per-tag indent prop, so no tag counts as indented.
            props = false
        )
        return span
    }

    /**
     * Exists for one tag range. It owns at most one LoadingView, obtained on attach. Its textView
     * and loadingView stay null until a(textView, text) runs, and draw does nothing before then.
     */
    class LoadingSpan(
        private val spanStart: Int,
        private val spanEnd: Int,
        private val theme: MarkwonTheme,
        private val loadingViewProducer: (group: ViewGroup) -> LoadingView,
        @JvmField val loadingType: LoadingType,
        @JvmField val llmRetryEnabled: Boolean,
        configuration: MarkwonConfiguration,
        displayWidth: Int,
        props: Boolean
    ) : ReplacementSpan(), a_2 {
        private val width: Int
        private val height: Int
        private var textView: TextView? = null
        private var loadingView: LoadingView? = null

        init {
            // When props is true, the width is reduced by configuration.theme().blockMargin plus 1dp.
            width = (if (props) {
                displayWidth - (configuration.theme().blockMargin + 1.dpToPx())
            } else {
                displayWidth
            })
            // Height keeps a 130:330 ratio to the width using integer math. For example, width 660
            // gives 260.
            height = (width * 130 / 330)
        }

        /**
         * Start and end are returned as given so getSpans can match this span when it looks for
         * one to reuse.
         */
        override fun a(): Int {
            return spanStart
        }

        override fun b(): Int {
            return spanEnd
        }

        /**
         * Only acts when the parent is a ViewGroup and the TextView is a MarkdownViewApi. It then
         * builds a fresh LoadingView, sizes its child to width by height and adds it hidden until
         * draw has positioned it.
         */
        override fun a(textView: TextView, text: Spanned) {
            this.textView = textView
            (textView.parent as? ViewGroup)?.let { group ->
                if (textView is com.valreria.business.markdown.api.view.widget.MarkdownViewApi) {
                    val view = loadingViewProducer(group)
                    val childView = view.getView(loadingType)
                    // draw moves the view only through MarginLayoutParams, so it is repositioned
                    // only if the params end up as margin params.
                    childView.layoutParams = ViewGroup.LayoutParams(width, height)
                    childView.visibility = View.INVISIBLE
                    ALog.i(TAG, "beforeAttach.")
                    loadingView = view
                    group.addView(childView)
                }
            }
        }

        /**
         * Makes the child visible and calls show only if the LoadingView does not already report
         * that type as shown.
         */
        private fun showLoadingView(
            childView: View,
            view: LoadingView,
            span: LoadingSpan
        ) {
            childView.visibility = View.VISIBLE
            if (!view.isShown(span.loadingType)) {
                view.show(span.loadingType)
            }
        }

        /**
         * Releases the view and removes its child from the parent. Clearing textView makes later
         * draw calls return early.
         */
        override fun b(textView: TextView) {
            loadingView?.release(loadingType)
            loadingView?.getView(loadingType)?.let { childView ->
                (childView.parent as? ViewGroup)?.removeView(childView)
            }
            this.textView = null
            ALog.i(TAG, "onDetach.")
        }

        override fun b(textView: TextView, text: Spanned) {
            ALog.i(TAG, "onReuse.")
        }

        override fun a(textView: TextView) {
        }

        /**
         * When the span reaches the end of the text it uses the full height. Otherwise the height
         * is divided by the TextView's line spacing multiplier; for example, 260 with 1.3 gives
         * 200. Ascent adds 5dp above and descent 10dp below, and draw subtracts these 15dp again
         * when centring. The returned width truncates width minus 0.5, so 660 gives 659.
         */
        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            val useHeight = if (text?.length == end) {
                height
            } else {
                (height / (textView?.let {
                    it.lineSpacingMultiplier
                } ?: 1f)).toInt()
            }
            fm?.let {
                it.ascent = -useHeight - 5.dpToPx()
                it.descent = 10.dpToPx()
                it.top = it.ascent
                it.bottom = it.descent
            }
            ALog.i(TAG, "getSize, useHeight: $useHeight, displayWidth: $width")
            return (width - 0.5F).toInt()
        }


        /**
         * Paints nothing on the canvas; it only moves, fades and reveals the child view so it sits
         * over the reserved line space.
         */
        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val textView = textView ?: return
            val view = loadingView ?: return
            val childView = view.getView(loadingType)
            // Alpha comes from a() of the first l span in the range, divided by 255. Without such
            // a span the view is fully opaque.
            val ss =
                ((text as? SpannableString)?.getSpans(start, end, l::class.java)
                    ?.firstOrNull() as? l)
            val alpha = ss?.a()?.toFloat() ?: 255f
            childView.alpha = alpha / 255
            // Centres the view in the line box minus the 15dp of font-metric padding. For example,
            // with a 320px line, 15dp equal to 45px and height 260, this gives 7.
            val translationY = (bottom - top - 15.dpToPx() - height) / 2
            // Converts line coordinates into the parent's coordinates using the TextView's
            // position, its padding and the 5dp ascent offset.
            val newTop = (textView.top + top + textView.paddingTop + translationY + 5.dpToPx())
            val newLeft = (textView.left + x.toInt() + textView.paddingLeft)
            (childView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                ALog.i(
                    TAG,
                    "draw, bottom: $bottom, top: $top, newLeft: $newLeft, newTop: $newTop, translationY: $translationY"
                )
                // Params are reassigned only when the position changed, which avoids a layout
                // request on every draw. On the first placement, becoming visible is posted so it
                // runs after the new margins were set.
                if (it.topMargin != newTop || it.leftMargin != newLeft) {
                    it.topMargin = newTop
                    it.leftMargin = newLeft
                    childView.layoutParams = it
                    if (childView.visibility != View.VISIBLE) {
                        ALog.i(TAG, "draw, updateLayoutParams.")
                        childView.post {
                            showLoadingView(
                                childView,
                                view,
                                this
                            )
                        }
                    } else if (!view.isShown(loadingType)) {
                        view.show(loadingType)
                    }
                } else if (childView.visibility != View.VISIBLE) {
                    childView.visibility = View.VISIBLE
                    if (!view.isShown(loadingType)) {
                        view.show(loadingType)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "TutorLoadingTagHandler"
    }
}
