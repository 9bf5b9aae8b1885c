/*
 * Supplies one full-width, 40 dp tall row of fixed, centered hint text for a multi-type list. The
 * row's TextView is built in code rather than inflated. Since every item shows the same text,
 * binding has nothing to do.
 */
package com.bytedance.edu.tutor.adapter.phototrans.view

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder

class FinishedHintAdapter : LayoutBinder<Any>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        return KotlinViewHolder(TextView(parent.context).apply {
            this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40.dpToPx())
            this.gravity = Gravity.CENTER
            this.setTextColor(ContextCompat.getColor(context, 2131099865))
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            this.text = "当前段落朗读完毕，点击选框切换段落"
        })
    }

    override fun onBindViewHolder(holder: KotlinViewHolder, item: Any) {
    }

    /**
     * onCreateViewHolder never reads this id, because the row is created in code.
     */
    override val layoutResId: Int get() {
        return -1
    }
}
