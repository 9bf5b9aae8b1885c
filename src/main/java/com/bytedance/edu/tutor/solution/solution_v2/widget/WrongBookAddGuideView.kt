/*
 * A RelativeLayout guide that inflates its layout, forwards taps on its icon to a stored callback,
 * and switches between two hint images. The callback can be set at any time after construction,
 * because the icon's handler reads it only on a tap.
 */
package com.bytedance.edu.tutor.solution.solution_v2.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.click
import com.bytedance.edu.tutor.tools.show
import com.bytedance.frameworks.apm.trace.MethodCollector

/**
 * 添加错题本引导
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
class WrongBookAddGuideView(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs) {

    /**
     * Null until set, so icon taps before then do nothing.
     */
    private var clickListener: (() -> Unit)? = null

    init {
        MethodCollector.i(46515)
        RelativeLayout.inflate(context, R.layout.solution_v2_view_wrong_book_add_guide, this)
        bindClickListener()
        MethodCollector.o(46515)
    }

    private fun bindClickListener() {
        MethodCollector.i(46579)
        findViewById<ImageView>(R.id.solution_wrong_book_add_guide_icon)?.let {
            it.click {
                clickListener?.invoke()
            }
        }
        MethodCollector.o(46579)
    }

    /**
     * Takes a Kotlin function, so it overloads View's listener setter rather than replacing it; it
     * covers taps on the icon only, not on the whole view.
     */
    fun setOnClickListener(listener: () -> Unit) {
        MethodCollector.i(46663)
        clickListener = listener
        MethodCollector.o(46663)
    }

    /**
     * After either this method or showSecondHint, exactly one of the two hint images is visible.
     */
    fun showFirstHint() {
        MethodCollector.i(46680)
        findViewById<ImageView>(R.id.solution_wrong_book_add_guide_first_hint)?.show()
        findViewById<ImageView>(R.id.solution_wrong_book_add_guide_second_hint)?.hide()
        MethodCollector.o(46680)
    }

    fun showSecondHint() {
        MethodCollector.i(46734)
        findViewById<ImageView>(R.id.solution_wrong_book_add_guide_first_hint)?.hide()
        findViewById<ImageView>(R.id.solution_wrong_book_add_guide_second_hint)?.show()
        MethodCollector.o(46734)
    }
}
