/*
 * Vertical layout showing one evaluation label as an emoji image above a text description, with a
 * replaceable click action on the image. The constructor inflates the layout and wires the image
 * click once. bindLabel later swaps the icon and text, picking the selected or normal icon. Child
 * views are found through a per-instance id cache.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.frameworks.apm.trace.MethodCollector
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel

class EvaluateLabelView(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attributeSet, defStyleAttr) {
    private var label: EvaluateLabel? = null

    /**
     * Maps view ids to the child views found so far; only successful lookups are stored.
     */
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Read at click time by the listener set in init, so setClickCallback can change the action
     * without registering a new listener.
     */
    private var clickCallback: () -> Unit

    init {
        MethodCollector.i(6366)
        // Starts as a no-op so a click before setClickCallback does nothing.
        this.clickCallback = {}
        LayoutInflater.from(context).inflate(R.layout.im_ai_item_evaluate_label_layout, this)
        // 1 is LinearLayout.VERTICAL.
        setOrientation(1)
        val wrapper = findCachedViewById(R.id.emoji_img) as SimpleDrawViewWrapper
        wrapper.setClickListener { clickCallback.invoke() }
        MethodCollector.o(6366)
    }

    fun setClickCallback(callback: () -> Unit) {
        MethodCollector.i(6502)
        this.clickCallback = callback
        MethodCollector.o(6502)
    }

    fun bindLabel(label: EvaluateLabel?, selected: Boolean = false) {
        MethodCollector.i(6516)
        this.label = label
        val simpleDrawViewWrapper = findCachedViewById(R.id.emoji_img) as SimpleDrawViewWrapper
        // A null label passes null as both the icon URL and the text.
        val icon = if (selected) label?.selectedEvaluateLabelIcon else label?.evaluateLabelIcon
        simpleDrawViewWrapper.setImageURL(icon)
        (findCachedViewById(R.id.quiz_evaluate_label_text) as TextView).text = label?.evaluateLabelDesc
        MethodCollector.o(6516)
    }

    // Looks a child view up once and keeps it for later calls.
    fun findCachedViewById(id: Int): View? {
        MethodCollector.i(6659)
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        MethodCollector.o(6659)
        return view
    }
}
