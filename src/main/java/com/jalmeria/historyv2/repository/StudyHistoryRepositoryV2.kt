/*
 * Loads study-history records page by page from the user API and keeps them as one flat list of
 * cards, date headers and a footer for a RecyclerView. Every operation copies the shared items
 * list, changes the copy, computes a DiffUtil result against a snapshot of the old list, then
 * replaces items with the copy and returns both in a PageResult wrapped in SrcResult. fetchHistory
 * converts records with toUiItem and then calls insertDateHeaders before assignSectionsAndIndexes,
 * because sections are counted from the headers. The delete-mode methods switch the DeleteMode of
 * one day or of the whole list while keeping at most 100 cards selected. lastCreateTime, hasMore
 * and footerState carry paging state from one fetch to the next.
 */
package com.jalmeria.historyv2.repository

import androidx.recyclerview.widget.DiffUtil
import com.bytedance.rpc.model.kotlin.StudyRecordItem
import com.bytedance.rpc.model.kotlin.StudyRecordPair
import com.bytedance.rpc.model.kotlin.StudyRecordTypeV2
import com.google.gson.Gson
import com.jalmeria.historyv2.model.DeleteMode
import com.jalmeria.historyv2.model.ExtraInfo
import com.jalmeria.historyv2.model.StudyHistoryUiItem
import com.jalmeria.historyv2.model.toRecordTitle
import com.jalmeria.historyv2.util.formatDate
import com.jalmeria.historyv2.util.formatRelativeDay
import com.jalmeria.historyv2.util.parseColorOrNull
import hippo.api.turing.study_record.kotlin.GetStudyRecordListRequest
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the list and paging state in its own fields, so every call on an instance works on the
 * list left behind by the previous call.
 */
class StudyHistoryRepositoryV2 {

    /**
     * Only LoadMore is handled differently by fetchHistory; Refresh and Delete both ask for the
     * first page and drop the current cards.
     */
    enum class FetchMode {
        Refresh,
        LoadMore,
        Delete,
    }

    /**
     * Err carries a short code, "net_error" from fetching or "delete_exceed_limit" from the
     * select-all methods, plus an optional message.
     */
    sealed class SrcResult {
        data class Ok(val data: PageResult) : SrcResult()
        data class Err(val code: String, val message: String?) : SrcResult() {
            companion object

        }
    }

    /**
     * items is the full new list, already stored in the repository, and diffResult maps the
     * previous list to it. hasMore is set only by fetchHistory and withDeleteLimitToast only by
     * the two delete-mode methods; the other methods leave them null.
     */
    data class PageResult(
        val items: List<Any>,
        val diffResult: DiffUtil.DiffResult?,
        val hasMore: Boolean? = null,
        val withDeleteLimitToast: Boolean? = null
    )

    private val gsonLazy = lazy {
        GsonProvider()
    }

    /**
     * Built on first read and then reused to parse each record's extra JSON in toUiItem.
     */
    val gson: Gson
        get() = gsonLazy.value

