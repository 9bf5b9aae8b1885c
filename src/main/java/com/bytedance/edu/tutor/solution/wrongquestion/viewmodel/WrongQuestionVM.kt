/*
 * Keeps the list of wrong-book questions the user swipes through, loads more of them before and
 * after the starting question, and stores the result content fetched for each piece. setSchema
 * seeds the state from the launch schema with the single entry question, and must run before
 * initViewModel, whose two preFetch calls build history requests from that schema. The position
 * counters frontIndex, index, startIndex and pageIndex describe where the loaded list sits inside
 * the whole set. switchTo, positionInfo and totalNum translate between that global position and
 * currentIndex. putQuestionResult fills per-piece caches that updateQuestionContent patches after
 * label edits and that the tracking helpers read through commonParams.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.json.putAll
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.roma.WrongQuestionActivitySchemaModel
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.solution.wrongquestion.TutorWrongBookNoteEditFragment
import com.bytedance.edu.tutor.solution.wrongquestion.WrongQuestionModel
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelManager
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.ResourceType
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.wrong_book.kotlin.BatchDeleteWrongBookQuestionRequest
import hippo.api.ai_tutor.wrong_book.kotlin.BatchEditWrongBookQuestionsRequest
import hippo.api.ai_tutor.wrong_book.kotlin.PageCursor
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionHistoryRequest
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSource
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelOptionType
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionUsedCount
import hippo.api.common.turing_tag_common.kotlin.TuringTag
import hippo.api.turing.question_search.detection.kotlin.AnalysisFormatType
import hippo.api.turing.question_search.detection.kotlin.ContentType
import hippo.api.turing.question_search.detection.kotlin.GetQuestionPieceResultResponse
import hippo.api.turing.question_search.detection.kotlin.KnowledgePoint
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceResultContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import org.json.JSONObject
import kotlin.math.max

class WrongQuestionVM : ViewModel() {
    companion object {
        private const val TAG = "[wrong_question][vm]"
    }

    // schema参数
    private var schemaModel: WrongQuestionActivitySchemaModel? = null

    /**
     * Read from the schema's "snapshot_id" extra parameter and passed unchanged into every
     * prefetch request.
     */
    private var snapshotId: String? = null

    // 标签筛选
    private val tagIdList = mutableListOf<Long>()

    // 当前连续划题情况下的错题列表
    val wrongQuestionList = mutableListOf<WrongQuestionModel>()

    // 搜索ID列表
    val searchIds = mutableListOf<Long>()

    // 当前展示题目index
    var currentIndex = 0
        set(value) {
            // The old value has to be captured before field is reassigned, because afterwards
            // field already holds the new index. Moving from 2 to 3 emits the pair (2, 3) on
            // questionPositionFlow and then 3 on currentIndexFlow. Both emits run in launched
            // coroutines, so collectors may receive them after the setter has returned.
            ALog.i(TAG, "currentIndex set: $value, old: $field.")
            val oldValue = field
            ViewModelUtil.safeLaunch(viewModelScope) {
                questionPositionFlow.emit(oldValue to value)
            }
            field = value
            ViewModelUtil.safeLaunch(viewModelScope) {
                currentIndexFlow.emit(value)
            }
        }
    /**
     * Set by setSchema to the entry question built from the schema ids.
     */
    var wrongQuestionModel: WrongQuestionModel? = null

    var isMental = false

    // 二级入口来源 sub_enter_from
    var sortTag: String? = null

    // 是否是V2错题本
    var isWrongBookV2 = false

    // 本页删除过错题，退出时通知列表刷新
    var needNotifyChange = false

    /** Set when a result page opens its similar questions. */
    var hasClickedSimilar = false

    // 当前连续划题情况下的错题数量
    private var totalCount = 0

    // 当前正在请求更多数据
    var isFrontFetching = false

    /**
     * Set by preFetch just before a forward request starts, so a second forward call made while
     * that flag is true returns early.
     */
    var isNextFetching = false

    /**
     * Each direction sends its own cursor as the request cursor: frontCursor when fetching
     * backward, nextCursor when fetching forward.
     */
    var frontCursor: PageCursor? = null
    var nextCursor: PageCursor? = null

    // 向前加载更多
    var frontIndex = 0

    // 首页数据开始下标
    var startIndex = 0

    /**
     * Used as the offset of forward page requests. setSchema starts it at the schema index.
     */
    var pageIndex = 0

    /**
     * Number of questions after the loaded list. With totalCount 20 and schema index 5, setSchema
     * sets it to 20 - 5 - 1 = 14, and totalNum then gives 5 + 1 + 14 = 20.
     */
    var index = 0

    // 切换题目Flow
    val currentIndexFlow = MutableSharedFlow<Int>()

    //  改变题目位置Flow
    val questionPositionFlow = MutableSharedFlow<Pair<Int, Int>>()

    // currentIndex的LiveData
    val currentIndexLiveData = MutableLiveData<Int>()

    // 删除事件
    val deleteEventLiveData = MutableLiveData<DeleteQuestionEvent>()

    // pieceId Flow
    val pieceIdFlow = MutableSharedFlow<Long?>()

    // 错题预请求数量
    private val pageSize = 10

    // 是否有下一页数据
    var hasFrontMore = true
    var hasNextMore = true

    // piece对应解析结果
    private val resultContents = mutableMapOf<Long, QuestionPieceResultContent?>()
    /**
     * Keyed by piece id and filled only by putQuestionResult, when a response carries an analysis
     * format.
     */
    private val analysisFormats = mutableMapOf<Long, AnalysisFormatType?>()
    /**
     * Keyed by piece id. Only a WholeResult response writes an entry here, and it writes
     * StreamingStatus.END.
     */
    private val contentStatuses = mutableMapOf<Long, Int?>()

    /**
     * Resets every position counter and both lists from the schema. A null schema yields zeros, an
     * empty tag filter and one entry question with all-zero ids.
     */
    fun setSchema(schema: WrongQuestionActivitySchemaModel?) {
        schemaModel = schema
        sortTag = schema?.schemaExtraParams?.get("sub_enter_from")
        snapshotId = schema?.schemaExtraParams?.get("snapshot_id")
        isWrongBookV2 = schema?.isWrongBookV2 == 1
        totalCount = schema?.totalCount ?: 0
        frontIndex = schema?.index ?: 0
        index = totalCount - (schema?.index ?: 0) - 1
        startIndex = schema?.index ?: 0
        pageIndex = schema?.index ?: 0
        // The tag list is cleared before parsing, so a malformed JSON array is only logged and
        // leaves the filter empty rather than stale.
        tagIdList.clear()
        runCatching {
            schema?.tagIdList?.let {
                val idList: List<Long> = Gson().fromJson(
                    it,
                    object : TypeToken<List<Long>>() {}.type
                )
                tagIdList.addAll(idList)
            }
        }.onFailure {
            ALog.e(TAG, "error:${it.message},this:$this")
        }
        // The list restarts with just the entry question. Ids that do not parse as Long become 0.
        wrongQuestionList.clear()
        wrongQuestionList.add(
            WrongQuestionModel(
                schema?.detectionId?.toLongOrNull() ?: 0,
                schema?.searchId?.toLongOrNull() ?: 0,
                schema?.resultId?.toLongOrNull() ?: 0,
                schema?.is_mental == 1
            ).also {
                wrongQuestionModel = it
            }
        )
        searchIds.clear()
    }

    /**
     * Each direction has its own busy flag and end condition, so a forward and a backward fetch
     * can be in flight together, but never two in the same direction.
     */
    fun preFetch(front: Boolean) {
        ALog.i(TAG, "wrong book pre fetch data start, front:$front.")
        if (!hasNextMore && !front) {
            ALog.i(TAG, "next pre fetch error, has no more data.")
            return
        }
        // Backward fetching stops when frontIndex reaches 0, meaning no questions precede the
        // loaded list. hasFrontMore is not consulted here.
        if (front && frontIndex <= 0) {
            ALog.i(TAG, "front pre fetch error, has no more data.")
            return
        }
        if (front && isFrontFetching) {
            ALog.i(TAG, "front pre fetching pass.")
            return
        }
        if (!front && isNextFetching) {
            ALog.i(TAG, "next pre fetching，pass.")
            return
        }
        if (front) isFrontFetching = true
        else isNextFetching = true
        // The current piece id is captured when the request is built and passed to PreFetchApiCall
        // along with the request and direction.
        val currentQuestion = wrongQuestionList.getOrNull(currentIndex)
        val pieceId = currentQuestion?.pieceId
        // For a backward fetch with startIndex 25, the offset is 15 and the limit is 10. With
        // startIndex 4, the offset is 0 and the limit is 4, so the request never reaches before
        // the first question. A forward fetch always asks for pageSize items starting at
        // pageIndex.
        val request = WrongBookQuestionHistoryRequest(
            bookId = schemaModel?.bookId ?: 0,
            subject = Subject.findByValue(
                schemaModel?.subject?.toIntOrNull() ?: 0
            ),
            source = schemaModel?.source?.toIntOrNull()?.let { WrongBookQuestionSource.findByValue(it) },
            startTime = schemaModel?.startTime?.toLongOrNull(),
            endTime = schemaModel?.endTime?.toLongOrNull(),
            filterSearchIds = null,
            needRecommend = false,
            usedCount = WrongQuestionUsedCount.Unknown,
            needSubjectHeader = false,
            onlyCount = false,
            isDetailPage = true,
            grade = schemaModel?.grade?.let { Grade.findByValue(it.toIntOrNull() ?: 0) },
            term = schemaModel?.term?.let { Term.findByValue(it.toIntOrNull() ?: 0) },
            userTuringTags = tagIdList.takeIf { it.isNotEmpty() }?.toList(),
            mark = schemaModel?.mark?.let { it == 1 },
            snapshotId = snapshotId,
            thirdLevelKnowledgePointId = schemaModel?.thirdLevelKnowledgePointId,
            offset = if (front) max(startIndex - pageSize, 0) else pageIndex,
            limit = if (front) (startIndex - max(startIndex - pageSize, 0))  else pageSize,
            cursor = if (front) frontCursor else nextCursor,
        )
        ALog.i(TAG, "real pre fetch start. request:${JsonConverter.toJson(request)}.")
        ViewModelUtil.viewModelApiCall(this) {
            ALog.i(TAG, "pre fetch finish, front:$front, pieceId:$pieceId, request:${JsonConverter.toJson(request)}.")
            PreFetchApiCall(request, front, this@WrongQuestionVM, pieceId).runPreFetchCall(this)
        }
    }

    /**
     * A null id returns before START is posted, so observers see no delete event at all in that
     * case. Otherwise START is posted before the call is launched.
     */
    fun deleteQuestion(searchId: Long?) {
        ALog.i(TAG, "wrong question delete searchId:$searchId.")
        if (searchId == null) {
            ALog.e(TAG, "wrong question delete error, search id is null.")
            return
        }
        val request = BatchDeleteWrongBookQuestionRequest(searchIds = mutableListOf(searchId))
        ALog.i(TAG, "wrong question delete start. request:${JsonConverter.toJson(request)}.")
        deleteEventLiveData.postValue(DeleteQuestionEvent.START)
        ViewModelUtil.viewModelApiCall(this) {
            ALog.i(TAG, "wrong question delete finish. searchId:$searchId, request:${JsonConverter.toJson(request)}.")
            DeleteQuestionApiCall(request, this@WrongQuestionVM, searchId).runDeleteCall(this)
        }
    }

    /**
     * Builds one batch edit request for all given search ids, covering the option types listed in
     * types. Whether the Mark option is among them is worked out here and handed to
     * UpdateLabelBlock together with the request and the original values.
     */
    fun updateLabel(
        searchIds: List<Long>,
        oldFirstSearchId: Long?,
        subject: Subject,
        oldGrade: Int?,
        oldTerm: Int?,
        oldMark: Boolean?,
        oldTagIdList: List<Long>?,
        oldBookId: Int?,
        types: List<WrongQuestionTagPanelOptionType>,
    ) {
        val isIncludeMarkOption = types.contains(WrongQuestionTagPanelOptionType.Mark)
        val request = BatchEditWrongBookQuestionsRequest(
            searchIds = searchIds.toMutableList(),
            subject = subject,
            grade = Grade.findByValue(oldGrade ?: 0),
            term = Term.findByValue(oldTerm ?: 0),
            mark = oldMark,
            userTuringTags = oldTagIdList?.toMutableList(),
            stemDisplayType = oldBookId,
            bookId = oldFirstSearchId,
            affectDataType = types
        )
        ALog.i(TAG, "wrong question update label start. request:${JsonConverter.toJson(request)}.")
        ViewModelUtil.viewModelApiCall(this) {
            ALog.i(TAG, "wrong question update label finish. request:${JsonConverter.toJson(request)}, includeMark:$isIncludeMarkOption.")
            UpdateLabelBlock(request, this@WrongQuestionVM, searchIds, oldFirstSearchId, subject, oldGrade, oldTerm, oldMark, oldTagIdList, types, isIncludeMarkOption).invoke(this)
        }
    }

    /**
     * Patches the locally cached content so the page reflects a label edit. The question is found
     * by matching its pieceId against the first id in closeSearchIdList. Its resultId then picks
     * the cache entry. A null or empty list, an unmatched id, or a missing cache entry or
     * wrongQuestionContent leaves everything unchanged.
     */
    fun updateQuestionContent(
        closeSearchIdList: List<Long>?,
        oldFirstSearchId: Long?,
        oldSubject: Subject?,
        oldGrade: Grade?,
        oldTerm: Term?,
        oldMark: Boolean?,
        userTuringTags: List<Long>,
        types: List<WrongQuestionTagPanelOptionType>,
    ) {
        val model = wrongQuestionList.find { it.pieceId == closeSearchIdList?.firstOrNull() }
        model?.resultId?.let { resultId ->
            types.forEach { option ->
                resultContents[resultId]?.wrongQuestionContent?.apply {
                    when (option) {
                        WrongQuestionTagPanelOptionType.Subject -> {
                            subject = oldSubject?.value
                        }
                        WrongQuestionTagPanelOptionType.Grade -> {
                            grade = oldGrade?.value
                        }
                        WrongQuestionTagPanelOptionType.Term -> {
                            term = oldTerm?.value
                        }
                        WrongQuestionTagPanelOptionType.Mark -> {
                            mark = oldMark
                        }
                        WrongQuestionTagPanelOptionType.CustomizeBook -> {
                            bookId = oldFirstSearchId
                        }
                        WrongQuestionTagPanelOptionType.UserTuringTag -> {
                            // Tags are rebuilt from ids through WrongQuestionLabelManager, not
                            // copied from the caller.
                            turingTagList = WrongQuestionLabelManager.getUserTuringTagsByIds(userTuringTags)
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Only logs inside the api-call scope.
     */
    fun clearSchemaQuestions() {
        ViewModelUtil.viewModelApiCall(this) {
            ALog.i(TAG, "clear schema questions.")
        }
    }

    fun submitFeedback(
        type: FeedbackType,
        resourceType: ResourceType,
        searchId: Long?,
        resId: Long?,
    ) {
        // Runs on the IO dispatcher and only logs the feedback parameters.
        ViewModelUtil.safeLaunch(viewModelScope, Dispatchers.IO) {
            ALog.i(TAG, "submit feedback, type:$type, resourceType:$resourceType, searchId:$searchId, resId:$resId.")
        }
    }

    /**
     * Requests the next page first and then the previous one. Each call passes its own guards
     * independently.
     */
    fun initViewModel() {
        preFetch(false)
        preFetch(true)
    }

    /**
     * Moves to a position counted from the start of the whole set, as [positionInfo] gives it.
     */
    fun switchTo(position: Int) {
        // Subtracts the questions that precede the loaded list. With frontIndex 5, global position
        // 7 becomes currentIndex 2.
        currentIndex = position - frontIndex
    }

    fun currentQuestion(): WrongQuestionModel? = wrongQuestionList.getOrNull(currentIndex)

    /**
     * Inverse of switchTo: frontIndex 5 and currentIndex 2 give position 7.
     */
    fun positionInfo(): Int = frontIndex + currentIndex

    /**
     * Questions before the list, plus loaded ones, plus those after.
     */
    fun totalNum(): Int = frontIndex + wrongQuestionList.size + index

    /**
     * Partial responses (WrongQuestion, Base, Answer) fill matching fields of one cached object
     * per piece, creating it on first use. WholeResult replaces the whole entry and marks the
     * piece as ended. A null response or a null piece id is ignored.
     */
    fun putQuestionResult(resultPieceId: Long?, response: GetQuestionPieceResultResponse?) {
        if (response == null) return
        resultPieceId?.let { pieceId ->
            var content = resultContents[pieceId]
            if (content == null) {
                content = QuestionPieceResultContent()
                resultContents[pieceId] = content
            }
            when (response.contentType) {
                ContentType.WrongQuestion -> {
                    content.wrongQuestionContent = response.content?.wrongQuestionContent
                }
                ContentType.Base -> {
                    content.baseContent = response.content?.baseContent
                }
                ContentType.Answer -> {
                    content.answerContent = response.content?.answerContent
                }
                ContentType.WholeResult -> {
                    resultContents[pieceId] = response.content
                    contentStatuses[pieceId] = StreamingStatus.END.value
                }
                else -> {

                }
            }

            // Overwrites the format only when the response carries one, so an earlier format
            // survives later responses that lack it.
            response.commonSettingContent?.analysisFormat?.let {
                analysisFormats[pieceId] = it
            }
        }
    }

    fun getResultContent(pieceId: Long?): QuestionPieceResultContent? {
        return resultContents[pieceId]
    }

    fun getContentStatus(pieceId: Long?): Int? {
        return contentStatuses[pieceId]
    }

    fun getAnalysisFormat(pieceId: Long?): AnalysisFormatType? {
        return analysisFormats[pieceId]
    }

    /**
     * Creates the note editor with the given note and forwards the edited text and images to
     * callback, dropping the third callback argument. It then tracks a click whose button_type is
     * "add_note" when both text and imageList are empty, and "edit_note" otherwise.
     */
    fun openNoteEdit(context: Context, tagList: List<TuringTag>, searchId: Long, text: String, imageList: List<Image>, callback: (String, List<Image>) -> Unit) {
        TutorWrongBookNoteEditFragment.create(searchId, text, imageList) { noteText, images, _ ->
            callback(noteText, images)
        }

        val extraMap = mapOf(
            "search_id" to searchId,
            "button_type" to if (text.isEmpty() && imageList.isEmpty()) "add_note" else "edit_note"
        )
        trackClickButton(extraMap, context)
    }

    /**
     * Does nothing without a pieceId. Labels come from the cached result of resultPieceId, in the
     * order subject, grade, term, then each tag name. Missing cached content leaves the label list
     * empty and sets is_mark to 0.
     */
    fun trackItemShowQuestion(context: Context, pieceId: Long?, resultPieceId: Long?) {
        pieceId ?: return
        val result = resultPieceId?.let { getResultContent(it) }
        val label: ArrayList<String?> = arrayListOf()

        result?.wrongQuestionContent?.subject?.let {
            val subjectLabel = WrongQuestionLabelManager.getSubjectName(it)
            label.add(subjectLabel)
        }
        result?.wrongQuestionContent?.grade?.let {
            val gradeLabel = WrongQuestionLabelManager.getGradeName(it)
            label.add(gradeLabel)
        }
        result?.wrongQuestionContent?.term?.let {
            val termLabel = WrongQuestionLabelManager.getTermName(it)
            label.add(termLabel)
        }
        result?.wrongQuestionContent?.turingTagList?.let {
            for (item in it) {
                val tag = item.name
                label.add(tag)
            }
        }

        val json = JSONObject().apply {
            put("item_type", "question_info_show")
            put("search_id", pieceId)
            put("is_mark", if (result?.wrongQuestionContent?.mark == true) 1 else 0)
            put("label", label)
            // is_hide_answer is 0 when resultPieceId appears in searchIds and 1 otherwise.
            val isHideAnswer = searchIds.contains(resultPieceId)
            put("is_hide_answer", if (isHideAnswer) 0 else 1)
            put("question_num", totalNum())
        }
        TutorEventTracker.trackEvent("item_show", json, context = context)
    }

    fun trackClickButton(
        extraMap: Map<String, Any>,
        context: Context,
    ) {
        // The common parameters are computed once, so the log line and the event report the same
        // values.
        val commonParams = commonParams()
        ALog.i(
            TAG,
            "track click button event, extraMap:$extraMap\ncommonParams:${commonParams.entries.joinToString(", ", transform = { "${it.key}:${it.value}" })}"
        )
        val json = JSONObject().apply {
            // extraMap is added first and commonParams after it, so both sets of keys go into one
            // event.
            putAll(extraMap)
            putAll(commonParams)
        }
        TutorEventTracker.trackEvent("click_button", json, context = context)
    }

    fun trackItemShow(
        extraMap: Map<String, Any>,
        context: Context?
    ) {
        // Same merging as trackClickButton, but reported as an "item_show" event and with a
        // nullable context.
        val commonParams = commonParams()
        ALog.i(TAG, "track item show event, extraMap:$extraMap\ncommonParams:${commonParams.entries.joinToString(", ", transform = { "${it.key}:${it.value}" })}")
        val json = JSONObject().apply {
            putAll(extraMap)
            putAll(commonParams)
        }
        TutorEventTracker.trackEvent("item_show", json, context = context)
    }

    /**
     * Reads the current question's resultId, using 0 when there is no current question, and looks
     * up its cached content. knowledge_list joins the point names with commas, with null names
     * written as empty strings. search_id falls back to 0, and sub_enter_from falls back to an
     * empty string.
     */
    fun commonParams(): Map<String, Any> {
        val searchId = currentQuestion()
        val resultId = searchId?.resultId ?: 0L
        val result = getResultContent(resultId)
        val knowledgeList: List<KnowledgePoint> = result?.wrongQuestionContent?.knowledgePointInfo ?: emptyList()
        return mutableMapOf(
            "search_id" to (searchId?.pieceId ?: 0L),
            "question_num" to totalNum(),
            "sub_enter_from" to sortTag.orEmpty(),
            "knowledge_list" to knowledgeList.joinToString(separator = ",", transform = { it.name.orEmpty() })
        )
    }
}
