/*
 * Binds the collapsed summary row of the label panel and calls onExpand when its clickable area is
 * tapped. If the default book has a usable bookId, the row shows the book name under the 分类/年级
 * heading. Otherwise it shows the subject name under 学科/年级. The grade text adds a term marker
 * after a space.
 */
package com.bytedance.edu.tutor.wrongquestion

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.edu.k12.hippo.model.kotlin.Term

class WrongQuestionFoldLabelBinder(private val onExpand: () -> Unit) : LayoutBinder<FoldLabelInfo>() {
    override val layoutResId: Int
        get() = 2131624766

    override fun onBindViewHolder(holder: KotlinViewHolder, item: FoldLabelInfo) {
        bindFoldLabel(holder as KotlinViewHolder, item as FoldLabelInfo)
    }

    private fun bindFoldLabel(holder: KotlinViewHolder, item: FoldLabelInfo) {
        // A bookId of 0 counts as no book, the same as null.
        val hasCoverLabel = item.defaultBook?.bookId != null && item.defaultBook?.bookId != 0L
        holder.containerView?.findViewById<TextView>(R.id.ayt)!!.text =
            if (hasCoverLabel) "分类/年级" else "学科/年级"
        holder.containerView?.findViewById<TextView>(R.id.at9)!!.text = if (hasCoverLabel) {
            item.defaultBook?.name ?: ""
        } else {
            WrongQuestionLabelManager.getSubjectName(item.defaultSubject?.value)
        }
        // Only TermFirst and TermSecond map to a marker. Any other term, null included, leaves the
        // suffix off.
        val term = when {
            item.defaultTerm == Term.TermFirst -> "上"
            item.defaultTerm == Term.TermSecond -> "下"
            else -> ""
        }
        // A grade with TermSecond shows the grade name, a space, then 下. With no term, only the
        // grade name is shown.
        val gradeStr =
            WrongQuestionLabelManager.getGradeName(item.defaultGrade?.value) + if (term.isNotEmpty()) " $term" else ""
        holder.containerView?.findViewById<TextView>(R.id.z6)!!.text = gradeStr

        // Tapping only calls onExpand. This binder does not change any state itself.
        holder.containerView?.findViewById<LinearLayout>(R.id.x_)!!.setClickListener { onExpand() }
    }
}