    suspend fun fetchHistory(
        studyItems: List<StudyRecordTypeV2>,
        fetchMode: FetchMode
    ): SrcResult = coroutineScope {
        // Refresh and Delete start again from the newest record; LoadMore goes on after the last
        // page's cursor.
        val cursor = if (fetchMode == FetchMode.LoadMore) lastCreateTime else null
        // Any exception from the request becomes an Err, and items and the paging fields stay
        // unchanged.
        val response = try {
            UserApiService.getStudyRecordListSync(
                GetStudyRecordListRequest(limit = PAGE_SIZE, recordTypes = studyItems, cursorId = cursor)
            )
        } catch (e: Exception) {
            return@coroutineScope SrcResult.Err("net_error", e.message)
        }
        // A non-zero status code is also reported as net_error, carrying the server's status
        // message.
        if (response.statusInfo.statusCode != 0) {
            return@coroutineScope SrcResult.Err("net_error", response.statusInfo.statusMsg)
        }
        val updatedItems = ArrayList<StudyHistoryUiItem>()
        // For LoadMore only the existing cards are kept. Old date headers and the footer are
        // dropped here and rebuilt below, so a day split across two pages still gets a single
        // header.
        if (fetchMode == FetchMode.LoadMore) {
            updatedItems.addAll(items.filterIsInstance<StudyHistoryUiItem.BaseUiTypeItem>())
        }
        response.records.forEach { updatedItems.add(toUiItem(it)) }
        // Headers have to be in place before sections are numbered, since each header starts a new
        // section.
        insertDateHeaders(updatedItems)
        assignSectionsAndIndexes(updatedItems)
        hasMore = response.hasMore
        // The next cursor is saved for the following LoadMore, and hasMore also picks the footer
        // state.
        lastCreateTime = response.nextCursorId
        footerState = if (hasMore) StudyHistoryUiItem.FooterTypeItem.FooterState.Loading
        else StudyHistoryUiItem.FooterTypeItem.FooterState.End
        // An empty page gets no footer, so the page shows its empty state.
        if (updatedItems.isNotEmpty()) {
            updatedItems.add(StudyHistoryUiItem.FooterTypeItem(footerState))
        }
        // The old side of the diff is a copy taken before items is cleared, so the callback
        // compares against the previous contents.
        val diffResult = DiffUtil.calculateDiff(StudyHistoryDiffUtilCallback(ArrayList(items), updatedItems))
        items.clear()
        items.addAll(updatedItems)
        SrcResult.Ok(PageResult(items = updatedItems, diffResult = diffResult, hasMore = hasMore))
    }

    /**
     * A record with an image becomes an image card, any other a text card. Its extra JSON gives
     * the question count, the correction counts and the translation.
     */
    private fun toUiItem(record: StudyRecordItem): StudyHistoryUiItem.BaseUiTypeItem {
        // A missing type falls back to Unknown and a missing createTime to 0; a zero time means
        // insertDateHeaders gives the card no day text and no header.
        val type = record.recordType ?: StudyRecordTypeV2.Unknown
        val createTime = record.createTime ?: 0L
        // Null, empty or unparsable extra JSON gives null, so the correction counts and
        // translation stay null and questionNum becomes 0.
        val extra = record.extra?.takeIf { it.isNotEmpty() }
            ?.let { runCatching { gson.fromJson(it, ExtraInfo::class.java) }.getOrNull() }
        val key = buildRecordKey(type, record.recordId)
        // The stored createTime is multiplied by 1000 before it is formatted as hours and minutes.
        val formattedTime = formatDate(createTime * 1000, "HH:mm")
        // An empty imageUrl counts as no image. dayText starts empty and is filled in later by
        // insertDateHeaders.
        return if (!record.imageUrl.isNullOrEmpty()) {
            StudyHistoryUiItem.ImageTypeItem(
                key = key,
                createTime = createTime,
                deleteMode = DeleteMode.Close,
                dayText = "",
                scheme = record.schema ?: "",
                recordId = record.recordId ?: 0L,
                recordType = type,
                recordTypeName = type.toRecordTitle(),
                formattedTime = formattedTime,
                imageUrl = record.imageUrl ?: "",
                backgroundColor = parseColorOrNull(record.styleInfo?.imageStyleInfo?.backgroundColor),
                correctRightNum = extra?.correctInfo?.rightPieceNum,
                correctErrorNum = extra?.correctInfo?.wrongPieceNum,
                translateResult = extra?.translateResult,
                useHaloEdge = record.styleInfo?.imageStyleInfo?.showLiveTutorBorder == true,
                itemSection = 0
            )
        } else {
            StudyHistoryUiItem.TextTypeItem(
                key = key,
                createTime = createTime,
                deleteMode = DeleteMode.Close,
                dayText = "",
                scheme = record.schema ?: "",
                recordId = record.recordId ?: 0L,
                recordType = type,
                recordTypeName = type.toRecordTitle(),
                formattedTime = formattedTime,
                title = record.title,
                subTitle = record.content,
                translateResult = extra?.translateResult,
                useHaloEdge = record.styleInfo?.textStyleInfo?.showLiveTutorBorder == true,
                questionNum = extra?.questionNum ?: 0
            )
        }
    }

