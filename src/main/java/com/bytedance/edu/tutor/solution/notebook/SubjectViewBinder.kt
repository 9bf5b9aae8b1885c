package com.bytedance.edu.tutor.solution.notebook

import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.ViewUtils
import com.ixlaren.photo.uikit.recyclerview.multitype.binder.ItemBinder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

/**
 * Told which subject the user tapped in the subject picker.
 */
interface SubjectSelectCallback {
    fun onSubjectSelected(subject: SubjectOption)
}

/**
 * One cell of the subject picker: the option's label, selected while it is the pending pick.
 */
class SubjectViewBinder(
    private val viewModel: NotebookQuestionViewModel,
    private val callback: SubjectSelectCallback
) : ItemBinder<SubjectOption>() {

    override fun getLayoutId(): Int = R.layout.subject_view_binder

    override fun bind(holder: KotlinViewHolder, item: SubjectOption) {
        val label = holder.itemView.findViewById<TextView>(R.id.subject_label)
        label.text = item.label
        label.isSelected = item.subject == viewModel.targetSubject
        ViewUtils.setClickListener(holder.itemView) { callback.onSubjectSelected(item) }
    }
}
