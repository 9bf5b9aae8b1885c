/*
 * Shows one feedback emoji above its caption. The constructor inflates the item layout into this
 * vertical LinearLayout and routes taps on the emoji image to a replaceable callback. bindLabel
 * later fills the image and the caption from an EvaluateLabel. Child views are reached through
 * findCachedView's id cache.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel

class FeedbackEmojiView(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {
    private var evaluateLabel: EvaluateLabel? = null
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Starts as an empty lambda, so taps before setClickCallback do nothing.
     */
    private var clickCallback: () -> Unit = {}

    init {
        MethodCollector.i(44335)
        LayoutInflater.from(context).inflate(R.layout.im_feedback_emoji_item, this)
        orientation = VERTICAL
        val emojiImg = findCachedView(R.id.emoji_img) as SimpleDrawViewWrapper
        // The listener reads clickCallback at tap time, so a callback set after construction still
        // takes effect.
        ViewUtils.setOnClick(emojiImg) { clickCallback.invoke() }
        MethodCollector.o(44335)
    }

    fun setClickCallback(callback: () -> Unit) {
        MethodCollector.i(44458)
        this.clickCallback = callback
        MethodCollector.o(44458)
    }

    /**
     * With selected set, the selected icon is used, otherwise the plain one. A null label passes
     * null for both the image URL and the caption text. Both ids must resolve, because the lookups
     * are cast to non-null types.
     */
    fun bindLabel(evaluateLabel: EvaluateLabel?, selected: Boolean = false) {
        MethodCollector.i(44560)
        this.evaluateLabel = evaluateLabel
        val emojiImg = findCachedView(R.id.emoji_img) as SimpleDrawViewWrapper
        emojiImg.setImageURL(
            if (selected) evaluateLabel?.selectedEvaluateLabelIcon else evaluateLabel?.evaluateLabelIcon
        )
        (findCachedView(R.id.emoji_desc) as TextView).text = evaluateLabel?.evaluateLabelDesc
        MethodCollector.o(44560)
    }

    // Looks a child view up once and keeps it by id.
    fun findCachedView(id: Int): View? {
        MethodCollector.i(44621)
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        MethodCollector.o(44621)
        return view
    }
}
