/*
 * Sets the editing flag of the label at a list position and redraws that row.
 */
package com.bytedance.edu.tutor.wrongquestion

class SelectionStateUpdater(private val fragment: WrongQuestionLabelFragment) : (Int, Boolean) -> Unit {
    override fun invoke(pos: Int, isSelected: Boolean) {
        (fragment.labelItems.getOrNull(pos) as? UserLabelInfo)?.let {
            it.isEditing = isSelected
        }
        fragment.adapter.notifyItemChanged(pos)
    }
}
