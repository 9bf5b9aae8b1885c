/*
 * Runs two spoken-English server streams, talking tips and grammar judgment, each as a coroutine
 * on the IO dispatcher stored in its own map under a caller-supplied uuid. Before each request,
 * the cycle and topic ids are read from the card's extension data, the grade from the account
 * service and the conversation id from the given string, and each becomes 0 when it is missing,
 * unparsable or throws. Each streamed item reaches the callback as START with a success flag, and
 * a normal end of stream as END with true. A thrown exception gives END with false. A uuid stays
 * in its map until its stream ends normally or cancelAllJobs clears both maps.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.model

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishCycleId
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishTopicId
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.questionsearch.BrisaBexStreamApi
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.news.common.service.manager.lookup.ServiceLookup
import com.edu.tutor.guix.stream.StreamStartType
import hippo.ai_tutor.api.kotlin.GetSpokenEnglishGrammarJudgmentRequest
import hippo.ai_tutor.api.kotlin.GetSpokenEnglishGrammarJudgmentResponse
import hippo.ai_tutor.api.kotlin.GetSpokenEnglishTalkingTipsRequest
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * 口语评测SSE
 */
class OralEvaluationSseModel {

    // key=uuid
    @JvmField
    var talkingTipsJobs: MutableMap<String, Job?> = ConcurrentHashMap()

    // key=uuid
    @JvmField
    var grammarJudgmentJobs: MutableMap<String, Job?> = ConcurrentHashMap()

