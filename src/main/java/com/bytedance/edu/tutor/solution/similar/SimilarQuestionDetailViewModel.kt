/*
 * Backs a similar-question detail page. restoreFromBundle reads the search id, subject and
 * department from a Bundle, and takes the result id from a JSON-encoded SearchItemResult.
 * getResult then fetches the detail with those ids and publishes the load state and result through
 * LiveData. openConversation waits for login when the user is logged out, then builds chat
 * parameters from the fetched result and posts them to qaChatEntity. So restoreFromBundle must run
 * before getResult, and getResult before openConversation, or the request and chat carry -1 ids or
 * null result fields.
 */
package com.bytedance.edu.tutor.solution.similar

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.enums.IntEnum
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntity
import com.bytedance.edu.tutor.solution.AbsQuestionSolutionViewModel
import com.bytedance.edu.tutor.solution.LoadingStage
import com.bytedance.edu.tutor.solution.requestion.RequestionTracker
import com.bytedance.news.common.service.manager.ext.ServiceManagerExt
import com.edu.k12.hippo.model.kotlin.Department
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.placeholder.LoadResult
import com.google.gson.Gson
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.biz.kotlin.EntranceType
import hippo.api.ai_tutor.biz.kotlin.QABizParams
import hippo.api.common.question_search_common.kotlin.FaqQuestion
import hippo.api.common.question_search_common.kotlin.SearchItemResult
import hippo.api.turing.question_search.question.kotlin.GetSimilarItemResultRequest
import hippo.api.turing.question_search.question.kotlin.GetSimilarItemResultResponse
import hippo.turing.rpc.client.question.QuestionSearchApi
import kotlinx.coroutines.launch
import org.json.JSONObject

class SimilarQuestionDetailViewModel : AbsQuestionSolutionViewModel(), RequestionTracker {
    /**
     * -1 means unset until restoreFromBundle supplies a value.
     */
    var searchId = -1L
        private set
    /**
     * Fixed once in init from the account's user state.
     */
    private var isParent = false

    /**
     * detail里结果的id
     */
    var resultId = -1L
        private set

    private var conversationId = -1L
    var department: Department? = null
        private set
    private var subject: Subject? = null
    /**
     * Holds the whole response from getResult, while searchResult exposes only its result.
     */
    private var similarResult: GetSimilarItemResultResponse? = null

    /**
     * 页面加载状态
     */
    val loadResult = MutableLiveData<LoadResult>()

    /**
     * 查询结果
     */
    val searchResult = MutableLiveData<SearchItemResult>()

    /**
     * 和AI聊天需要使用的参数
     */
    override val qaChatEntity = MutableLiveData<QAChatEntity>()

    /**
     * Empty body, so parameter updates through this override change nothing on this page.
     */
    override fun updateParams(params: JSONObject, tag: String?, page: Long?, ciyuan: Long?) {
    }

    override fun openConversation(
        entranceType: EntranceType,
        sourceId: Long?,
        bindResult: Boolean,
        userInput: String,
        followUp: Long?,
        faqQuestions: List<FaqQuestion>
    ) {
        viewModelScope.launch {
            val accountService = accountService
            // A null account service gives null here, so the login step is skipped.
            if (accountService?.isLogin() == false) {
                ensureLogin()
            }
            postConversation(entranceType, sourceId, bindResult, userInput, followUp)
        }
    }

    /**
     * 构建AI聊天需要的参数并发送
     */
    private fun postConversation(
        entranceType: EntranceType,
        sourceId: Long?,
        bindResult: Boolean,
        userInput: String,
        followUp: Long?
    ) {
        // resId, itemId and conversationId come from the fetched result, so they are null until
        // getResult has posted one.
        val searchResult = searchResult.value
        val bizParams = QABizParams(
            searchId = searchId,
            resId = searchResult?.resultId,
            itemId = searchResult?.itemId,
            isParentMode = isParent,
            department = this.department?.value,
            subject = this.subject?.value,
            entranceType = entranceType.value
        )
        val conversationId = searchResult?.conversationId
        // Only Department.Primary picks the primary-school scene; any other department, including
        // null, picks the middle-school scene.
        val sceneValue =
            if (department == Department.Primary) BizScenes.PrimarySchoolQA.value else BizScenes.MiddleSchoolQA.value
        val qacId = conversationId?.toString()
        val bizParams1 = BizParams(
            bizAppId = ServiceManagerExt.getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0L,
            bizScenes = sceneValue.toLong(),
            qaBizParams = bizParams
        )
        val qaChatEntity = QAChatEntity(
            conversationId = qacId,
            questionContent = userInput,
            bizParams = bizParams1
        )
        // postValue lets this run off the main thread; observers get the latest entity.
        this.qaChatEntity.postValue(qaChatEntity)
    }

    private val accountService: AccountService?
        get() = ServiceManagerExt.getService(AccountService::class)

    private val gson = Gson()

    override fun updateLoadingStage(stage: LoadingStage, loadingResult: String, loadTime: Long?) {
    }

    fun restoreFromBundle(bundle: Bundle?) {
        // A missing key or malformed JSON leaves searchResult null, so resultId falls back to -1.
        val detailData = bundle?.getString("detail_data")
        val searchResult = try {
            gson.fromJson(detailData, SearchItemResult::class.java)
        } catch (e: Exception) {
            null
        }
        resultId = searchResult?.resultId ?: -1L
        // When the bundle exists but lacks the key, getLong returns 0, not -1; -1 applies only to
        // a null bundle.
        searchId = bundle?.getLong("search_id") ?: -1L
        conversationId = bundle?.getLong("conversation_id") ?: -1L

        subject = null
        if (bundle != null) {
            // A missing key reads as 0. Enums implementing IntEnum match on intValue, others on
            // ordinal. No match leaves the field null.
            val value = bundle.getInt("subject")
            subject = Subject.values().find { if (it is IntEnum) it.intValue() == value else it.ordinal == value }
        }
        department = null
        if (bundle != null) {
            val value = bundle.getInt("department")
            department = Department.values().find { if (it is IntEnum) it.intValue() == value else it.ordinal == value }
        }
    }
    /**
     * Runs at construction, so later changes to the account's user state do not update isParent.
     */
    init {
        val accountService = accountService
        isParent = accountService?.getUserStatus() == UserState.PARENT
    }

    /**
     * 请求相似题的详情结果
     */
    fun getResult() {
        viewModelApiCall {
            call {
                loadResult.postValue(LoadResult.START_LOAD)
                // Uses the ids set by restoreFromBundle. similarResult is stored before the result
                // is posted.
                val response = QuestionSearchApi.getSimilarItemResult(GetSimilarItemResultRequest(searchId, resultId))
                similarResult = response
                searchResult.postValue(response.result)
                loadResult.postValue(LoadResult.FINISH_LOAD)
            }
            // Any failure in the call block reports NET_ERROR instead of FINISH_LOAD.
            onError { loadResult.postValue(LoadResult.NET_ERROR) }
        }
    }
}
