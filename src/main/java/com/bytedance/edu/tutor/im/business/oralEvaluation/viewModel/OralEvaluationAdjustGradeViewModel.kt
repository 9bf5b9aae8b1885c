/*
 * Backs a page for picking a topic difficulty, holding two tab labels, the chosen difficulty and
 * the topics fetched for each label. initData fills the labels. doRefresh then loads easy and hard
 * topics together, stores them under those labels and reports a page status. doRefresh reads
 * gradeLabels[0] and [1] when it stores topics, so initData must already have filled the labels.
 * setDifficultyIndex and getDifficultyIndex translate between a tab position and the difficulty
 * level.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.framework.base.page.ITutorRefresh
import com.bytedance.edu.tutor.framework.base.vm.LifecyclePageStateViewModel
import com.bytedance.edu.tutor.framework.base.vm.PageStateViewModel
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishTopicId
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishType
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.news.common.service.manager.lookup.getService
import hippo.ai_tutor.api.kotlin.DifficultyLevel
import hippo.ai_tutor.api.kotlin.GetSpokenEnglishTopicsRequest
import hippo.ai_tutor.api.kotlin.SpokenEnglishTopic
import hippo.ai_tutor.api.kotlin.SpokenEnglishType
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class OralEvaluationAdjustGradeViewModel : LifecyclePageStateViewModel<Any?>() {
    var title: String? = null
    var sessionId: Long? = null
    var attemptCount: Int? = null
    var cardMsg: BaseCardMsg? = null
    /**
     * Starts at Easy, so getDifficultyIndex returns 0 until setDifficultyIndex(1) is called.
     */
    private var difficultyLevel = DifficultyLevel.Easy

    // 用于存储不同grade的数据
    var topicsByGrade: MutableMap<String, List<SpokenEnglishTopic>> = mutableMapOf()

    // 存储所有的grade标签 - 只支持两个：easy和hard
    var gradeLabels: MutableList<String> = mutableListOf()

    override fun initData() {
        // The list is rebuilt only when it does not already hold two entries, so repeated calls
        // keep the existing labels.
        if (gradeLabels.size != 2) {
            gradeLabels.clear()
            with(AppContext.getContext()) {
                // 第一个标签 - 映射到EASY难度
                gradeLabels.add(getString(R.string.oral_evaluation_grade_easy))
                // 第二个标签 - 映射到HARD难度
                gradeLabels.add(getString(R.string.oral_evaluation_grade_hard))
            }
        }
    }

    /**
     * Any index other than 0 or 1 leaves the current level unchanged.
     */
    fun setDifficultyIndex(index: Int) {
        when (index) {
            0 -> difficultyLevel = DifficultyLevel.Easy
            1 -> difficultyLevel = DifficultyLevel.Hard
        }
    }

    /**
     * Every level other than Easy maps to 1, not only Hard.
     */
    fun getDifficultyIndex(): Int {
        return when (difficultyLevel) {
            DifficultyLevel.Easy -> 0
            else -> 1
        }
    }

    override fun doRefresh(strategy: ITutorRefresh.RefreshStrategy, data: Any?) {
        viewModelApiCall {
            request {
                // Both requests start before either is awaited, so the two calls run concurrently,
                // and GlobalScope gives them no parent job.
                val request1 = GlobalScope.async { getSpokenEnglishTopicsSync(DifficultyLevel.Easy) }
                val request2 = GlobalScope.async { getSpokenEnglishTopicsSync(DifficultyLevel.Hard) }

                val easyResult = request1.await()
                val hardResult = request2.await()

                // 清空之前的数据
                topicsByGrade.clear()

                // Both levels must succeed, so one failed call turns the whole page into
                // API_ERROR.
                if (easyResult.isSuccess && hardResult.isSuccess) {
                    val easyTopics = easyResult.getOrNull() ?: emptyList()
                    val hardTopics = hardResult.getOrNull() ?: emptyList()

                    // NO_DATA is reported only when both lists are empty. If only one is empty,
                    // its label still maps to an empty list and the status is SUCCESS.
                    if (easyTopics.isEmpty() && hardTopics.isEmpty()) {
                        updateRefreshStatus(PageStateViewModel.RefreshStatus.NO_DATA)
                    } else {
                        // 将easy数据放到第一个grade，hard数据放到第二个grade
                        topicsByGrade[gradeLabels[0]] = easyTopics
                        topicsByGrade[gradeLabels[1]] = hardTopics

                        updateRefreshStatus(PageStateViewModel.RefreshStatus.SUCCESS)
                    }
                } else {
                    updateRefreshStatus(PageStateViewModel.RefreshStatus.API_ERROR)
                }
            }
            onError {
                // Reports the same status as a failed response, so the page cannot tell the two
                // apart.
                updateRefreshStatus(PageStateViewModel.RefreshStatus.API_ERROR)
            }
        }
    }

    /**
     * Builds a request from the account grade and the card extension and wraps the response as a
     * Result. A bad status becomes a failure that carries its message.
     */
    suspend fun getSpokenEnglishTopicsSync(level: DifficultyLevel): Result<List<SpokenEnglishTopic>> {
        val type = cardMsg?.cardExt?.getSpokenEnglishType()
        val topicId = cardMsg?.cardExt?.getSpokenEnglishTopicId()
        TutorLogger.d(
            "ORAL_EVALUATION_TAG",
            "getSpokenEnglishTopicsSync level=$level type=$type topicId=$topicId"
        )

        // Missing or non-numeric values fall back to zero. For example, a grade of "abc" sends 0,
        // and a type string that does not parse is looked up as 0, becoming Unknown if findByValue
        // finds no match.
        val request = GetSpokenEnglishTopicsRequest(
            getService(AccountService::class)?.getGrade()?.toIntOrNull() ?: 0,
            type = SpokenEnglishType.findByValue(type?.toIntOrNull() ?: 0)
                ?: SpokenEnglishType.Unknown,
            difficultyLevel = level,
            topicId = topicId?.toLongOrNull() ?: 0L
        )
        val response =
            BrisaBexApiService.getSpokenEnglishTopicsSync(request)
        // The failure keeps only statusMsg, and doRefresh checks only isSuccess, so the status
        // code appears only in this log.
        return if (!response.statusInfo.isSuccess()) {
            TutorLogger.e(
                "ORAL_EVALUATION_TAG",
                "getSpokenEnglishTopicsSync level=$level error! info:\n code:${response.statusInfo.statusCode}\n msg:${response.statusInfo.statusMsg}"
            )
            Result.failure(Exception(response.statusInfo.statusMsg))
        } else {
            Result.success(response.topics)
        }
    }
}
