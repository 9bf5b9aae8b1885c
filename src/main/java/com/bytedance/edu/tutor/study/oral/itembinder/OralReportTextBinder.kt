/*
 * Binds plain string items in a multitype list by setting the text of the view with id ad1 in the
 * binder's layout.
 */
package com.bytedance.edu.tutor.study.oral.itembinder

import android.view.View
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder

class OralReportTextBinder : LayoutBinder<String>() {

    override val layoutResId: Int
        get() = 2131624476

    /**
     * Expects the container view to exist and ad1 to be a TextView; otherwise the cast throws.
     */
    override fun onBindViewHolder(holder: KotlinViewHolder, item: String) {
        (holder.containerView?.findViewById<View>(R.id.ad1) as TextView).text = item
    }
}
