/*
 * Title row holder: it implements SubtitleDataCallback and writes each DisplaySubtitleData payload
 * into its title text view.
 */
package com.bytedance.edu.tutor.im.business.call.subtitle

import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.im.business.chatTab.databinding.ItemRecyclerSubtitleTitleBinding

class TitleViewHolder(val binding: ItemRecyclerSubtitleTitleBinding) : RecyclerView.ViewHolder(binding.root),
    SubtitleDataCallback {
    override fun onSubtitleData(data: DisplaySubtitleData) {
        binding.titleText.setText(data.data)
    }
}
