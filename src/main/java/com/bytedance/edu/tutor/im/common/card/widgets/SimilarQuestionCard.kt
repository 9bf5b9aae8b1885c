/*
 * Shows a clickable card that announces how many similar questions are recommended, with the count
 * drawn in a highlight color. The constructor inflates the view binding into this layout.
 * showRecommendation then attaches the click handler and sets the title, and buildHighlightText
 * turns the title text into a span-colored string. Child views are reached through
 * findCachedView's id cache rather than through the binding's fields.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.edu.tutor.solution.databinding.ViewSimilarQuestionCardBinding
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.frameworks.apm.trace.MethodCollector

class SimilarQuestionCard @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    private var binding: ViewSimilarQuestionCardBinding?

    init {
        MethodCollector.i(46983)
        val inflater = context.getSystemService("layout_inflater") as LayoutInflater
        binding = ViewSimilarQuestionCardBinding.inflate(inflater, this)
        MethodCollector.o(46983)
    }

    /**
     * Does nothing while binding is null. Both ids must exist in the inflated layout, since the
     * lookups are cast to non-null types.
     */
    fun showRecommendation(count: Int, onCardClick: () -> Unit) {
        MethodCollector.i(47127)
        if (binding != null) {
            val content = findCachedView(R.id.layout_similar_content) as ConstraintLayout
            ViewUtils.setOnClick(content) { onCardClick.invoke() }
            val textView = findCachedView(R.id.similar_question_title) as TextView
            val text = String.format("推荐 %s 道相似题", count.toString())
            textView.text = buildHighlightText(text, count, context)
        }
        MethodCollector.o(47127)
    }

    // Colors the first occurrence of the count inside the text.
    private fun buildHighlightText(text: String, count: Int, context: Context): SpannedString {
        MethodCollector.i(47139)
        val number = count.toString()
        val builder = SpannableStringBuilder()
        builder.append(text)
        // The text from showRecommendation has no digits before the count, so the first match is
        // the count itself. For a count of 12 the text is 推荐 12 道相似题, start is 3, and the span
        // covers indexes 3 to 5.
        val start = text.indexOf(number)
        builder.setSpan(
            ForegroundColorSpan(context.getColor(R.color.similar_question_highlight)),
            start,
            number.length + start,
            17
        )
        // Copying into a SpannedString returns an immutable result that keeps the color span.
        val spannedString = SpannedString(builder)
        MethodCollector.o(47139)
        return spannedString
    }

    // Looks a child view up once and keeps it by id.
    fun findCachedView(id: Int): View? {
        MethodCollector.i(47140)
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            // Only found views are stored, so a missing id is searched again on every call.
            if (view != null) {
                viewCache[id] = view
            }
        }
        MethodCollector.o(47140)
        return view
    }
}
