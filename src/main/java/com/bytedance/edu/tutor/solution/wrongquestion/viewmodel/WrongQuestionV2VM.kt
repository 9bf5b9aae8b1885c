/*
 * Holds the state for paging through a user's wrong-question book one question at a time, starting
 * from the position and filters passed in a schema. applySchema must run first: it seeds the list
 * with the opening question, the index counters and the tag filter that every later prefetch
 * request reuses. Prefetches in either direction, deletes, moves and label edits build a request
 * here and pass it, along with this VM, to coroutine objects launched through viewModelApiCall.
 * Streamed detail pieces are merged per search id into detailMap, which later feeds the report
 * parameters and label updates. UI-facing signals go out through countFlow, indexFlow,
 * detailRequestFlow and deleteEvent.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.roma.WrongQuestionV2ActivitySchemaModel
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SimilarEntranceInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.TutorItemEntranceInfo
import com.bytedance.edu.tutor.stream.StreamStatus
import com.bytedance.edu.tutor.typing.datasource.TypingDataSource
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelManager
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.wrong_book.kotlin.BatchDeleteWrongBookQuestionRequest
import hippo.api.ai_tutor.wrong_book.kotlin.BatchEditWrongBookQuestionsRequest
import hippo.api.ai_tutor.wrong_book.kotlin.PageCursor
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionHistoryRequest
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSource
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelOptionType
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionUsedCount
import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType
import hippo.api.turing.question_search.detection.kotlin.ContentOperateType
import hippo.api.turing.question_search.detection.kotlin.ContentType
import hippo.api.turing.question_search.detection.kotlin.GetQuestionPieceResultResponse
import hippo.api.turing.question_search.detection.kotlin.KnowledgePoint
import hippo.api.turing.question_search.detection.kotlin.WrongQuestionContent
import hippo.api.turing.question_search.detection.kotlin.WrongQuestionNoteContent
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The list and index fields below describe a window of the full question book. startIndex is the
 * absolute position of list item 0, and currentIndex is an offset into the list.
 */
class WrongQuestionV2VM : ViewModel() {

    /**
     * Same text as the companion's wrongQuestionTag. Only deleteQuestion and moveQuestionToBook
     * log with this field.
     */
    private val TAG = "WrongQuestionV2VM"

    /**
     * Set to true after a successful removal in deleteQuestion or moveQuestionToBook. Nothing in
     * this class sets it back to false.
     */
    var flag = false
    /**
     * schema解析数据
     */
    private var schemaModel: WrongQuestionV2ActivitySchemaModel? = null
    /**
     * 二级来源
     */
    private var subEnterFrom: String? = null
    /**
     * 快照号
     */
    private var snapshotId: String? = null
    /**
     * 当前question
     */
    private var currentModel: WrongQuestionV2Model? = null
    /**
     * 当前题目在列表中的下标
     */
    var currentIndex = 0
    /**
     * 当前是否在预拉取前项
     */
    var hasPendingFrontFetch = false
    /**
     * 当前是否在预拉取后项
     */
    var hasPendingNextFetch = false
    /**
     * 向前标识
     */
    var frontCursor: PageCursor? = null
    /**
     * 向后标识
     */
    var nextCursor: PageCursor? = null
    /**
     * 错题总数
     */
    private var totalCount = 0
    /**
     * 向前拉取的起点index
     */
    var lastLoadedIndex = 0
    /**
     * 向后拉取的起点index
     */
    var baseIndex = 0
    /**
     * 起始index
     */
    var startIndex = 0
    /**
     * 当前题之后还有多少题
     */
    var remainingCount = 0
    /**
     * 是否有前置数据
     */
    var hasFrontData = true
    /**
     * 是否有后置数据
     */
    var hasNextData = true
    /**
     * 列表数据
     * Copy-on-write so readers of getWrongQuestionList iterate a stable snapshot while coroutines
     * remove items.
     */
    @get:JvmName("wrongQuestionListValue")
    val wrongQuestionList: MutableList<WrongQuestionV2Model> = CopyOnWriteArrayList()
    /**
     * 打标id列表
     */
    private val tagIdList: MutableList<Long> = arrayListOf()
    /**
     * 数量流
     */
    val countFlow = MutableSharedFlow<Int>()
    /**
     * 删除事件
     */
    val deleteEvent = MutableLiveData<DeleteQuestionEvent>()
    /**
     * search_id流
     */
    val searchIdFlow = MutableSharedFlow<Long?>()
    /**
     * 详情信息请求流，传输问题search_id
     */
    val detailRequestFlow = MutableSharedFlow<Long>(extraBufferCapacity = 1)
    /**
     * 下标变化流
     */
    val indexFlow = MutableSharedFlow<Int>()
    /**
     * 错题详情数据
     */
    private val detailMap = LinkedHashMap<Long, WrongQuestionDetailModel>()
    /**
     * 当前全局展示的dataSourceMap
     */
    private val dataSourceMap = ConcurrentHashMap<Long, TypingDataSource>()
    /**
     * Kept separate from dataSourceMap so that one search id can carry a second typing source
     * alongside the primary one.
     */
    private val secondaryDataSourceMap = ConcurrentHashMap<Long, TypingDataSource>()
    /**
     * 分页limit
     */
    private val pageSize = 10

