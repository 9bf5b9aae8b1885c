package com.bytedance.edu.tutor.solution.fragment

import com.bytedance.edu.tutor.im.common.card.items.ai.AiCardItem
import com.bytedance.edu.tutor.im.common.card.items.ai.AiCardItemEntity
import com.bytedance.edu.tutor.im.common.component.ComponentBuilder
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.solution.CanInputModel
import com.bytedance.edu.tutor.solution.LoadingStage
import com.bytedance.edu.tutor.utils.Logger
import com.bytedance.im.core.model.ImMessage
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class QAChatInsetFragment : BaseTutorImFragment() {

    private val openChatAction = {
        solutionViewModel?.run {
            openConversation(
                OpenConversationRequest(
                    entity?.bizParams ?: BizParams(
                        appId,
                        BizScenes.MiddleSchoolQA.value,
                    ),
                    conversationId
                )
            )
        }
        loadStartTime = System.currentTimeMillis()
    }

    private suspend fun emitInputText() {
        // An empty string is sent when there is no input text.
        questionViewModel?.inputMessageFlow?.emit(solutionViewModel?.inputText ?: "")
    }

    private val initComponentAction = { builder: ComponentBuilder ->
        builder.ui { enableInput = false }
    }

    private fun firstAiCardIndex(list: List<BaseCardItemEntity<*>>): Int {
        // Returns -1 when the list holds no AI card.
        return list.indexOfFirst { it is AiCardItem }
    }

    // 处理推荐题目到达外部监听
    inner class RecommendArrivalCollector : FlowCollector<AiCardItemEntity> {

        override suspend fun emit(value: AiCardItemEntity) {
            // Prefers the search result id, then the first piece result id; either may be null.
            val resultId = searchResult?.resultId ?: questionPiece?.resultIds?.firstOrNull()
            val conId = conversationId
            val equalRecord = value.baseCardMsg.mountWidget?.options?.isNotEmpty() ?: false
            // Reports only for cards carrying options, and only while no record exists for this
            // conversation.
            if (equalRecord && solutionCache.getRecord(conId) == null) {
                val openTime = solutionCache.getRecordTime(conId)
                if (openTime != null) {
                    val consumeTime = System.currentTimeMillis() - openTime
                    Logger.log("推荐问题到达 conId = $conId，距离tab切换 ${consumeTime}")
                    questionViewModel?.reportLoadingTime(
                        loadingStage = LoadingStage.RECOMMEND_LOAD,
                        result = "success",
                        resultId = resultId,
                        costTime = consumeTime
                    )

                    // Restarts the timer so a later arrival is measured from this report, not from
                    // the tab switch.
                    solutionCache.setRecordTime(conId, System.currentTimeMillis())
                }
            }
        }

    }

    inner class MessageMappingFlow(
        private val flow: Flow<ImMessage>,
        private val chatTracker: ChatTracker
    ) : Flow<AiCardItemEntity?> {

        override suspend fun collect(collector: FlowCollector<AiCardItemEntity?>) {
            flow.collect(MessageMappingCollector(collector, chatTracker))
        }

        inner class MessageMappingCollector(
            private val collector: FlowCollector<AiCardItemEntity?>,
            private val chatTracker: ChatTracker
        ) : FlowCollector<ImMessage> {
            override suspend fun emit(value: ImMessage) {
                // Emits null when the factory is missing or the message is not an AI card, so
                // there is one value per message.
                collector.emit(
                    chatTracker.imViewModel?.cardEntityFactory()?.createEntity(value) as? AiCardItemEntity
                )
            }
        }

    }

    inner class CardEntityFlow(private val originFlow: Flow<AiCardItemEntity?>) :
        Flow<AiCardItemEntity> {

        override suspend fun collect(collector: FlowCollector<AiCardItemEntity>) {
            originFlow.collect {
                // The upstream must emit no nulls here, since a null makes this cast throw.
                collector.emit(it as AiCardItemEntity)
            }
        }

    }


    // 处理当前会话是否允许输入 外部传入
    inner class CanInputCollector : FlowCollector<Pair<String, Boolean>> {

        override suspend fun emit(value: Pair<String, Boolean>) {
            // Values for other conversations are ignored; the key is compared with the current id
            // in string form.
            if (value.first != conversationId.toString()) return
            questionViewModel?.canInputFlow?.emit(
                CanInputModel(
                    pieceId = questionPiece?.pieceId,
                    conId = value.first?.toLong(),
                    canInput = value.second
                )
            )
        }

    }

}
