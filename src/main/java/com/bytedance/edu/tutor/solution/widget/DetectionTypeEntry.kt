/*
 * Inflates an entry layout into this frame and forwards taps on its container to a callback that
 * can be replaced at any time. The label text is set separately.
 */
package com.bytedance.edu.tutor.solution.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.tools.click
import com.bytedance.frameworks.apm.trace.MethodCollector

class DetectionTypeEntry @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :FrameLayout(context, attrs){
    /**
     * The callback is read when a tap happens, so a listener set after construction still takes
     * effect. While it is null, taps do nothing.
     */
    private var clickListener: (()->Unit)? = null
    init {
        MethodCollector.i(46523)
        LayoutInflater.from(context).inflate(R.layout.solution_item_detection_type_entry, this)
        bindClickListener()
        MethodCollector.o(46523)
    }

    /**
     * Runs once from init. If the layout has no entry_container, no tap handling is bound at all.
     */
    private fun bindClickListener(){
        MethodCollector.i(46683)
        findViewById<FrameLayout>(R.id.entry_container)?.let {
            it.click {
                clickListener?.invoke()
            }
        }
        MethodCollector.o(46683)
    }

    /**
     * Does nothing if the layout has no entry_tv.
     */
    fun setText(text: String) {
        findViewById<TextView>(R.id.entry_tv)?.let {
            it.text = text
        }
    }

    fun setClickListener(clickListener:(()->Unit)?){
        this.clickListener = clickListener
    }
}