    /**
     * 获取当前下标
     */
    fun getCurrentIndexPlaceholder() = currentIndex

    // ---------- 初始化schema ----------
    fun applySchema(schema: WrongQuestionV2ActivitySchemaModel?) {
        // Every derived field below is reset from the schema, so calling this again restarts
        // paging from the new entry point.
        this.schemaModel = schema
        // Both extra params stay null when the schema or its extra map is missing. In that case
        // sub_enter_from is left out of the reports, and the request sends a null snapshot id.
        subEnterFrom = schemaModel?.schemaExtraParams?.get("sub_enter_from")
        snapshotId = schemaModel?.schemaExtraParams?.get("snapshot_id")

        // A missing schema gives total 0 and index 0.
        totalCount = schemaModel?.totalCount ?: 0
        startIndex = schemaModel?.index ?: 0
        // Counts the questions after the opening one. For example, total 20 at index 5 gives 20 -
        // 5 - 1 = 14, so getQuestionNum returns 5 + 1 + 14 = 20.
        remainingCount = totalCount - (schemaModel?.index ?: 0) - 1
        // The front and back page cursors both start at the opening index. Front pages end just
        // before lastLoadedIndex, and back pages begin at baseIndex.
        lastLoadedIndex = schemaModel?.index ?: 0
        baseIndex = schemaModel?.index ?: 0

        /**
         * STEP1: 解析打标id列表
         */
        tagIdList.clear()
        // Any parse failure is caught, including a null result that makes the !! throw. The filter
        // then stays empty, and prefetch requests send null for the tag list.
        try {
            // 筛选参数
            schemaModel?.tagIdList?.also {
                // The schema carries the tag ids as a JSON array string.
                val tmpTagIdList =
                    Gson().fromJson<List<Long>>(it, object : TypeToken<List<Long>>() {}.type)

                // 加入打标id列表
                tagIdList.addAll(tmpTagIdList!!)
            }
        } catch (e: Throwable) {
            // Failure is only logged, and schema setup carries on with the current question.
            ALog.e(wrongQuestionTag, "error:" + e.message + ",this:" + this)
        }

        /**
         * STEP2: 更新当前问题
         */
        wrongQuestionList.clear()
        // An id that is missing or not numeric becomes 0. Later lookups treat ids of 0 or below as
        // absent.
        val model = WrongQuestionV2Model(
            schemaModel?.detectionId?.toLongOrNull() ?: 0L,
            schemaModel?.resultId?.toLongOrNull() ?: 0L,
            schemaModel?.searchId?.toLongOrNull() ?: 0L,
            schemaModel?.is_mental == 1
        )
        // The list holds exactly this one question after setup, so currentIndex 0 points at it.
        wrongQuestionList.add(model)
        // This private field is written only here. Other methods resolve the current question
        // through getCurrentModel, which follows currentIndex.
        currentModel = model
    }

    // ---------- 前后单个问题预拉取 ----------
    fun prefetchWrongBook(front: Boolean) {
        // Guards run in this order: no more data behind, no data in front, then a fetch already
        // pending in the same direction.
        ALog.i(wrongQuestionTag, "wrong book pre fetch data start, front:$front.")
        /// 没有后一题
        if (!hasNextData && !front) {
            // hasNextData is the only thing that stops backward paging.
            ALog.i(wrongQuestionTag, "next pre fetch error, has no more data.")
            return
        }
        /// 没有前一题
        if (front && startIndex <= 0) {
            // Front paging is stopped by startIndex rather than hasFrontData, so an entry at index
            // 0 never fetches forward.
            ALog.i(wrongQuestionTag, "front pre fetch error, has no more data.")
            return
        }
        /// 预拉取过程中，直接返回
        if (front && hasPendingFrontFetch) {
            // Each direction has its own pending flag, so one front fetch and one next fetch can
            // be in flight together.
            ALog.i(wrongQuestionTag, "front pre fetching pass.")
            return
        }
        /// 预拉取中
        if (!front && hasPendingNextFetch) {
            ALog.i(wrongQuestionTag, "next pre fetching，pass.")
            // hasPendingNextFetch is checked here only for the next direction.
            return
        }
        if (front){
            // The flag is raised before the request is sent. This class never lowers it, but the
            // request and error handlers both receive this VM.
            hasPendingFrontFetch = true
        } else {
            hasPendingNextFetch = true
        }
        // The current question is captured now, so the request carries the id that was current
        // when the fetch started.
        val currentModel = getCurrentModel()
        // request
        val request = WrongBookQuestionHistoryRequest(
            schemaModel?.subject?.let { Subject.findByValue(it.toIntOrNull() ?: 0) },
            schemaModel?.source?.toIntOrNull()?.let { WrongBookQuestionSource.findByValue(it) },
            schemaModel?.startTime?.toLongOrNull(),
            schemaModel?.endTime?.toLongOrNull(),
            null,
            false,
            WrongQuestionUsedCount.Unknown,
            false,
            false,
            true,
            schemaModel?.grade?.let { Grade.findByValue(it.toIntOrNull() ?: 0) },
            schemaModel?.term?.let { Term.findByValue(it.toIntOrNull() ?: 0) },
            if (tagIdList.isEmpty()) null else tagIdList.toList(),
            schemaModel?.mark?.let {
                // A schema mark of 1 sends true, any other value sends false, and a missing mark
                // sends null.
                return@let it == 1
            },
            snapshotId,
            schemaModel?.thirdLevelKnowledgePointId,
            schemaModel?.bookId ?: 0L,
            if (front) {
                (lastLoadedIndex - pageSize).coerceAtLeast(0)
            } else {
                // The next page starts at baseIndex and always asks for pageSize items.
                baseIndex
            },
            if (front) {
                // The front page ends just before lastLoadedIndex. For example, lastLoadedIndex 25
                // gives offset 15 and limit 10, while lastLoadedIndex 4 gives offset 0 and limit
                // 4.
                lastLoadedIndex - (lastLoadedIndex - pageSize).coerceAtLeast(0)
            } else {
                pageSize
            },
            if (front) {
                // Each direction keeps its own cursor and sends it back unchanged.
                frontCursor
            } else {
                nextCursor
            }
        )

        // The request is serialized to JSON only for this log line.
        ALog.i(wrongQuestionTag, "real pre fetch start. request:${toJson(request)}.")
        // PreFetchRequest gets the direction and this VM, so the page it returns is tied to the
        // direction that was asked for.
        viewModelApiCall {
            onRequest(
                PreFetchRequest(
                    isFront = front,
                    vm = this@WrongQuestionV2VM,
                    searchId = currentModel?.wrongQuestionId,
                    request = request
                )
            )
            // The error handler also knows the direction and holds this VM.
            onError(PreFetchErrorHandler(front, this@WrongQuestionV2VM))
        }
    }


