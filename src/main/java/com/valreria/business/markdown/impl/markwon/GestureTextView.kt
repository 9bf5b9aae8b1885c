/*
 * Text view that records the view-local coordinates of the latest touch event before default
 * handling runs, so later code can tell where a click landed. It exposes itself through
 * TextViewProvider and looks up its FrameLayout parent as a container.
 */
package com.valreria.business.markdown.impl.markwon

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.valreria.business.markdown.api.view.text.TextViewProvider
import com.valreria.business.markdown.impl.common.log.MarkdownErrorReporter

/**
 * TextView that remembers where it was last touched, so clicks on images can be located.
 */
open class GestureTextView @JvmOverloads constructor(
    context: Context, set: AttributeSet? = null, defStyle: Int = 0,
) : AppCompatTextView(context, set, defStyle), TextViewProvider {

    /**
     * Set by callers; this class never invokes it.
     */
    var imageClick: ((TextView, Any?) -> Unit)? = null
    /**
     * Goes through asGestureTextView, so subclasses that override that method change both results.
     */
    override fun asTextView(): TextView = asGestureTextView()
    open fun asGestureTextView(): GestureTextView = this
    var clickX = 0f
    var clickY = 0f
    open override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        // Written for every action, including move and up, so this holds the last touch point.
        clickX = event.x
        clickY = event.y

        return super.onTouchEvent(event)
    }

    /**
     * Null while detached; a parent of any other type is reported as an error and also gives null.
     */
    val container: FrameLayout?
        get() {
            val parent: ViewParent = parent ?: return null
            val result = if (parent is FrameLayout) {
                parent
            } else {
                MarkdownErrorReporter.report(
                    IllegalStateException(
                        "this view must use FrameLayout as parent." +
                                " current parent is $parent"
                    ),
                    ""
                )
                null
            }
            return result
        }
}
