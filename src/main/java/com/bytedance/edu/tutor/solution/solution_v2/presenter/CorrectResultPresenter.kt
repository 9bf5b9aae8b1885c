/*
 * Receives question-correction updates pushed over the frontier long connection and merges them
 * into the shared BaseSolutionVM. onInit registers the listener and sets up the observers. Each
 * QuestionCorrectStatusChange message is converted to a QuestionPieceCorrectResult on the main
 * dispatcher, then applied to the view model on IO, which emits a CorrectStatusUpdatePack on
 * correctStatusUpdateFlow. Polling starts on each startPollingLiveData emission, or after a pushed
 * update for learn-history entries. The listener is unregistered in onDestroy, which also runs
 * when LifecycleDispatcher reports ON_DESTROY.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.frontier.IMessageDispatcher
import com.bytedance.edu.tutor.frontier.ValueCallback2
import com.bytedance.edu.tutor.solution.correct.OverallCorrectState
import com.bytedance.edu.tutor.solution.entity.CorrectPackChunkType
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LifecycleDispatcher
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LocalEnterType
import com.bytedance.edu.tutor.tools.JsonUtils
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.ActionQuestionCorrectChunkType
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceCorrectResult
import hippo.common.frontier.kotlin.ActionQuestionCorrect
import hippo.common.frontier.kotlin.ActionType
import hippo.common.frontier.kotlin.FrontierMessageAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CorrectResultPresenter(mContext: ModuleHost) : BasePresenter(mContext) {

    private val moduleHost = mContext

    @JvmField
    val logTag = "CorrectResultPresenter"

    /**
     * Scoped to the lifecycleOwner's ViewModelStore, so this presenter shares the instance with
     * anything else using the same owner; created on first access without synchronization.
     */
    val baseSolutionVM by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(lifecycleOwner as ViewModelStoreOwner)[BaseSolutionVM::class.java]
    }

    /**
     * Taken from the same store; its lifecycleEvents flow is what triggers onDestroy in
     * initObserver.
     */
    val lifecycleDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(lifecycleOwner as ViewModelStoreOwner)[LifecycleDispatcher::class.java]
    }

    /**
     * Held in a field so that the exact instance passed to registerAction can later be passed to
     * unRegisterAction.
     */
    private val frontierMessageListener = object : ValueCallback2<FrontierMessageAction> {
        override fun onValue(message: FrontierMessageAction) {
            ALog.e(logTag, "接收到长连")
            when (message.actionType) {
                ActionType.QuestionCorrectStatusChange -> {
                    // Launched in the owner's lifecycleScope, so handling stops once that scope is
                    // cancelled; every other action type falls through to the empty else branch.
                    ViewModelUtil.safeLaunch(lifecycleOwner.lifecycleScope, Dispatchers.Main) {
                        ALog.e(logTag, "str: $message")
                        val frontierCorrect =
                            message.questionCorrectMessage ?: return@safeLaunch
                        val correctResult = toCorrectResult(frontierCorrect)
                        if (correctResult == null) {
                            ALog.e(logTag, "convert to result failed!")
                            return@safeLaunch
                        }
                        val piece = correctResult.piece
                        // Only an explicit Append is kept; any other value, including null, is
                        // handled as OverWrite.
                        val chunkType =
                            if (message.questionCorrectMessage?.chunkType == ActionQuestionCorrectChunkType.Append)
                                ActionQuestionCorrectChunkType.Append
                            else
                                ActionQuestionCorrectChunkType.OverWrite
                        withContext(Dispatchers.IO) {
                            // While the view model reports this piece as correcting, the pushed
                            // result is dropped: no chunk update, no emission and no polling
                            // check.
                            if (baseSolutionVM.isPieceCorrecting(piece.pieceId)) {
                                ALog.e(
                                    logTag,
                                    "frontier correct result discard, pieceId: ${piece.pieceId}" +
                                            ",\nchunkType: ${chunkType}, \ncorrect status: ${message.questionCorrectMessage?.status}, " +
                                            "\nhas correct reason: ${piece.correctContent?.hasCorrectReason}, \ncorrect reason: ${piece.correctContent?.correctReason}"
                                )
                                return@withContext
                            }
                            // The returned index travels in the pack so collectors of
                            // correctStatusUpdateFlow know which entry changed; the network chunk
                            // type is mapped to CorrectPackChunkType one-to-one.
                            val updateIndex = baseSolutionVM.updateCorrectChunk(piece, chunkType)
                            val updateType =
                                if (chunkType == ActionQuestionCorrectChunkType.Append)
                                    CorrectPackChunkType.Append
                                else
                                    CorrectPackChunkType.Overwrite
                            baseSolutionVM.correctStatusUpdateFlow.emit(
                                CorrectStatusUpdatePack(
                                    updateIndex = updateIndex,
                                    chunkType = updateType
                                )
                            )
                            // Restart polling for history entries unless a polling job is already running
                            if (baseSolutionVM.enterType == LocalEnterType.LearnHistory &&
                                baseSolutionVM.pollingJob?.isActive != true &&
                                baseSolutionVM.overallCorrectState == OverallCorrectState.Correcting
                            ) baseSolutionVM.startPolling()
                            ALog.e(
                                logTag,
                                "frontier correct result update, pieceId: ${piece.pieceId}" +
                                        ",\nindex: $updateIndex, \nchunkType: ${chunkType}, \ncorrect status: ${message.questionCorrectMessage?.status}, " +
                                        "\nhas correct reason: ${piece.correctContent?.hasCorrectReason}, \ncorrect reason: ${piece.correctContent?.correctReason}"
                            )
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * The listener is registered before the observers are set up; if the dispatcher service is
     * absent, registration is skipped but the observers still start.
     */
    override fun onInit() {
        // frontier 长连接接收订正结果
        getService<IMessageDispatcher>()?.registerAction(
            ActionType.QuestionCorrectStatusChange,
            frontierMessageListener
        )
        initObserver()
    }

    /**
     * Can be reached both from the host and from the lifecycle collector below, so unregistering
     * may happen more than once.
     */
    override fun onDestroy() {
        // frontier 取消注册
        getService<IMessageDispatcher>()?.unRegisterAction(frontierMessageListener)
    }

    private fun initObserver() {
        // Unlike the pushed-update path, this starts polling on every emission without checking
        // whether a polling job is already active.
        baseSolutionVM.startPollingLiveData.observe(lifecycleOwner) {
            ALog.e(logTag, "开启轮询")
            baseSolutionVM.startPolling()
        }
        ViewModelUtil.safeLaunch(lifecycleOwner.lifecycleScope) {
            // Collection continues until the lifecycleScope is cancelled; only ON_DESTROY has an
            // effect.
            lifecycleDispatcher.lifecycleEvents.collect {
                if (it == Lifecycle.Event.ON_DESTROY) {
                    onDestroy()
                }
            }
        }
    }

    /**
     * Converts by serializing the frontier action to JSON and parsing it back as
     * QuestionPieceCorrectResult, so fields carry over only where the JSON names match; any
     * exception is logged and gives null.
     */
    fun toCorrectResult(correct: ActionQuestionCorrect): QuestionPieceCorrectResult? {
        return try {
            JsonUtils.fromJson(
                JsonUtils.toJson(correct),
                QuestionPieceCorrectResult::class.java
            )
        } catch (e: Exception) {
            ALog.e(logTag, "convert error: ${e.message}")
            null
        }
    }

    /**
     * Payload emitted on correctStatusUpdateFlow after a chunk update; both fields are nullable.
     */
    data class CorrectStatusUpdatePack(
        @JvmField val updateIndex: Int?,
        @JvmField val chunkType: CorrectPackChunkType?
    )
}