    // ---------- 删除动作 ----------
    fun deleteWrongQuestion(searchId: Long?) {
        // The delete goes through viewModelApiCall, unlike deleteQuestion, which calls the service
        // directly.
        ALog.i(wrongQuestionTag, "wrong question delete searchId:$searchId.")
        if (searchId == null){
            // A null id is rejected before any event is posted, so observers never see START for
            // it.
            ALog.e(wrongQuestionTag, "wrong question delete error, search id is null.")
            return
        }
        // A batch request that holds a single id.
        val request = BatchDeleteWrongBookQuestionRequest(
            mutableListOf(searchId)
        )
        // Logs the serialized request before START goes to deleteEvent observers.
        ALog.i(wrongQuestionTag, "wrong question delete start. request:${toJson(request)}.")
        // START is posted before the network call, so observers can react while the request is in
        // flight.
        deleteEvent.postValue(DeleteQuestionEvent.START)
        // Success and failure are left to the coroutine and its handler, which both hold this VM.
        viewModelApiCall {
            onRequest(
                DeleteQuestionCoroutine(
                    target = this@WrongQuestionV2VM,
                    searchId = searchId,
                    request = request
                )
            )
            // DeleteQuestionErrorHandler is given this VM as its target.
            onError(DeleteQuestionErrorHandler(target = this@WrongQuestionV2VM))
        }
    }

    /**
     * Moves one question into a custom book. onError may run on the caller's thread right away, or
     * later through the request or error handler.
     */
    fun moveQuestion(
        searchId: Long?,
        bookId: Long?,
        onSuccess: (() -> Unit)?,
        onError: (() -> Unit)?
    ) {
        // Logs both ids before they are checked.
        ALog.i(wrongQuestionTag, "move question start. searchId:$searchId, bookId:$bookId")
        // A book id of 0 is treated as invalid in the same way as null.
        if (searchId == null || bookId == null || bookId == 0L) {
            // Nothing is sent for bad parameters. The caller's onError runs at once.
            ALog.e(wrongQuestionTag, "move question error, invalid params. searchId:$searchId, bookId:$bookId")
            // onError is invoked synchronously before returning.
            onError?.invoke()
            // The request below is never built for rejected input.
            return
        }
        // Subject is Unknown and only CustomizeBook is listed in affectDataType, so the edit is
        // limited to the book assignment.
        val request = BatchEditWrongBookQuestionsRequest(
            searchIds = mutableListOf(searchId),
            subject = Subject.Unknown,
            bookId = bookId,
            affectDataType = listOf(WrongQuestionTagPanelOptionType.CustomizeBook)
        )
        // The request is serialized to JSON only for logging.
        ALog.i(wrongQuestionTag, "move question request:${toJson(request)}.")
        // Both callbacks and this VM go to MoveQuestionCoroutine, which takes care of the outcome.
        viewModelApiCall {
            onRequest(
                MoveQuestionCoroutine(
                    onSuccess = onSuccess,
                    onError = onError,
                    searchId = searchId,
                    request = request,
                    target = this@WrongQuestionV2VM
                )
            )
            // The handler gets only the caller's onError callback.
            onError(MoveQuestionErrorHandler(onError))
        }
    }

    // ---------- 获取%total% ----------
    fun getQuestionNum(): Int {
        // 总数等于 参数跳转的位序 + 所有已拉取到的问题数量 + 剩余数量
        return startIndex + wrongQuestionList.size + remainingCount
    }

    // 当前题目的全局index
    fun getAbsoluteIndex() = startIndex + currentIndex

