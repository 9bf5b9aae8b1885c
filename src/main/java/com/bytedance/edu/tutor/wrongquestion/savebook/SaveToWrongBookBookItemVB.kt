package com.bytedance.edu.tutor.wrongquestion.savebook

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.platform_xspace.databinding.ItemSaveToWrongBookBookBinding
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder
import hippo.api.ai_tutor.wrong_book.kotlin.CustomizeBook
import wrongbook.isCreateBookEntry

/**
 * One book of the save dialog's list: its name and question count, marked when it is the
 * selected one; a tap hands the book to [itemClickListener].
 */
class SaveToWrongBookBookItemVB(
    private val selectedBookIdProvider: () -> Long?,
    private val itemClickListener: (CustomizeBook) -> Unit
) : ItemBinder<CustomizeBook, SaveToWrongBookBookItemVB.ViewHolder>() {

    class ViewHolder(val binding: ItemSaveToWrongBookBookBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(ItemSaveToWrongBookBookBinding.bind(inflater.inflate(R.layout.item_save_to_wrong_book_book, parent, false)))

    override fun onBindViewHolder(holder: ViewHolder, item: CustomizeBook) {
        val binding = holder.binding
        val selected = item.customizedBookId != null && item.customizedBookId == selectedBookIdProvider()
        binding.titleText.text = item.name
        // The new-book entry has no questions to count.
        binding.subtitleText.text = if (item.isCreateBookEntry()) "" else
            binding.root.context.getString(R.string.wbq_save_book_question_num, item.questionNum ?: 0)
        binding.background.isSelected = selected
        binding.image.visibility = if (selected) View.VISIBLE else View.GONE
        binding.root.setOnClickListener { itemClickListener(item) }
    }
}