    /**
     * Builds an UpdateDeleteModeAction from the mode, the item and this repository, and returns
     * what its launchUpdate gives.
     */
    suspend fun deleteItem(
        item: StudyHistoryUiItem.BaseUiTypeItem,
        deleteMode: DeleteMode
    ): SrcResult = coroutineScope { UpdateDeleteModeAction(deleteMode, item, this@StudyHistoryRepositoryV2).launchUpdate() }

    /**
     * 批量更新指定日期的删除模式
     */
    suspend fun updateItemsDeleteModeForDate(
        date: String,
        deleteMode: DeleteMode
    ): SrcResult = coroutineScope {
        // Changes the delete mode of one day's header and cards, matched by dayText; other days
        // and the footer keep their state.
        var shouldShowToast = false
        val updatedItems = ArrayList(items)

        if (deleteMode == DeleteMode.Selected) {
            // 全选模式，需检查已选数量
            val selectedCount = items.count {
                it is StudyHistoryUiItem.BaseUiTypeItem && it.deleteMode == DeleteMode.Selected
            }

            // The cap counts only cards already Selected anywhere in the list. At 100 or more the
            // call fails before anything changes.
            if (selectedCount >= 100) {
                return@coroutineScope SrcResult.Err("delete_exceed_limit", "delete at most 100.")
            }

            // 计算当前日期的未选中项数量
            val unselectedCount = items.count {
                it is StudyHistoryUiItem.BaseUiTypeItem &&
                        it.dayText == date &&
                        it.deleteMode == DeleteMode.Unselect
            }

            // 计算剩余可选择数量
            var remainingSlots = 100 - selectedCount

            // 判断是否需要提示超出限制
            shouldShowToast = remainingSlots < unselectedCount

            // 更新当前日期的所有项
            updatedItems.forEachIndexed { index, item ->
                when {
                    // 日期头
                    item is StudyHistoryUiItem.DateHeaderItem && item.dayText == date -> {
                        // 只有在可选范围内才改为Selected
                        if (remainingSlots >= unselectedCount) {
                            // The header is reached before its day's cards because
                            // insertDateHeaders puts it first, so remainingSlots still holds its
                            // starting value here. Ex: with 95 selected there are 5 slots; if the
                            // day has 8 unselected cards, the header stays Unselect, the first 5
                            // cards become Selected, the last 3 do not, and the toast flag is set.
                            updatedItems[index] = item.copy(deleteMode = DeleteMode.Selected)
                        } else {
                            // 超出范围的保持Unselect状态
                            updatedItems[index] = item.copy(deleteMode = DeleteMode.Unselect)
                        }
                    }
                    // 文本类型的 item
                    item is StudyHistoryUiItem.TextTypeItem && item.dayText == date -> {
                        if (item.deleteMode != DeleteMode.Selected) {
                            if (remainingSlots > 0) {
                                updatedItems[index] = item.copy(deleteMode = deleteMode)
                            }
                            // The counter drops for every card that is not yet Selected, even one
                            // left unchanged, so once it reaches zero the rest of the day keeps
                            // its state.
                            remainingSlots--
                        }
                    }
                    // 图片类型的 item
                    item is StudyHistoryUiItem.ImageTypeItem && item.dayText == date -> {
                        if (item.deleteMode != DeleteMode.Selected) {
                            if (remainingSlots > 0) {
                                updatedItems[index] = item.copy(deleteMode = deleteMode)
                            }
                            remainingSlots--
                        }
                    }
                }
            }
        } else {
            // 非全选模式，直接更新当前日期的所有项
            updatedItems.forEachIndexed { index, item ->
                when {
                    // 日期头
                    item is StudyHistoryUiItem.DateHeaderItem && item.dayText == date -> {
                        // An entry that is already Unselect keeps that state whatever mode is
                        // asked for, Close included.
                        if (item.deleteMode != DeleteMode.Unselect) {
                            updatedItems[index] = item.copy(deleteMode = deleteMode)
                        }
                    }
                    // 文本类型的 item
                    item is StudyHistoryUiItem.TextTypeItem && item.dayText == date -> {
                        if (item.deleteMode != DeleteMode.Unselect) {
                            updatedItems[index] = item.copy(deleteMode = deleteMode)
                        }
                    }
                    // 图片类型的 item
                    item is StudyHistoryUiItem.ImageTypeItem && item.dayText == date -> {
                        if (item.deleteMode != DeleteMode.Unselect) {
                            updatedItems[index] = item.copy(deleteMode = deleteMode)
                        }
                    }
                }
            }
        }

        // 计算差异并更新列表
        val diffResult = DiffUtil.calculateDiff(
            StudyHistoryDiffUtilCallback(
                ArrayList(items),
                updatedItems
            )
        )

        // The result holds updatedItems, which is also what items holds once it is refilled below.
        val result = SrcResult.Ok(
            PageResult(
                items = updatedItems,
                diffResult = diffResult,
                hasMore = null,
                withDeleteLimitToast = shouldShowToast
            )
        )

        // 更新内部 items
        items.clear()
        items.addAll(updatedItems)

        result
    }