    /**
     * Returns null when currentIndex is outside the loaded list, for example before applySchema
     * has run.
     */
    fun getCurrentModel(): WrongQuestionV2Model? {
        // getOrNull avoids an exception when the index is out of range.
        return wrongQuestionList.getOrNull(currentIndex)
    }

    /**
     * A null id just finds no entry.
     */
    fun getWrongQuestionDetail(id: Long?): WrongQuestionDetailModel? {
        // The map is filled only by applyPieceResult and updated in place by the note and tag
        // methods.
        return detailMap[id]
    }

    /**
     * Returns the first list entry whose id matches.
     */
    fun findWrongQuestionById(id: Long?): WrongQuestionV2Model? {
        // A null id returns null without scanning the list.
        id ?: return null
        // A linear scan over the list snapshot.
        return wrongQuestionList.firstOrNull { it.wrongQuestionId == id }
    }

    /**
     * True only after a WrongQuestion or WholeResult piece has arrived for this id. An entry that
     * only holds streamed parts returns false.
     */
    fun hasReceivedDetail(id: Long?): Boolean {
        // A null id or a missing entry returns false.
        val detailModel = detailMap[id ?: return false] ?: return false
        // applyPieceResult sets this flag for WrongQuestion and WholeResult pieces.
        return detailModel.hasReceivedDetailResponse
    }

    /**
     * Merges one streamed piece into the detail for id, creating a blank detail with empty stream
     * states the first time.
     */
    fun applyPieceResult(id: Long?, response: GetQuestionPieceResultResponse?) {
        // A null id is ignored.
        id ?: return
        // A null response is ignored.
        response ?: return
        // The blank model is kept only if a handled content type reaches the put at the end.
        val detailModel = detailMap[id] ?: WrongQuestionDetailModel(
            0L,
            0L,
            false,
            null,
            null,
            null,
            null,
            null,
            WrongQuestionV2TextStreamState(),
            WrongQuestionV2TextStreamState()
        )
        // Each content type fills only its own slice of the detail. Earlier slices stay as they
        // were.
        when (response.contentType) {
            // The question body marks the detail as received.
            ContentType.WrongQuestion -> {
                // hasReceivedDetail reports this flag.
                detailModel.hasReceivedDetailResponse = true
                // Replaces any earlier question body.
                detailModel.wrongQuestionContent = response.content?.wrongQuestionContent
            }

            // Answer text is appended to its stream state.
            ContentType.Answer -> {
                // Handled in applyAnswerStream.
                applyAnswerStream(detailModel, response)
            }

            // Analysis text goes to its own stream state.
            ContentType.Analysis -> {
                // Handled in applyAnalysisStream.
                applyAnalysisStream(detailModel, response)
            }

            // QaEntrance and LiveTutorEntrance both write liveTutorEntranceContent, so whichever
            // piece arrives last wins.
            ContentType.QaEntrance -> {
                // Built from the guide QA content of the response.
                detailModel.liveTutorEntranceContent =
                    TutorItemEntranceInfo(id, null, response.content?.guideQaEntranceContent)
            }

            // Same field as the QaEntrance branch.
            ContentType.LiveTutorEntrance -> {
                // Built from the live tutor content of the response.
                detailModel.liveTutorEntranceContent =
                    TutorItemEntranceInfo(id, null, response.content?.liveTutorEntranceContent)
            }

            // A null entrance content yields an info object whose title, subtitle and schema are
            // all null.
            ContentType.SimilarQuestionEntrance -> {
                // Overwrites any earlier similar-question entrance.
                detailModel.similarQuestionEntranceContent = SimilarEntranceInfo(id,
                    response.content?.similarQuestionEntranceContent?.title,
                    response.content?.similarQuestionEntranceContent?.subTitle,
                    response.content?.similarQuestionEntranceContent?.schema)
            }

            // A whole result replaces every slice at once and marks both streams as stopped.
            ContentType.WholeResult -> {
                // A whole result also counts as a received detail.
                detailModel.hasReceivedDetailResponse = true
                // Taken from the AI question detail content, not from the question content.
                detailModel.detectionId = response.content?.aiQuestionDetailContent?.detectionId
                // Replaces the question body.
                detailModel.wrongQuestionContent = response.content?.wrongQuestionContent
                // The whole answer content replaces the streamed one.
                detailModel.answerContent = response.content?.answerContent
                // Copied from the answer content, as the Answer branch does.
                detailModel.answerDisplayType =
                    response.content?.answerContent?.answerDisplayType
                // applyReplace is used here, so any partly streamed answer text is discarded.
                detailModel.answerStreamState.applyReplace(response.content?.answerContent?.answer,
                    StreamStatus.STOP)
                // The analysis stream is replaced the same way.
                detailModel.analysisStreamState.applyReplace(response.content?.analysisContent?.analysis,
                    StreamStatus.STOP)
                // Only the live tutor entrance is taken from a whole result.
                detailModel.liveTutorEntranceContent = TutorItemEntranceInfo(id,
                    null,
                    response.content?.liveTutorEntranceContent)
                // The similar-question entrance is rebuilt as well.
                detailModel.similarQuestionEntranceContent = SimilarEntranceInfo(id,
                    response.content?.similarQuestionEntranceContent?.title,
                    response.content?.similarQuestionEntranceContent?.subTitle,
                    response.content?.similarQuestionEntranceContent?.schema)
            }

            else -> return
        }
        // Stores the new or existing model under id. For an id already present, LinkedHashMap
        // keeps its first insertion position.
        detailMap[id] = detailModel
    }