    /**
     * Starts the tips stream for uuid after cancelling the job of every other uuid in
     * talkingTipsJobs, so a new uuid stops earlier tips streams; those cancelled entries keep
     * their keys.
     */
    fun getSpokenEnglishTalkingTipsSync(
        uuid: String,
        entity: BaseCardMsg,
        conversationId: String,
        result: (StreamStartType, Boolean, String?) -> Unit
    ) {
        TutorLogger.instance.debug(ORAL_EVALUATION_TAG, "getSpokenEnglishTalkingTipsSync uuid:$uuid")
        val oldUuis = mutableListOf<String>()

        talkingTipsJobs.filter {
            it.key != uuid
        }.forEach {
            it.value?.cancel()
            oldUuis.add(it.key)
        }
        // A uuid already in the map starts nothing and never invokes result. Entries are removed
        // only when the stream ends or by cancelAllJobs, so a uuid whose job was cancelled
        // is refused here.
        if (talkingTipsJobs.containsKey(uuid)) {
            TutorLogger.instance.debug(ORAL_EVALUATION_TAG, "getSpokenEnglishTalkingTipsSync containsKey uuid:$uuid")
            return
        }
        // The job starts LAZY so it is stored before its body runs. With an eager start, a fast
        // stream could reach remove(uuid) in onCompletion before put, which would leave a finished
        // job stored and block that uuid.
        val job = GlobalScope.launch(Dispatchers.IO, start = CoroutineStart.LAZY) {
            try {
                // safeGet yields onError's 0L when the task throws; the task itself gives 0L for a
                // missing extension or a non-numeric id, e.g. "12a" → 0L.
                val cycleId = AsyncRunner.safeGet(task = {
                    entity.cardExt?.getSpokenEnglishCycleId()?.toLongOrNull() ?: 0L
                }, onError = {
                    TutorLogger.instance.error(ORAL_EVALUATION_TAG, "getSpokenEnglishTalkingTipsSync cycleId error:${it.message}")
                    0L
                })
                val gradle = AsyncRunner.safeGet(task = {
                    ServiceLookup.getService(AccountService::class)?.getGrade()?.toIntOrNull() ?: 0
                }, onError = {
                    TutorLogger.instance.error(ORAL_EVALUATION_TAG, "getSpokenEnglishTalkingTipsSync grade error:${it.message}")
                    0
                })
                val topicId = AsyncRunner.safeGet(task = {
                    entity.cardExt?.getSpokenEnglishTopicId()?.toLongOrNull() ?: 0L
                }, onError = {
                    TutorLogger.instance.error(ORAL_EVALUATION_TAG, "getSpokenEnglishTalkingTipsSync topicId error:${it.message}")
                    0L
                })
                val convId = AsyncRunner.safeGet(task = {
                    conversationId.toLongOrNull() ?: 0L
                }, onError = {
                    TutorLogger.instance.error(ORAL_EVALUATION_TAG, "getSpokenEnglishTalkingTipsSync convId error:${it.message}")
                    0L
                })
                val request = GetSpokenEnglishTalkingTipsRequest(cycleId, gradle, topicId, convId)
                // Collection runs inside the IO coroutine, so the callback is invoked on an IO
                // thread and never on the main thread.
                BrisaBexStreamApi.getSpokenEnglishTalkingTipsSync(request)
                    .onStart {
                        TutorLogger.instance.debug(ORAL_EVALUATION_TAG, "getSpokenEnglishTalkingTipsSync stream start")
                    }.catch {
                    }.onCompletion { cause ->
                        if (cause != null) return@onCompletion
                        // This runs only when cause is null. The empty catch sits upstream, so an
                        // error from the request stream is absorbed and arrives here as a normal
                        // end, giving END with true. A cancellation or a throw from the collector
                        // skips this removal and leaves the uuid in the map.
                        talkingTipsJobs.remove(uuid)
                        TutorLogger.instance.debug(ORAL_EVALUATION_TAG, "getSpokenEnglishTalkingTipsSync stream completion")
                        result.invoke(StreamStartType.END, true, null)
                    }.collect {
                        TutorLogger.instance.debug(ORAL_EVALUATION_TAG, "getSpokenEnglishTalkingTipsSync status:${it.statusInfo} tips:${it.tips}")
                        // Each item gives one START callback, and a nonzero status reports failure
                        // with no tips. Example: items with codes 0, 5, 0 and then a normal end
                        // give START(true, tips), START(false, null), START(true, tips), END(true,
                        // null).
                        if (it.statusInfo.statusCode != 0) {
                            result.invoke(StreamStartType.START, false, null)
                        } else {
                            result.invoke(StreamStartType.START, true, it.tips)
                        }
                    }

            } catch (e: Exception) {
                // Cancellation also lands here, since CancellationException is an Exception. A job
                // stopped by a newer uuid or by cancelAllJobs therefore still reports END with
                // false, and so does a throw from the callback.
                TutorLogger.instance.debug(ORAL_EVALUATION_TAG, "getSpokenEnglishTalkingTipsSync error: ${e.message}")
                result.invoke(StreamStartType.END, false, null)
            }
        }

        talkingTipsJobs.put(uuid, job)
        job.start()
    }

