package com.bytedance.edu.tutor.im.common.stream

import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.edu.tutor.im.common.util.PhotoTtsTextMatcher
import com.bytedance.edu.tutor.im.model.model.EntityItemModel
import com.bytedance.edu.tutor.questionsearch.BrisaBexStreamApi
import com.bytedance.edu.tutor.settings.PhotoTranslateTtsSettings
import com.bytedance.im.core.history.ImMessage
import com.bytedance.news.common.settings.SettingsManager
import com.edu.ev.latex.android.g.StreamingTTSCreator
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor_stream.api.kotlin.EventType
import hippo.ai_tutor_stream.api.kotlin.GetBrisaBexStreamRequest
import hippo.ai_tutor_stream.api.kotlin.GetBrisaBexStreamResponse
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

class FetchChunkManager {

    private suspend fun runJob(
        manager: FetchChunkManager,
        entity: EntityItemModel,
        conversationId: String,
        requestId: String,
        startTime: Long,
        ttsCreator: StreamingTTSCreator,
        map: ConcurrentHashMap<String, String>
    ) {
        try {
            // Resume right after the last chunk already on the card. For example, a stored index
            // of 4 requests from 5, and a stored index of -1 or lower requests from 0.
            val startIndex = kotlin.math.max(
                0,
                StreamUtils.getChunkIndex(entity.entity.baseCardMsg) + 1
            )
            val request = GetBrisaBexStreamRequest(requestId)
            val result =
                BrisaBexStreamApi.getBrisaBexStreamSync(
                    request,
                    startIndex.toString()
                )
            // onCompletion runs on normal end, on error and on cancellation, so the completion
            // step always follows a started stream.
            result?.onStart(
                StartStreamingCoroutine(manager, conversationId, entity)
            )?.onCompletion(
                StreamCompletionCoroutine(
                    manager,
                    conversationId,
                    startTime,
                    requestId,
                    entity,
                    ttsCreator
                )
            )?.collect(object : FlowCollector<GetBrisaBexStreamResponse?> {
                override suspend fun emit(value: GetBrisaBexStreamResponse?) {
                    // Chunks that arrive after the streaming task was removed are dropped,
                    // including their status handling.
                    val streamingTask = manager.streamingTasks[conversationId] ?: return
                    val chatTracker = manager.viewModel?.chatTracker
                    if (chatTracker != null) {
                        val message = entity.entity.baseCardMsg.message
                        chatTracker.trackStreamingFirstChunk(message)
                        chatTracker.emitStreamingEvent(
                            ChatTracker.StreamingEvent(
                                ChatTracker.StreamingStatus.START,
                                entity.entity.baseCardMsg.message ?: ImMessage()
                            )
                        )
                    }
                    ALog.i("BaseIMViewModel_StreamEventHandler", "[collect] statusInfo=${value?.statusInfo}")
                    manager.stopVoiceOnError(value, entity)
                    val statusCode = value?.statusInfo?.statusCode
                    // 1010304: content check failed, the whole stream is stopped
                    if (statusCode == 1010304) {
                        ALog.i("BaseIMViewModel_StreamEventHandler", "cqc $statusCode stop all")
                        manager.reportCqcFailed(entity)
                        manager.reportSseFinish(
                            startTime,
                            requestId,
                            SSEFinishReason.BUSINESS_FAILED,
                            value?.statusInfo?.statusCode.toString()
                        )
                    } else if (statusCode != null && statusCode != 0) {

                        manager.onOtherFailed(
                            entity,
                            Exception("streaming failed $statusCode")
                        )
                        manager.reportSseFinish(
                            startTime,
                            requestId,
                            SSEFinishReason.BUSINESS_FAILED,
                            statusCode.toString()
                        )
                    }
                    // When the conversation has an entry in cardItems, its job is cancelled and
                    // the tail is finished on the view-model scope. The current event is never
                    // applied.
                    if (manager.viewModel?.cardItems?.containsKey(conversationId) == true) {
                        val localTask = manager.streamingTasks[conversationId]
                        val job = localTask?.job
                        if (job != null) {
                            job.cancel(CancellationException("interrupt"))
                        }
                        manager.launchInViewModelScope(
                            FinishTailCoroutine(manager, conversationId)
                        )
                        return
                    }
                    when (value?.eventType) {
                        EventType.Overwrite -> {
                            val eventId = value?.eventId
                            manager.doOverwrite(
                                conversationId,
                                streamingTask,
                                value!!,
                                map,
                                ttsCreator,
                                eventId
                            )
                        }

                        EventType.Append -> {
                            val eventId = value?.eventId
                            manager.doAppend(
                                conversationId,
                                streamingTask,
                                value!!,
                                map,
                                ttsCreator,
                                eventId
                            )
                        }

                        EventType.End -> {
                            val eventId = value?.eventId
                            manager.doEnd(
                                conversationId,
                                streamingTask,
                                value!!,
                                map,
                                ttsCreator,
                                eventId
                            )
                        }

                        else -> {}
                    }
                }
            })
        } catch (exception: Exception) {
            ALog.i(
                "BaseIMViewModel_StreamEventHandler",
                "${entity.entity.baseCardMsg.msgUUID()} \n fetchChunk rpc exception ${exception.message}"
            )
            // Cancellation, including the "interrupt" raised when the job is cancelled, ends the
            // stream without a failure report.
            if (exception !is CancellationException) {
                manager.onOtherFailed(entity, exception)
                manager.reportSseFinish(
                    System.currentTimeMillis(),
                    requestId,
                    SSEFinishReason.OTHER_ERROR,
                    exception.message
                )
            }
        }
    }


