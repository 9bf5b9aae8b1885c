/*
 * Binds one query subtitle row. Empty text hides the row; otherwise the row is shown, its text is
 * set, a long press asks the shared callback to display markdown, and a second tap within 300 ms
 * asks it to clear markdown.
 */
package com.bytedance.edu.tutor.im.business.call.subtitle

import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.im.business.chatTab.databinding.ItemRecyclerAsrBinding
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setLongClickListener
import com.bytedance.edu.tutor.tools.show

class RealtimeCallASRSubtitleHolder(
    @JvmField val binding: ItemRecyclerAsrBinding,
    @JvmField val callback: SubtitleMarkdownCallback
) : RecyclerView.ViewHolder(binding.root), SubtitleDataCallback {

    /**
     * Lives on the holder, so it carries over across rebinds; starting at 0 means the first tap
     * can never count as a double click.
     */
    private var lastClickTime = 0L

    override fun onSubtitleData(data: DisplaySubtitleData) {
        if (data.data.isEmpty()) {
            hide(binding.frameContainer)
            return
        }

        show(binding.frameContainer)

        binding.markdownText.apply {
            setLongClickListener {
                callback.displayMarkdown(this)
            }
            // a second click within 300 ms counts as a double click
            setOnClickListener {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime < 300) {
                    callback.clearMarkdown(this)
                }
                lastClickTime = currentTime
            }
        }
        binding.markdownText.setText(data.data)
    }
}