    /**
     * Same steps as the per-day method, applied to every day at once, with extra handling to
     * decide which headers may be marked Selected.
     */
    suspend fun updateAllItemsDeleteMode(deleteMode: DeleteMode): SrcResult = coroutineScope {
        var shouldShowToast = false
        val updatedItems = ArrayList(items)

        if (deleteMode == DeleteMode.Selected) {
            // 全选模式，需检查已选数量
            val selectedCount = items.count {
                it is StudyHistoryUiItem.BaseUiTypeItem && it.deleteMode == DeleteMode.Selected
            }

            // Same cap of 100 Selected cards as the per-day method.
            if (selectedCount >= 100) {
                return@coroutineScope SrcResult.Err("delete_exceed_limit", "delete at most 100.")
            }

            var remainingSlots = 100 - selectedCount

            updatedItems.forEachIndexed { index, item ->
                when {
                    // 日期头保持当前状态，后续处理
                    item is StudyHistoryUiItem.DateHeaderItem -> Unit
                    // 文本类型的 item
                    item is StudyHistoryUiItem.TextTypeItem -> {
                        if (item.deleteMode != DeleteMode.Selected) {
                            // The postfix decrement compares before it subtracts. Ex: with 2 slots
                            // left, the first two cards that are not Selected change and every
                            // later one keeps its state.
                            if (remainingSlots-- > 0) {
                                updatedItems[index] = item.copy(deleteMode = deleteMode)
                            }
                        }
                    }
                    // 图片类型的 item
                    item is StudyHistoryUiItem.ImageTypeItem -> {
                        if (item.deleteMode != DeleteMode.Selected) {
                            if (remainingSlots-- > 0) {
                                updatedItems[index] = item.copy(deleteMode = deleteMode)
                            }
                        }
                    }
                }
            }

            // 找到第一条 unselected 的 item 的日期文本
            val firstUnselectedItem = updatedItems.firstOrNull {
                // After the cards are marked, the earliest card still Unselect shows where the cap
                // stopped, and only headers before that card's day header are marked Selected.
                it is StudyHistoryUiItem.BaseUiTypeItem && it.deleteMode == DeleteMode.Unselect
            } as? StudyHistoryUiItem.BaseUiTypeItem

            // 找到日期头的索引
            val firstUnselectedIndex = if (firstUnselectedItem != null) {
                updatedItems.indexOfFirst {
                    it is StudyHistoryUiItem.DateHeaderItem &&
                            it.dayText == firstUnselectedItem.dayText
                }
            } else {
                // With no Unselect card left, every header before the last position is marked.
                // That covers all headers, since each one is followed by its cards.
                updatedItems.size - 1 // 找不到可选元素时，更新所有日期头
            }

            // 更新日期头
            if (firstUnselectedIndex >= 0) {
                updatedItems.forEachIndexed { index, item ->
                    if (item is StudyHistoryUiItem.DateHeaderItem) {
                        if (item.deleteMode != DeleteMode.Selected &&
                            index < firstUnselectedIndex
                        ) {
                            updatedItems[index] = item.copy(deleteMode = deleteMode)
                        }
                    }
                }
            }

            // 判断是否显示超出限制的提示
            shouldShowToast = updatedItems.any {
                it is StudyHistoryUiItem.BaseUiTypeItem && it.deleteMode == DeleteMode.Unselect
            }
        } else {
            // 非全选模式，直接更新所有项
            updatedItems.forEachIndexed { index, item ->
                when {
                    item is StudyHistoryUiItem.DateHeaderItem -> {
                        // Unless the target is Close, an entry already Unselect keeps that state;
                        // Close resets every header and card whatever their state.
                        if (item.deleteMode != DeleteMode.Unselect || deleteMode == DeleteMode.Close) {
                            updatedItems[index] = item.copy(deleteMode = deleteMode)
                        }
                    }

                    item is StudyHistoryUiItem.TextTypeItem -> {
                        if (item.deleteMode != DeleteMode.Unselect || deleteMode == DeleteMode.Close) {
                            updatedItems[index] = item.copy(deleteMode = deleteMode)
                        }
                    }

                    item is StudyHistoryUiItem.ImageTypeItem -> {
                        if (item.deleteMode != DeleteMode.Unselect || deleteMode == DeleteMode.Close) {
                            updatedItems[index] = item.copy(deleteMode = deleteMode)
                        }
                    }
                }
            }
        }

        // 计算差异并更新列表
        val diffResult = DiffUtil.calculateDiff(
            StudyHistoryDiffUtilCallback(
                ArrayList(items),
                updatedItems
            )
        )

        val result = SrcResult.Ok(
            PageResult(
                items = updatedItems,
                diffResult = diffResult,
                hasMore = null,
                withDeleteLimitToast = shouldShowToast
            )
        )

        // 更新内部 items
        items.clear()
        items.addAll(updatedItems)

        result
    }

