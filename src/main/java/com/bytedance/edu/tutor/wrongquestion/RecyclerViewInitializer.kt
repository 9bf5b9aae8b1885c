/*
 * Sets up the fragment's list through a RecyclerViewBuilder. It registers a binder for each of the
 * four label item types, uses a vertical LinearLayoutManager and binds fragment.labelItems as the
 * data. The binder callbacks write mode, bookInfo and subject back into the fragment, then call
 * rebuildLabelItems or updateSubmitEnabled.
 */
package com.bytedance.edu.tutor.wrongquestion

import androidx.recyclerview.widget.LinearLayoutManager
import com.bytedance.edu.tutor.platform_xspace.databinding.WrongQuestionLabelFragmentLayoutBinding
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.RecyclerViewBuilder
import com.edu.k12.hippo.model.kotlin.Subject

internal class RecyclerViewInitializer(private val binding: WrongQuestionLabelFragmentLayoutBinding,
                                       private val fragment: WrongQuestionLabelFragment) : (RecyclerViewBuilder) -> Unit {
    override fun invoke(builder: RecyclerViewBuilder) {
        setupRecyclerView(builder)
    }

    private fun setupRecyclerView(builder: RecyclerViewBuilder) {
        builder.setAdapter {
            fragment.adapter.apply {
                register(CommonLabelInfo::class, WrongQuestionTagPanelBinder(fragment.commonLabelItemClick()))
                register(UserLabelInfo::class, UserLabelBinder(fragment.userLabelEditStateChanged(), fragment.userLabelSubItemClick()))
                // A fold item click switches to COMMON mode and sets the layout height to -1. That
                // height change is skipped only when detectPad and isPad are both true. It then
                // rebuilds the items so the list shows the new mode.
                register(FoldLabelInfo::class, WrongQuestionFoldLabelBinder {
                    fragment.mode = WrongQuestionLabelManagerMode.COMMON
                    if (!PadAdapter.detectPad() || !PadAdapter.isPad) {
                        fragment.binding?.constraintLayout?.setHeight(-1)
                    }
                    fragment.rebuildLabelItems()
                })
                register(CoverLabelInfo::class, WrongQuestionCoverLabelBinder {
                    // A null item or label skips the book updates but still re-checks whether
                    // submit is enabled. A missing customizedBookId becomes 0, and subject falls
                    // back to Subject.Unknown when no option subject is found.
                    it?.label?.let { label ->
                        fragment.bookInfo.bookId = label.customizedBookId ?: 0
                        fragment.bookInfo.name = label.name.orEmpty()
                        fragment.subject = WrongQuestionLabelManager.getOptionSubject(fragment.bookInfo.bookId) ?: Subject.Unknown
                    }
                    fragment.updateSubmitEnabled()
                })
            }
        }
        builder.setLayoutManager(LinearLayoutManager(binding.root.context))
        builder.setDataSet(fragment.labelItems)
    }
}
