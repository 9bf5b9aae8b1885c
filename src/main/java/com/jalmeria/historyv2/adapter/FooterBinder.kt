/*
 * Binds the list footer to its footerState by showing one of three views and hiding the others: a
 * TextView for End, the ut container for Error, or a LinearLayout for Loading. It extends
 * LayoutBinder directly rather than StudyHistoryBaseBinder, so delete-mode payloads are not
 * decoded here.
 */
package com.jalmeria.historyv2.adapter

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.edu.tutor.guix.button.TutorButton
import com.jalmeria.historyv2.model.StudyHistoryUiItem

//region block footer
class FooterBinder(onFooterRetryClick: () -> Unit) : LayoutBinder<Any>() {

    val onRetryClick: () -> Unit = onFooterRetryClick

    override val layoutResId: Int
        get() = 2131624218

    override fun onBindViewHolder(holder: KotlinViewHolder, item: Any) {
        // The cast requires footer rows to hold a FooterTypeItem; any other item throws.
        bindFooter(holder as KotlinViewHolder, item as StudyHistoryUiItem.FooterTypeItem)
    }

    fun bindFooter(holder: KotlinViewHolder, item: StudyHistoryUiItem.FooterTypeItem) {
        // Each handled state sets the visibility of all three views, so a recycled holder's
        // earlier state is overwritten; any other footerState leaves them untouched.
        when (item.footerState) {
            StudyHistoryUiItem.FooterTypeItem.FooterState.Loading -> {
                holder.containerView?.findViewById<TextView>(2131428465)!!.hide()
                holder.containerView?.findViewById<LinearLayout>(R.id.ut)!!.hide()
                holder.containerView?.findViewById<LinearLayout>(2131428820)!!.show()
            }
            StudyHistoryUiItem.FooterTypeItem.FooterState.End -> {
                holder.containerView?.findViewById<TextView>(2131428465)!!.show()
                holder.containerView?.findViewById<LinearLayout>(R.id.ut)!!.hide()
                holder.containerView?.findViewById<LinearLayout>(2131428820)!!.hide()
            }
            StudyHistoryUiItem.FooterTypeItem.FooterState.Error -> {
                holder.containerView?.findViewById<TextView>(2131428465)!!.hide()
                holder.containerView?.findViewById<LinearLayout>(R.id.ut)!!.show()
                // The retry listener is attached only when Error is bound and calls onRetryClick.
                // It stays on the button after the state changes, while the ut container around it
                // is then hidden.
                holder.containerView?.findViewById<TutorButton>(R.id.amf)!!.setDebouncedClickListener { onRetryClick() }
                holder.containerView?.findViewById<LinearLayout>(2131428820)!!.hide()
            }
            else -> Unit
        }
    }
}
//endregion