    /**
     * Passes the pairs to deleteItemsOnScope and returns its result.
     */
    suspend fun saveRecords(recordItems: List<StudyRecordPair>): SrcResult = coroutineScope { deleteItemsOnScope(recordItems) }

    /**
     * Joins the type's value and the record id with " - "; a null type or null id prints as
     * "null". Ex: id 42 gives a key ending in " - 42".
     */
    fun buildRecordKey(studyType: StudyRecordTypeV2?, studyRecordId: Long?): String {
        return "${studyType?.value} - $studyRecordId"
    }

    /**
     * Removes whatever footer exists and appends one in the Error state. A footer is added even
     * when the list holds no cards.
     */
    suspend fun loadMoreError(): SrcResult = coroutineScope {
        val updatedItems = ArrayList(items)

        updatedItems.removeAll { it is StudyHistoryUiItem.FooterTypeItem }
        footerState = StudyHistoryUiItem.FooterTypeItem.FooterState.Error
        updatedItems.add(StudyHistoryUiItem.FooterTypeItem(footerState))

        val diffResult = DiffUtil.calculateDiff(
            StudyHistoryDiffUtilCallback(
                ArrayList(items),
                updatedItems
            )
        )

        val result = SrcResult.Ok(
            PageResult(
                items = updatedItems,
                diffResult = diffResult,
                hasMore = null,
                withDeleteLimitToast = null
            )
        )

        items.clear()
        items.addAll(updatedItems)

        result
    }

    /**
     * Delegates to invokeOnScope with this coroutine scope and the flag.
     */
    suspend fun loadData(changeDeleteMode: Boolean): SrcResult = coroutineScope { invokeOnScope(this, changeDeleteMode) }