    /**
     * Changes the existing question content in place through the receiver lambda. It does nothing
     * until a question body has arrived for id.
     */
    fun updateWrongQuestionNoteContent(
        id: Long?,
        noteContent: WrongQuestionContent.() -> Unit,
    ) {
        // A null id does nothing.
        id ?: return
        // Without a detail entry there is nothing to edit.
        val detailModel = detailMap[id] ?: return
        // Without question content there is nothing to edit.
        val content = detailModel.wrongQuestionContent ?: return
        // The lambda changes the same object that detailMap holds.
        noteContent(content)
        // This put stores the same instance again, so the map's order is unchanged.
        detailMap[id] = detailModel
    }

    /**
     * Replaces only the note part of the question content.
     */
    fun updateNoteContent(id: Long?, noteContent: WrongQuestionNoteContent?) {
        // Does nothing when the question body for id has not arrived.
        updateWrongQuestionNoteContent(id) {
            // A null note clears the existing one.
            wrongQuestionNoteContent = noteContent
        }
    }

    /**
     * Appends streamed answer text and decides whether the answer stream has finished.
     */
    private fun applyAnswerStream(
        detailModel: WrongQuestionDetailModel,
        response: GetQuestionPieceResultResponse,
    ) {
        // May be null, which also clears answerContent below.
        val content = response.content?.answerContent
        // Every branch of this when gives STREAMING.
        val operateStatus = when (response.operateType) {
            ContentOperateType.Overwrite -> StreamStatus.STREAMING
            ContentOperateType.Append -> StreamStatus.STREAMING
            ContentOperateType.End -> StreamStatus.STREAMING
            else -> StreamStatus.STREAMING
        }
        // Each answer piece replaces the whole answer content object.
        detailModel.answerContent = content
        // The display type set here is checked again just below.
        detailModel.answerDisplayType = response.content?.answerContent?.answerDisplayType
        // The stream stops on an End operation, or when the display type says to see the analysis
        // or reshoot instead.
        val status = when {
            // Any other display type keeps the stream in STREAMING.
            response.content?.answerContent?.answerDisplayType == AnswerDisplayType.AnswerDisplayType_SeeAnalysis
                    || response.content?.answerContent?.answerDisplayType == AnswerDisplayType.AnswerDisplayType_ReShoot
                    || response.operateType == ContentOperateType.End ->
                StreamStatus.STOP
            else -> StreamStatus.STREAMING
        }
        // Answer text is always appended, even for an Overwrite operation.
        detailModel.answerStreamState.applyAppend(content?.answer, status)
    }

    /**
     * Applies analysis text according to the operate type.
     */
    private fun applyAnalysisStream(
        detailModel: WrongQuestionDetailModel,
        response: GetQuestionPieceResultResponse,
    ) {
        // May be null for a piece that has no analysis.
        val content = response.content?.analysisContent
        // Overwrite maps to OVERWRITE, Append to STREAMING, End to STOP, and any other type to
        // OVERWRITE.
        val status = when (response.operateType) {
            ContentOperateType.Overwrite -> StreamStatus.OVERWRITE
            ContentOperateType.Append -> StreamStatus.STREAMING
            ContentOperateType.End -> StreamStatus.STOP
            else -> StreamStatus.OVERWRITE
        }
        // Only Overwrite and Append touch the stream state. End and other types leave it as it is.
        when (response.operateType) {
            // Replaces the stream text with this piece.
            ContentOperateType.Overwrite -> {
                // The OVERWRITE status goes along with the replaced text.
                detailModel.analysisStreamState.applyReplace(content?.analysis, status)
            }

            // Adds the piece to the existing text.
            ContentOperateType.Append -> {
                // The STREAMING status goes along with the appended text.
                detailModel.analysisStreamState.applyAppend(content?.analysis, status)
            }

            else -> {}
        }
    }

    /**
     * Asks collectors of detailRequestFlow to load the detail for this id. Ids that are null, 0 or
     * negative are dropped.
     */
    fun notifyRequestWrongBookDetail (id: Long?) {
        // Ids of 0 or below are rejected here.
        if (id == null || id <= 0) return
        // Emitting from a coroutine keeps the caller from suspending.
        viewModelScope.safeLaunch {
            // The flow has no replay, so an id emitted while nothing collects is lost.
            detailRequestFlow.emit(id)
        }
    }

    /**
     * Updates the position synchronously and then tells collectors about it.
     */
    fun notifyIndexChange (index: Int) {
        // currentIndex changes before the emit, so getCurrentModel already reflects the new index.
        currentIndex = index
        // The emission happens in a coroutine, after this method has returned.
        viewModelScope.safeLaunch {
            // indexFlow has no buffer, so this emit waits for collectors.
            indexFlow.emit(index)
        }
    }

