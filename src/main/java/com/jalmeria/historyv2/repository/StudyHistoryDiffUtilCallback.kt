/*
 * Compares two lists of study-history UI items for RecyclerView's DiffUtil in three steps.
 * Identity is decided by item type plus one field: dayText, key or footerState. Content is decided
 * by comparing each displayed field. The change payload is a Bundle that holds only the new delete
 * mode. DiffUtil asks areItemsTheSame first, asks areContentsTheSame only for matched pairs, and
 * asks getChangePayload only when contents differ. Each callback logs both items and their
 * positions through ALog.
 */
package com.jalmeria.historyv2.repository

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import com.ss.android.agilelogger.ALog
import com.jalmeria.historyv2.model.StudyHistoryUiItem
import com.jalmeria.historyv2.model.StudyHistoryUiItem.DateHeaderItem
import com.jalmeria.historyv2.model.StudyHistoryUiItem.FooterTypeItem
import com.jalmeria.historyv2.model.StudyHistoryUiItem.ImageTypeItem
import com.jalmeria.historyv2.model.StudyHistoryUiItem.TextTypeItem

/**
 * Both lists are kept as given and read only by index, so their order defines the positions
 * DiffUtil reports.
 */
class StudyHistoryDiffUtilCallback(
    private val oldList: List<StudyHistoryUiItem>,
    private val newList: List<StudyHistoryUiItem>,
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldList.size.also {
            ALog.i(TAG, "getOldListSize: $it")
        }
    }

    override fun getNewListSize(): Int {
        return newList.size.also {
            ALog.i(TAG, "getNewListSize: $it")
        }
    }

    /**
     * A pair of different subclasses falls to the else branch and never matches. For example, a
     * TextTypeItem replaced by an ImageTypeItem with the same key is handled as a removal plus an
     * insertion.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        ALog.i(TAG, "areItemsTheSame, \nold($oldItemPosition): $oldItem, \nnew($newItemPosition): $newItem")
        return when {
            oldItem is DateHeaderItem && newItem is DateHeaderItem -> {
                oldItem.dayText == newItem.dayText
            }
            oldItem is ImageTypeItem && newItem is ImageTypeItem -> {
                oldItem.key == newItem.key
            }
            oldItem is TextTypeItem && newItem is TextTypeItem -> {
                oldItem.key == newItem.key
            }
            // A footer's identity is its footerState. A footer whose state changes therefore
            // counts as a different item rather than a changed one.
            oldItem is FooterTypeItem && newItem is FooterTypeItem -> {
                oldItem.footerState == newItem.footerState
            }
            else -> false
        }
    }

    // areItemsTheSame 为 true 时才会回调
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        ALog.i(TAG, "areContentsTheSame, \nold($oldItemPosition): $oldItem, \nnew($newItemPosition): $newItem")
        // FooterTypeItem has no branch here. A matched footer pair falls to else and is always
        // reported as changed, and getChangePayload then returns null for it.
        return when {
            oldItem is DateHeaderItem && newItem is DateHeaderItem -> {
                oldItem.dayText == newItem.dayText &&
                        oldItem.deleteMode == newItem.deleteMode
            }
            oldItem is TextTypeItem && newItem is TextTypeItem -> {
                oldItem.key == newItem.key &&
                        oldItem.deleteMode == newItem.deleteMode &&
                        oldItem.title == newItem.title &&
                        oldItem.subTitle == newItem.subTitle &&
                        oldItem.formattedTime == newItem.formattedTime &&
                        oldItem.useHaloEdge == newItem.useHaloEdge &&
                        oldItem.gradientShadowStartColor == newItem.gradientShadowStartColor &&
                        oldItem.gradientShadowEndColor == newItem.gradientShadowEndColor &&
                        oldItem.bottomMaskStartColor == newItem.bottomMaskStartColor &&
                        oldItem.bottomMaskEndColor == newItem.bottomMaskEndColor
            }
            oldItem is ImageTypeItem && newItem is ImageTypeItem -> {
                oldItem.key == newItem.key &&
                        oldItem.deleteMode == newItem.deleteMode &&
                        oldItem.imageUrl == newItem.imageUrl &&
                        oldItem.formattedTime == newItem.formattedTime &&
                        oldItem.useHaloEdge == newItem.useHaloEdge &&
                        oldItem.backgroundColor == newItem.backgroundColor &&
                        oldItem.correctRightNum == newItem.correctRightNum &&
                        oldItem.correctErrorNum == newItem.correctErrorNum &&
                        oldItem.bottomMaskStartColor == newItem.bottomMaskStartColor &&
                        oldItem.bottomMaskEndColor == newItem.bottomMaskEndColor
            }
            else -> false
        }
    }

    // 仅当删除模式变化时返回 payload, 否则返回 null
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Bundle? {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        ALog.i(TAG, "getChangePayload, \nold($oldItemPosition): $oldItem, \nnew($newItemPosition): $newItem")
        // The Bundle is returned only from a branch where deleteMode differs. Any other pair falls
        // through to null, which makes RecyclerView rebind the whole item. For example, a text
        // item whose only change is its title gets null. A text item whose deleteMode and title
        // both change gets a payload holding only the mode.
        Bundle().apply {
            when {
                oldItem is DateHeaderItem && newItem is DateHeaderItem -> {
                    if (oldItem.deleteMode != newItem.deleteMode) {
                        // Stores the int value of the new mode rather than the mode object, under
                        // the ITEM_DELETE_MODE key.
                        putInt(ITEM_DELETE_MODE, newItem.deleteMode.value)
                        return this
                    }
                }
                oldItem is TextTypeItem && newItem is TextTypeItem -> {
                    if (oldItem.deleteMode != newItem.deleteMode) {
                        putInt(ITEM_DELETE_MODE, newItem.deleteMode.value)
                        return this
                    }
                }
                oldItem is ImageTypeItem && newItem is ImageTypeItem -> {
                    if (oldItem.deleteMode != newItem.deleteMode) {
                        putInt(ITEM_DELETE_MODE, newItem.deleteMode.value)
                        return this
                    }
                }
            }
        }
        return null
    }

    /**
     * TAG labels every log line here. ITEM_DELETE_MODE is the only key ever put into a payload.
     */
    companion object {
        private const val TAG = "StudyHistoryDiffUtilCallback"
        private const val ITEM_DELETE_MODE = "item_delete_mode"
    }
}