    /**
     * Follows the same flow as the tips stream, but sends the user's input in the request and
     * hands the whole response to the callback. Jobs of other uuids are not cancelled, so
     * judgments for several uuids can stream side by side.
     */
    fun getSpokenEnglishGrammarJudgmentSync(
        uuid: String,
        userInput: String,
        entity: BaseCardMsg,
        conversationId: String,
        result: (StreamStartType, Boolean, GetSpokenEnglishGrammarJudgmentResponse?) -> Unit
    ) {
        TutorLogger.instance.debug(ORAL_EVALUATION_TAG, "getSpokenEnglishGrammarJudgmentSync uuid=$uuid userInput:$userInput")
        val oldUuis = mutableListOf<String>()
        grammarJudgmentJobs.filter {
            it.key != uuid
        }.forEach {
            if (it.value?.isCompleted == true || it.value?.isCancelled == true) {
                oldUuis.add(it.key)
            }
        }
        if (grammarJudgmentJobs.containsKey(uuid)) {
            TutorLogger.instance.debug(ORAL_EVALUATION_TAG, "getSpokenEnglishGrammarJudgmentSync containsKey uuid:$uuid")
            return
        }
        val job = GlobalScope.launch(Dispatchers.IO, start = CoroutineStart.LAZY) {
            try {
                val cycleId = AsyncRunner.safeGet(task = {
                    entity.cardExt?.getSpokenEnglishCycleId()?.toLongOrNull() ?: 0L
                }, onError = {
                    TutorLogger.instance.error(ORAL_EVALUATION_TAG, "getSpokenEnglishGrammarJudgmentSync cycleId error:${it.message}")
                    0L
                })
                val grade = AsyncRunner.safeGet(task = {
                    ServiceLookup.getService(AccountService::class)?.getGrade()?.toIntOrNull() ?: 0
                }, onError = {
                    TutorLogger.instance.error(ORAL_EVALUATION_TAG, "getSpokenEnglishGrammarJudgmentSync grade error:${it.message}")
                    0
                })
                val topicId = AsyncRunner.safeGet(task = {
                    entity.cardExt?.getSpokenEnglishTopicId()?.toLongOrNull() ?: 0L
                }, onError = {
                    TutorLogger.instance.error(ORAL_EVALUATION_TAG, "getSpokenEnglishGrammarJudgmentSync topicId error:${it.message}")
                    0L
                })
                val convId = AsyncRunner.safeGet(task = {
                    conversationId.toLongOrNull() ?: 0L
                }, onError = {
                    TutorLogger.instance.error(ORAL_EVALUATION_TAG, "getSpokenEnglishGrammarJudgmentSync convId error:${it.message}")
                    0L
                })
                BrisaBexStreamApi.getSpokenEnglishGrammarJudgmentSync(
                    GetSpokenEnglishGrammarJudgmentRequest(
                        cycleId,
                        grade,
                        userInput,
                        topicId,
                        convId
                    )
                ).onStart {
                    TutorLogger.instance.debug(ORAL_EVALUATION_TAG, "getSpokenEnglishGrammarJudgmentSync stream start")
                }.catch {
                }.onCompletion { cause ->
                    if (cause != null) return@onCompletion
                    // As with tips, only a normal end removes the uuid and reports END with true,
                    // and that includes a stream error absorbed by the empty catch.
                    grammarJudgmentJobs.remove(uuid)
                    TutorLogger.instance.debug(ORAL_EVALUATION_TAG, "getSpokenEnglishGrammarJudgmentSync stream completion")
                    result.invoke(StreamStartType.END, true, null)
                }.collect {
                    TutorLogger.instance.debug(ORAL_EVALUATION_TAG, "getSpokenEnglishGrammarJudgmentSync status:${it.statusInfo} judgment:${JsonConverter.toJson(it)}")
                    if (it.statusInfo.statusCode != 0) {
                        result.invoke(StreamStartType.START, false, null)
                    } else {
                        // A zero status passes the full response object, so the caller reads the
                        // judgment fields itself.
                        result.invoke(StreamStartType.START, true, it)
                    }
                }
            } catch (e: Exception) {
                // A cancellation from cancelAllJobs ends here too, with END and false.
                TutorLogger.instance.debug(ORAL_EVALUATION_TAG, "getSpokenEnglishGrammarJudgmentSync error: ${e.message}")
                result.invoke(StreamStartType.END, false, null)
            }
        }
        grammarJudgmentJobs.put(uuid, job)
        job.start()
    }

    /**
     * Cancels every stored job of both kinds, then clears both maps so any uuid can be requested
     * again. Cancelling must come before clearing, because after clear no handle remains to stop a
     * running job. Each cancelled job still reports END with false from its own catch.
     */
    fun cancelAllJobs() = AsyncRunner.safeRun(task = {
        talkingTipsJobs.forEach {
            it.value?.cancel()
        }
        talkingTipsJobs.clear()
        grammarJudgmentJobs.forEach {
            it.value?.cancel()
        }
        grammarJudgmentJobs.clear()
    })

    companion object {
        // Log tag used by every message in this class.
        private const val ORAL_EVALUATION_TAG = "ORAL_EVALUATION_TAG"
    }

}