    /**
     * Names are joined into the knowledge_list parameter.
     */
    private fun getKnowledgePointName(item: KnowledgePoint): String {
        // Returns the point's name unchanged.
        return item.name
    }

    /**
     * The default argument is evaluated at call time. An explicit null falls back to the current
     * question and then to 0.
     */
    fun buildReportParams(searchId: Long? = getCurrentModel()?.wrongQuestionId): Map<String, Any> {
        // Falls back to the current question, then to 0.
        val resolvedSearchId = searchId ?: getCurrentModel()?.wrongQuestionId ?: 0L
        // No detail leads to an empty knowledge list.
        val detailModel = detailMap[resolvedSearchId]
        // Empty string when the detail, its content or the knowledge points are missing.
        val knowledgeList = detailModel?.wrongQuestionContent
            ?.knowledgePointInfo
            ?.joinToString(separator = ",") { getKnowledgePointName(it) }
            .orEmpty()

        // sub_enter_from is added only when it is not blank.
        return buildMap {
            // The resolved id, which may be 0.
            put("search_id", resolvedSearchId)
            // The full count from getQuestionNum.
            put("question_num", getQuestionNum())
            // Comma-separated point names.
            put("knowledge_list", knowledgeList)
            // A blank or null value is left out.
            subEnterFrom
                ?.takeIf { it.isNotBlank() }
                ?.let { put("sub_enter_from", it) }
        }
    }

    /**
     * Sends a click event without a context, so nothing is reported when the context is null.
     */
    fun reportClick(extraMap: Map<String, Any?>, context: Context?) {
        // A null context returns before any parameters are built.
        context ?: return
        // Always describes the current question.
        val reportParams = buildReportParams()
        // The params are built from scratch for each event.
        val params = JSONObject()
        // A null value removes the key in org.json, so a null extra leaves that key out.
        extraMap.forEach { (key, value) ->
            params.put(key, value)
        }
        // Report params go in after the extras, so they win on the same key.
        reportParams.forEach { (key, value) ->
            params.put(key, value)
        }
        // Sent as click_button.
        EventTracker.trackEvent(event = "click_button",
            params = params,
            context = context)
    }

    /**
     * Requires a positive id and a received question body. Without them no item_show event is
     * sent.
     */
    fun reportItemShow(context: Context?, itemType: String, searchId: Long?) {
        // A null id returns at once.
        val resolvedSearchId = searchId ?: return
        // A null context or an id of 0 or below stops here.
        if (context == null || resolvedSearchId <= 0) return

        // No detail means no event.
        val detailModel = detailMap[resolvedSearchId] ?: return
        // No question content means no event.
        val wrongQuestionContent = detailModel.wrongQuestionContent ?: return

        // Labels are added in a fixed order: subject, grade, term, source name, then tag names.
        // Empty names are skipped.
        val labels = ArrayList<CharSequence>()
        // Only a subject that resolves to a non-empty name is added.
        wrongQuestionContent.subject?.let {
            // Uses the subject's display name from WrongQuestionLabelManager.
            WrongQuestionLabelManager.getSubjectName(it).takeIf { label -> label.isNotEmpty() }?.let(labels::add)
        }
        // Grade names are added the same way.
        wrongQuestionContent.grade?.let {
            // An empty grade name is skipped.
            WrongQuestionLabelManager.getGradeName(it).takeIf { label -> label.isNotEmpty() }?.let(labels::add)
        }
        // Term names are added the same way.
        wrongQuestionContent.term?.let {
            // An empty term name is skipped.
            WrongQuestionLabelManager.getTermName(it).takeIf { label -> label.isNotEmpty() }?.let(labels::add)
        }
        // An empty source name is skipped.
        wrongQuestionContent.wrongQuestionSourceName?.takeIf { it.isNotEmpty() }?.let(labels::add)
        // Tags without a name are dropped.
        wrongQuestionContent.turingTagList
            ?.mapNotNull { it.name }
            ?.let(labels::addAll)

        // The params are built from scratch for each event.
        val params = JSONObject()
        // item_type comes from the caller.
        params.put("item_type", itemType)
        // A null mark reports 0.
        params.put("is_mark", if (wrongQuestionContent.mark == true) 1 else 0)
        // This value is fixed at 1.
        params.put("is_hide_answer", 1)
        // The label list is passed as is.
        params.put("label", labels)
        // Common params are built for the same resolved id.
        buildReportParams(resolvedSearchId).forEach { (key, value) ->
            params.put(key, value)
        }

        // Sent as item_show.
        EventTracker.trackEvent(
            event = "item_show",
            params = params,
            context = context
        )
    }

