/*
 * Sets the delete mode of one text or image entry in the repository's item list, then recomputes
 * that entry's date header so it shows Selected only while no entry of the same day is Unselect.
 * The work is done on a copy, diffed against the old contents and only then written back into
 * repo.items. The diff in the result therefore matches what the repository now holds. Callers get
 * Ok with the new list and diff, or Err when the selection cap is hit or the entry is absent.
 */
package com.jalmeria.historyv2.repository

import androidx.recyclerview.widget.DiffUtil
import com.jalmeria.historyv2.model.DeleteMode
import com.jalmeria.historyv2.model.StudyHistoryUiItem.BaseUiTypeItem
import com.jalmeria.historyv2.model.StudyHistoryUiItem.DateHeaderItem
import com.jalmeria.historyv2.model.StudyHistoryUiItem.ImageTypeItem
import com.jalmeria.historyv2.model.StudyHistoryUiItem.TextTypeItem
import com.jalmeria.historyv2.repository.StudyHistoryRepositoryV2.PageResult
import com.jalmeria.historyv2.repository.StudyHistoryRepositoryV2.SrcResult

class UpdateDeleteModeAction(
    private val mode: DeleteMode,
    private val item: BaseUiTypeItem,
    private val repo: StudyHistoryRepositoryV2
) {

    suspend fun launchUpdate(): SrcResult {
        if (mode == DeleteMode.Selected) {
            val selectedItemCount =
                repo.items.filterIsInstance(BaseUiTypeItem::class.java)
                    .count { it.deleteMode == DeleteMode.Selected }
            // The count is taken before this change. With 99 entries already selected, one more
            // may be selected, making 100. The next attempt sees 100 and fails.
            if (selectedItemCount >= 100) {
                return SrcResult.Err(code = "delete_exceed_limit", message = "delete at most 100.")
            }
        }

        // deal with item first and dateHeader
        val updatedList = ArrayList(repo.items)
        // indexOf matches by equals, so the first element equal to item is the one updated.
        val pos = updatedList.indexOf(item)

        if (pos >= 0) {
            // Entries that are neither text nor image keep their old mode even when found.
            val updatedItem = updatedList.getOrNull(pos)?.let {
                when (it) {
                    is TextTypeItem -> {
                        it.copy(deleteMode = mode)
                    }

                    is ImageTypeItem -> {
                        it.copy(deleteMode = mode)
                    }

                    else -> it
                }
            }
            updatedItem?.let { newItem ->
                updatedList[pos] = newItem
            }
        } else {
            return SrcResult.Err(
                code = "handle_date_error",
                message = "updateItemDeleteMode item not found!"
            )
        }

        // The header is found by dayText, so only the first header with that day text is
        // recomputed.
        val dateHeaderIndex =
            updatedList.indexOfFirst { it is DateHeaderItem && it.dayText == item.dayText }
        if (dateHeaderIndex >= 0) {
            updatedList.getOrNull(dateHeaderIndex)?.let { dateHeader ->
                (dateHeader as? DateHeaderItem)?.let { header ->
                    val hasUnselected = updatedList.any {
                        if (it !is BaseUiTypeItem) return@any false
                        return@any it.dayText == item.dayText && it.deleteMode == DeleteMode.Unselect
                    }
                    val newDate = header.copy(
                        deleteMode = if (hasUnselected) DeleteMode.Unselect else DeleteMode.Selected
                    )
                    updatedList[dateHeaderIndex] = newDate
                }
            }
        }

        // The old list is copied before repo.items is changed, so the diff compares the real
        // before and after states.
        val diffResult = DiffUtil.calculateDiff(
            StudyHistoryDiffUtilCallback(
                oldList = ArrayList(repo.items),
                newList = updatedList,
            )
        )
        val pageResult = PageResult(
            items = updatedList,
            diffResult = diffResult
        )
        // The list is refilled in place rather than reassigned, so the repository keeps the same
        // list object.
        repo.items.clear()
        repo.items.addAll(updatedList)
        return SrcResult.Ok(pageResult)
    }
}