    /**
     * The list shared by every method: each call reads it as the old side of a diff and then
     * replaces its contents with the new list.
     */
    var items = CopyOnWriteArrayList<StudyHistoryUiItem>()
    /**
     * The cursor from the last fetch's nextCursorId. It is sent only on LoadMore and is null
     * before any fetch.
     */
    var lastCreateTime: Long? = null
    /**
     * Set by each successful fetch; it decides whether the footer shows Loading or End.
     */
    var hasMore: Boolean = false
    /**
     * The last footer state used: fetchHistory sets Loading or End, and loadMoreError sets Error.
     */
    var footerState = StudyHistoryUiItem.FooterTypeItem.FooterState.Loading

    /**
     * These counters are reset at the start of every assignSectionsAndIndexes call.
     */
    private var currentSection = 0
    private var currentIndex = 0

    /**
     * Numbers the list passed in, not the items field. The section counts the headers seen so far,
     * and the index restarts at 1 after each header. Ex: [header, A, B, header, C, footer] gives A
     * section 1 index 1, B 1/2 and C 2/1; cards before any header keep section 0.
     */
    fun assignSectionsAndIndexes(items: ArrayList<StudyHistoryUiItem>) {
        currentSection = 0
        currentIndex = 0

        items.forEach { item ->
            when (item) {
                is StudyHistoryUiItem.ImageTypeItem -> {
                    item.itemSection = currentSection
                    item.itemIndex = ++currentIndex
                }

                is StudyHistoryUiItem.TextTypeItem -> {
                    item.itemSection = currentSection
                    item.itemIndex = ++currentIndex
                }

                is StudyHistoryUiItem.DateHeaderItem -> {
                    currentSection += 1
                    currentIndex = 0
                }

                else -> Unit
            }
        }
    }

    /**
     * Rebuilds the headers from scratch, so it can run on a list that already has them.
     */
    fun insertDateHeaders(items: ArrayList<StudyHistoryUiItem>) {
        if (items.isEmpty()) return
        items.removeAll { it is StudyHistoryUiItem.DateHeaderItem }
        var lastDay = ""
        val headerInsertions = mutableListOf<Pair<Int, StudyHistoryUiItem.DateHeaderItem>>()

        items.forEachIndexed { index, item ->
            val ts = when (item) {
                is StudyHistoryUiItem.ImageTypeItem -> item.createTime
                is StudyHistoryUiItem.TextTypeItem -> item.createTime
                else -> 0L
            }
            // Cards with a zero createTime get no dayText and never start a new day.
            if (ts != 0L) {
                val day = formatRelativeDay(ts * 1000)
                if (item is StudyHistoryUiItem.BaseUiTypeItem) {
                    item.dayText = day
                }
                // The first entry gets a header when its time is non-zero. If its time is zero,
                // lastDay stays empty and the next dated card starts the first header.
                if (index == 0) {
                    headerInsertions.add(
                        Pair(
                            0,
                            StudyHistoryUiItem.DateHeaderItem(
                                day,
                                DeleteMode.Close
                            )
                        )
                    )
                    lastDay = day
                } else {
                    // Headers are added only where the day changes from the previous dated card,
                    // so a day that comes back after another day gets a second header.
                    if (lastDay != day) {
                        headerInsertions.add(
                            Pair(
                                index,
                                StudyHistoryUiItem.DateHeaderItem(
                                    day,
                                    DeleteMode.Close
                                )
                            )
                        )
                        lastDay = day
                    }
                }
            }
        }

        // The insertions use indexes from before any insert, so they are applied from last to
        // first to keep the earlier positions valid. Ex: days Today, Today, Yesterday record (0,
        // Today) and (2, Yesterday), giving [Today, A, B, Yesterday, C].
        headerInsertions.reversed().forEach {
            items.add(it.first, it.second)
        }
    }

    companion object {
        /**
         * The number of records asked for in each request.
         */
        private const val PAGE_SIZE = 20
    }
}
