/*
 * Switches every date header, text and image item to one delete mode by copying them into a new
 * list. It diffs that list against the current items and replaces the repository's items with it.
 * It returns both the list and the diff. Footer items and any other kinds are dropped, and a fresh
 * footer is added back only when closing.
 */
package com.jalmeria.historyv2.repository

import androidx.recyclerview.widget.DiffUtil
import com.jalmeria.historyv2.model.DeleteMode
import com.jalmeria.historyv2.model.StudyHistoryUiItem
import com.jalmeria.historyv2.repository.StudyHistoryRepositoryV2.PageResult
import com.jalmeria.historyv2.repository.StudyHistoryRepositoryV2.SrcResult
import kotlinx.coroutines.CoroutineScope

/**
 * 在协程作用域中进行删除模式切换。
 */
internal suspend fun StudyHistoryRepositoryV2.invokeOnScope(
    scope: CoroutineScope,
    isUnselect: Boolean,
): SrcResult.Ok {
    val result = arrayListOf<StudyHistoryUiItem>()

    val mode = if (isUnselect) DeleteMode.Unselect else DeleteMode.Close
    // Items that match no branch, such as an existing footer, are skipped, so unselect mode
    // produces a list without a footer.
    items.forEach {
        when (it) {
            is StudyHistoryUiItem.DateHeaderItem -> {
                result.add(it.copy(deleteMode = mode))
            }

            is StudyHistoryUiItem.TextTypeItem -> {
                result.add(it.copy(deleteMode = mode))
            }

            is StudyHistoryUiItem.ImageTypeItem -> {
                result.add(it.copy(deleteMode = mode))
            }

            else -> {}
        }
    }
    // 关闭删除模式时重新追加底部项
    if (!isUnselect) {
        result.add(StudyHistoryUiItem.FooterTypeItem(footerState))
    }
    val data: List<StudyHistoryUiItem> = result
    // The diff runs against a copy of the current items and must happen before the items are
    // cleared below, or the old list would be lost.
    val diffResult = DiffUtil.calculateDiff(
        StudyHistoryDiffUtilCallback(
            ArrayList(items),
            data,
        )
    )
    val ok =
        SrcResult.Ok(
            PageResult(
                items = data,
                diffResult = diffResult,
            )
        )
    // Items are replaced only after the result is built, so the returned page matches the
    // repository state.
    items.clear()
    items.addAll(result)
    return ok
}