    /**
     * Mirrors a label edit into the cached question content of the first search id only. Only the
     * fields named in types change.
     */
    fun applyTagUpdate(
        searchIds: List<Long>?,
        bookId: Long?,
        subject: Subject?,
        grade: Grade?,
        term: Term?,
        isMark: Boolean?,
        userTuringTags: List<Long>,
        types: List<WrongQuestionTagPanelOptionType>,
        stemDisplayType: Int? = null,
    ) {
        // Later ids in the list are ignored.
        val searchId = searchIds?.firstOrNull() ?: return
        // Without cached content there is nothing to update.
        val content = detailMap[searchId]?.wrongQuestionContent ?: return

        // Each listed type copies its matching argument, so a null argument clears that field.
        types.forEach { field ->
            when (field) {
                // Stores the subject's value.
                WrongQuestionTagPanelOptionType.Subject -> {
                    // A null subject clears the field.
                    content.subject = subject?.value
                }
                // Stores the grade's value.
                WrongQuestionTagPanelOptionType.Grade -> {
                    // A null grade clears the field.
                    content.grade = grade?.value
                }
                // Stores the term's value.
                WrongQuestionTagPanelOptionType.Term -> {
                    // A null term clears the field.
                    content.term = term?.value
                }
                // The mark flag may be null.
                WrongQuestionTagPanelOptionType.Mark -> {
                    // Copied as given.
                    content.mark = isMark
                }
                // Book assignment.
                WrongQuestionTagPanelOptionType.CustomizeBook -> {
                    // A null bookId clears the field.
                    content.bookId = bookId
                }
                // Resolves tag ids to tags through WrongQuestionLabelManager.
                WrongQuestionTagPanelOptionType.UserTuringTag -> {
                    // The whole tag list is replaced.
                    content.turingTagList = WrongQuestionLabelManager.getUserTuringTagsByIds(userTuringTags)
                }
                // Stem display type.
                WrongQuestionTagPanelOptionType.StemDisplayType -> {
                    // The default argument is null.
                    content.stemDisplayType = stemDisplayType
                }
                else -> {}
            }
        }
    }

    /**
     * Sends a batch label edit for every given id. Local state is left to UpdateLabelRequest,
     * which gets all the arguments and this VM.
     */
    fun updateQuestionLabels(
        searchIds: List<Long>,
        bookId: Long?,
        subject: Subject,
        grade: Int?,
        term: Int?,
        isMark: Boolean?,
        tagIdList: List<Long>?,
        types: List<WrongQuestionTagPanelOptionType>,
        stemDisplayType: Int? = null,
    ) {
        // A null grade is looked up as value 0.
        val gradeValue = Grade.findByValue(grade ?: 0)
        // A null term is looked up as value 0.
        val termValue = Term.findByValue(term ?: 0)
        // The arguments are passed by position, in this order.
        val request = BatchEditWrongBookQuestionsRequest(
            searchIds.toMutableList(),
            subject,
            gradeValue,
            termValue,
            isMark,
            tagIdList?.toMutableList(),
            stemDisplayType,
            bookId,
            types
        )
        // The request is serialized to JSON only for logging.
        ALog.i(wrongQuestionTag, "wrong question update label start. request:${toJson(request)}.")
        // The raw grade and term values go to the request object as well.
        viewModelApiCall {
            // All the edit arguments travel with the request.
            onRequest(
                UpdateLabelRequest(
                    request,
                    this@WrongQuestionV2VM,
                    searchIds,
                    bookId,
                    subject,
                    grade,
                    term,
                    isMark,
                    tagIdList,
                    types,
                    stemDisplayType
                )
            )
            // The handler is given neither this VM nor any callback.
            onError(UpdateLabelErrorHandler())
        }
    }

    /**
     * Ids of 0 or below are ignored when binding, unbinding and looking up, in both maps.
     */
    fun bindDataSource(id: Long, dataSource: TypingDataSource) {
        // A non-positive id never enters the map.
        if (id <= 0) {
            return
        }
        // Any source already bound to this id is replaced.
        dataSourceMap[id] = dataSource
    }

    /**
     * Removes the binding for a positive id.
     */
    fun unbindDataSource(id: Long) {
        // A non-positive id is ignored.
        if (id <= 0) {
            return
        }
        // Removing an id that is not bound does nothing.
        dataSourceMap.remove(id)
    }

    /**
     * Same rules as bindDataSource, applied to the secondary map.
     */
    fun bindSecondaryDataSource(id: Long, dataSource: TypingDataSource) {
        // A non-positive id is ignored.
        if (id <= 0) {
            return
        }
        // Any secondary source already bound to this id is replaced.
        secondaryDataSourceMap[id] = dataSource
    }

    /**
     * Removes the secondary binding for a positive id.
     */
    fun unbindSecondaryDataSource(id: Long) {
        // A non-positive id is ignored.
        if (id <= 0) {
            return
        }
        // Removing an id that is not bound does nothing.
        secondaryDataSourceMap.remove(id)
    }

    /**
     * Returns the primary source, or null.
     */
    fun getDataSource(id: Long): TypingDataSource? {
        // A non-positive id returns null.
        if (id <= 0) {
            return null
        }
        // Null when nothing is bound.
        return dataSourceMap[id]
    }

    /**
     * Returns the secondary source, or null.
     */
    fun getSecondaryDataSource(id: Long): TypingDataSource? {
        // A non-positive id returns null.
        if (id <= 0) {
            return null
        }
        // Null when nothing is bound.
        return secondaryDataSourceMap[id]
    }

    /**
     * A null or non-positive id is never current.
     */
    fun isCurrentQuestion(searchId: Long?): Boolean {
        // The list entry at currentIndex decides.
        return  (searchId ?: 0L) > 0 && getCurrentModel()?.wrongQuestionId == searchId
    }

