/*
 * Feeds a RecyclerView of call subtitles, wrapping the data list with a spacer header at position
 * 0 and a spacer footer at the end, so adapter position p maps to list index p - 1.
 * getItemViewType picks the holder kind from each item's display type, and onBindViewHolder hands
 * the item to holders that take subtitle data. Callers change list themselves, then call
 * appendItem, removeItem, updateItem or refresh.
 */
package com.bytedance.edu.tutor.im.business.call.subtitle

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.im.business.chatTab.databinding.ItemRecyclerAsrBinding
import com.bytedance.edu.tutor.im.business.chatTab.databinding.ItemRecyclerSubtitleBinding
import com.bytedance.edu.tutor.im.business.chatTab.databinding.ItemRecyclerSubtitleFooterBinding
import com.bytedance.edu.tutor.im.business.chatTab.databinding.ItemRecyclerSubtitleTitleBinding
import com.bytedance.edu.tutor.im.business.chatTab.databinding.ItemRecyclerSusbtilteHeaderBinding
import com.valreria.audio.call.log.getOrNull
import com.valreria.audio.call.subtitle.DisplayType

class RealtimeCallSubtitleAdapter(
    @JvmField var list: List<DisplaySubtitleData>,
    private val selectCallBack: SubtitleMarkdownCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Adapter position of the last appended row, or -1 when none; reset on bind once that row's
     * item is no longer TTS_WAITING.
     */
    private var waitingPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEAD -> SpaceViewHolder(
                ItemRecyclerSusbtilteHeaderBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
                    .root
            )

            TYPE_FOOTER -> SpaceViewHolder(
                ItemRecyclerSubtitleFooterBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
                    .root
            )

            TYPE_SCENE_MODE -> TitleViewHolder(
                ItemRecyclerSubtitleTitleBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
            )

            TYPE_QUERY -> RealtimeCallASRSubtitleHolder(
                ItemRecyclerAsrBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false),
                selectCallBack
            )

            else -> RealtimeCallTTSSubtitleHolder(
                ItemRecyclerSubtitleBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false),
                selectCallBack
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SubtitleDataCallback) {
            // Position 1 is the first data row and reads list[0]; the header at position 0 must
            // not reach this line, since index -1 is outside the list.
            val realPosition = position - 1
            val dataItem = list[realPosition]

            if (position == waitingPosition
                && dataItem.displayType != DisplayType.TTS_WAITING
            ) {
                waitingPosition = -1
            }

            holder.onSubtitleData(dataItem)

            // holder type flags, currently unused
            val showTitle = holder is TitleViewHolder
            val showAsr = holder is RealtimeCallASRSubtitleHolder
            val showTts = holder is RealtimeCallTTSSubtitleHolder
        }
    }

    /**
     * Two extra rows for header and footer: a list of 3 items gives 5 rows.
     */
    override fun getItemCount() = list.size + FOLLOWER_NUM

    override fun getItemViewType(position: Int): Int {
        // Header and footer map to indices -1 and list.size, outside the list; the position checks
        // below decide them before displayType matters.
        val item = list.getOrNull(position - 1)
        val displayType = item?.displayType
        return when { // 第一个和最后一个item是视图占位，中间是具体数据
            position == 0 -> TYPE_HEAD
            position == itemCount - 1 -> TYPE_FOOTER
            // Only scene-mode and query items get their own holders; every other display type
            // becomes TYPE_ANSWER.
            displayType == DisplayType.SCENE_MODE -> TYPE_SCENE_MODE
            displayType == DisplayType.QUERY -> TYPE_QUERY
            else -> TYPE_ANSWER
        }
    }

    fun appendItem() {
        // Expects the new item already in list: with 3 items, data rows are 1..3, so the insert is
        // announced at 3.
        waitingPosition = list.size
        notifyItemInserted(waitingPosition)
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * 删除下标为position的item
     */
    fun removeItem(position: Int) {
        // Shifts past the header, so list index 0 becomes row 1.
        val adjustedPosition = position + 1
        if (adjustedPosition !in 0..<itemCount) return
        notifyItemRemoved(adjustedPosition)
    }

    /**
     * 更新下标为position的item
     */
    fun updateItem(position: Int) {
        val adjustedPosition = position + 1
        if (adjustedPosition !in 0..<itemCount) return
        // The non-null payload lets RecyclerView rebind the existing holder instead of running a
        // full change animation.
        notifyItemChanged(adjustedPosition, 0)
    }

    /**
     * Stops a TTS row's dot animation when the row leaves the window.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder as? RealtimeCallTTSSubtitleHolder)?.stopDotAnimation()
    }

    companion object {
        private const val TYPE_HEAD = 101
        private const val TYPE_FOOTER = 102
        private const val TYPE_ANSWER = 103
        private const val TYPE_SCENE_MODE = 104
        private const val TYPE_QUERY = 105
        private const val FOLLOWER_NUM = 2
    }
}