    class PhotoTranslateFilter(
        private val text: String,
        private val manager: FetchChunkManager,
        private val conversationId: String
    ) : () -> String? {

        override fun invoke(): String? {
            return filterVoiceText()
        }

        // Holds back text ending in a configured word class so it can be replaced or replayed with the next chunk;
        // returns null while the text is held back.
        private fun filterVoiceText(): String? {
            // The settings are read on every call, so a config change applies from the next chunk.
            val ttsConfig = SettingsManager.obtain(PhotoTranslateTtsSettings::class.java).photoTranslateTtsConfig
            var resultText = text

            // With the switch off, the text is returned unchanged and wordQueue is left untouched.
            if (ttsConfig.switch_) {
                val wordList = ttsConfig.wordClass
                ALog.i("BaseIMViewModel_StreamEventHandler", "PHOTO_TRANS_TAG filterCorrectVoiceText wordClassList=$wordList")
                ALog.i(
                    "BaseIMViewModel_StreamEventHandler",
                    "PHOTO_TRANS_TAG filterCorrectVoiceText punctuationList=${ttsConfig.punctuation}"
                )

                if (wordList.isNotEmpty()) {
                    val punctuationToPurify =
                        PhotoTtsTextMatcher.findSpecialPunctuation(wordList, resultText)
                    val isSpecialAudio =
                        PhotoTtsTextMatcher.isSpecialAudioText(resultText)

                    // wordQueue has three states. Empty means nothing is pending. Size 1 holds the
                    // last special-audio text. Size 3 holds "", the held-back text and its
                    // replacement. A special-audio text with a size-3 queue skips this branch, so
                    // the pending replacement is settled first.
                    if ((isSpecialAudio && manager.wordQueue.size != 3) || punctuationToPurify.isNotEmpty()) {
                        manager.wordQueue.clear()
                        // Special-audio text is only remembered, not held back. It falls through
                        // and is still returned for playback.
                        if (isSpecialAudio) {
                            manager.wordQueue.add(resultText)
                        } else {
                            // The empty first slot keeps the size-3 layout the same as the path
                            // from size 1, so index 1 is always the held text and index 2 its
                            // replacement.
                            manager.wordQueue.add("")
                            manager.wordQueue.add(resultText)
                            manager.wordQueue.add(punctuationToPurify)
                            ALog.i(
                                "BaseIMViewModel_StreamEventHandler",
                                "PHOTO_TRANS_TAG filterCorrectVoiceText wordClassList finish, 找到指定词性(如_n.)，并拦截返回 finalText =$resultText needReplacePunctuationText=$punctuationToPurify"
                            )
                            return null
                        }
                    } else if (manager.wordQueue.size == 1) {
                        val replacePunctuation =
                            PhotoTtsTextMatcher.findExactPunctuation(wordList, resultText)
                        if (replacePunctuation.isNotEmpty()) {
                            manager.wordQueue.add(resultText)
                            manager.wordQueue.add(replacePunctuation)
                            ALog.i(
                                "BaseIMViewModel_StreamEventHandler",
                                "PHOTO_TRANS_TAG filterCorrectVoiceText wordClassList finish, 找到指定词性，并拦截返回 finalText =$resultText newText=$replacePunctuation"
                            )
                            return null
                        }
                        manager.wordQueue.clear()
                    } else if (manager.wordQueue.size == 3) {
                        val lastText = manager.wordQueue[1]
                        val replaceText = manager.wordQueue[2]
                        ALog.i(
                            "BaseIMViewModel_StreamEventHandler",
                            "PHOTO_TRANS_TAG filterCorrectVoiceText wordClassList finish, 尝试替换 finalText =$resultText replaceText=$replaceText"
                        )
                        // Only a chunk that is exactly "." is replaced. Any other chunk passes
                        // unchanged, and the held text is pushed to the head of the TTS queue so
                        // it is not lost.
                        if (resultText == ".") {
                            resultText = replaceText
                        } else {
                            ALog.i("BaseIMViewModel_StreamEventHandler", "PHOTO_TRANS_TAG size=3，但是不是以.结束，则补偿播放 lastText $lastText")
                            manager.viewModel?.ttsDelegates?.get(conversationId)?.appendHead(lastText)
                        }
                        manager.wordQueue.clear()
                    }
                }
            }

            ALog.i("BaseIMViewModel_StreamEventHandler", "PHOTO_TRANS_TAG filterCorrectVoiceText finalText $resultText")
            return resultText
        }
    }

    /**
     * Used when filtering throws. The original text (the fallback) is spoken instead of dropping
     * the chunk.
     */
    class FilterErrorHandler(private val fallback: String) : (Throwable) -> String {

        override fun invoke(error: Throwable): String {
            return logError(error)
        }

        private fun logError(error: Throwable): String {
            ALog.e(
                "BaseIMViewModel_StreamEventHandler",
                "PHOTO_TRANS_TAG filterCorrectVoiceText error ${error.message}"
            )
            return fallback
        }
    }
}