    /**
     * Returns the live list itself. Its iterators see a snapshot.
     */
    fun getWrongQuestionList(): List<WrongQuestionV2Model> {
        // Callers get the same list object this VM changes.
        return wrongQuestionList
    }

    /**
     * New items are appended after the existing ones.
     */
    fun addWrongQuestionList(list: List<WrongQuestionV2Model>) {
        // An empty list adds nothing.
        if (list.isNotEmpty()) {
            // Items are appended at the end.
            wrongQuestionList.addAll(list)
        }
        // Emitted even when nothing was added, so collectors get the list size after this call.
        viewModelScope.launch { countFlow.emit(wrongQuestionList.size) }
    }

    /**
     * Calls the delete service directly and updates the list itself on status code 0. A non-zero
     * code posts no event.
     */
    fun deleteQuestion(wrongBookId: Long?, questionId: Long?) {
        // The call runs inside viewModelScope.
        viewModelScope.launch {
            // A null questionId is sent as 0.
            val request = BatchDeleteWrongBookQuestionRequest(
                searchIds = mutableListOf(questionId ?: 0L)
            )
            // Any exception posts FAIL.
            try {
                // Uses the synchronous batch delete service.
                val result = BrisaBexApiService.batchDeleteWrongBookQuestionSync(request)
                // The status code is logged before it is checked.
                ALog.i(TAG, "wrong question delete success. status code:${result?.statusInfo?.statusCode}.")
                // Only status code 0 counts as success.
                if (result?.statusInfo?.statusCode == 0) {
                    // Removes every entry with this id. currentIndex itself is not changed.
                    wrongQuestionList.removeIf { it.wrongQuestionId == questionId }
                    // Marks that an item was removed.
                    flag = true
                    // Emits currentIndex clamped to the shortened list, not the list size. For
                    // example, index 5 with 4 items left emits 3, and an empty list emits 0.
                    countFlow.emit(
                        if (wrongQuestionList.isNotEmpty()) {
                            // Clamped to the last valid position.
                            currentIndex.coerceAtMost(wrongQuestionList.lastIndex)
                        } else {
                            // An empty list emits 0.
                            0
                        }
                    )
                    // SUCCESS is posted only after the list update and the emit.
                    deleteEvent.postValue(DeleteQuestionEvent.SUCCESS)
                }
            } catch (throwable: Throwable) {
                // FAIL is posted, then the error is logged.
                deleteEvent.postValue(DeleteQuestionEvent.FAIL)
                // Logged under TAG.
                ALog.e(TAG, "wrong question delete error:${throwable.message}.")
            }
        }
    }

    /**
     * Moves one question to another book by calling the service directly. On success the question
     * is removed locally and finishedRefresh runs. On a non-zero status or an exception,
     * successMsg runs instead.
     */
    fun moveQuestionToBook(wrongBookId: Long?, questionId: Long?, targetCollectionId: Long?, successMsg: (() -> Unit)? = null, finishedRefresh: (() -> Unit)? = null) {
        // The call runs inside viewModelScope.
        viewModelScope.launch {
            // A null question or target id is sent as 0.
            val request = BatchEditWrongBookQuestionsRequest(
                searchIds = mutableListOf(questionId ?: 0L),
                subject = Subject.Unknown,
                bookId = targetCollectionId ?: 0L,
                affectDataType = listOf(WrongQuestionTagPanelOptionType.CustomizeBook)
            )
            // Any exception ends in the catch below.
            try {
                // Uses the synchronous batch edit service.
                val result = BrisaBexApiService.batchEditWrongBookQuestionsSync(request)
                // The status code is logged before it is checked.
                ALog.i(TAG, "move question success. status code:${result?.statusInfo?.statusCode}.")
                // Any status other than 0 ends here, so the list is not touched.
                if (result?.statusInfo?.statusCode != 0) {
                    // Callbacks are switched to the main dispatcher.
                    withContext(Dispatchers.Main) {
                        // Invoked for a non-zero status.
                        successMsg?.invoke()
                    }
                    // Leaves the coroutine before the list update.
                    return@launch
                }
                // Same list update and count emit as deleteQuestion.
                wrongQuestionList.removeIf { it.wrongQuestionId == questionId }
                // Marks that an item was removed.
                flag = true
                // Emits the clamped current index.
                countFlow.emit(
                    if (wrongQuestionList.isNotEmpty()) {
                        // Clamped to the last valid position.
                        currentIndex.coerceAtMost(wrongQuestionList.lastIndex)
                    } else {
                        // An empty list emits 0.
                        0
                    }
                )
                // finishedRefresh runs only after the emit.
                withContext(Dispatchers.Main) {
                    // Invoked on the main dispatcher.
                    finishedRefresh?.invoke()
                }
            } catch (t: Throwable) {
                // Logged under TAG.
                ALog.e(TAG, "move question error:${t.message}.")
                // The failure callback also runs on the main dispatcher.
                withContext(Dispatchers.Main) {
                    // The same callback as for a non-zero status.
                    successMsg?.invoke()
                }
            }
        }
    }

    /**
     * Holds the log tag for this class.
     */
    companion object {
        /**
         * Used by most of the log calls in this class.
         */
        private const val wrongQuestionTag = "WrongQuestionV2VM"
    }
}
