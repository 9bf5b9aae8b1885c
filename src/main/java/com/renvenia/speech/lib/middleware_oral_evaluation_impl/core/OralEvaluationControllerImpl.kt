/*
 * Runs pronunciation evaluations through OralEvaluator on a background coroutine and sends each
 * result to the caller callbacks registered under its uuid. Each request blocks on a
 * CountDownLatch for at most `timeout` seconds. If no usable result has arrived by then, or an
 * exception is thrown, handleDefaultLogic4File builds a randomized result instead. The callback
 * maps are static and keyed by uuid, and callbacks are taken out with remove, so whichever path
 * reaches one first consumes it and later paths find nothing. initEvaluationConfig should come
 * before evaluations, and destroyEvaluationController stops delivery and releases the helper.
 */
package com.renvenia.speech.lib.middleware_oral_evaluation_impl.core

import android.text.SpannableStringBuilder
import com.renvenia.m.lib.middleware_oral_evaluation_api.IOralEvaluationController
import com.renvenia.m.lib.tutor_log_lib.TutorILog
import com.renvenia.speech.lib.middleware_oral_evaluation_api.model.OralEvaluationResult
import com.renvenia.speech.lib.middleware_oral_evaluation_api.util.RandomRanges
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OralEvaluationControllerImpl : IOralEvaluationController {
    @JvmField
    val evaluationHelper: OralEvaluator = OralEvaluator()

    /**
     * Once set, evaluator callbacks return early without counting down the latch, so the waiting
     * coroutine sits out the full timeout and then finds the maps already cleared.
     */
    @JvmField
    var isDestroy: Boolean = false

    /**
     * These maps are shared by every controller instance, so a uuid registered by one instance can
     * be consumed or cleared by another.
     */
    companion object {
        @JvmField
        var pronunciationFunctionMap: MutableMap<String, (OralEvaluationResult, Boolean, String, String) -> Unit> = ConcurrentHashMap()
        @JvmField
        var pronunciationRealFunctionMap: MutableMap<String, (OralEvaluationResult, Boolean, Boolean, String) -> Unit> = ConcurrentHashMap()
    }

    override fun initEvaluationConfig(key: String, region: String, isDebug: Boolean) {
        // Resetting this lets the same controller run evaluations again after a destroy.
        isDestroy = false

        TutorILog.e("initEvaluationConfig key:$key region:$region")

        // 初始化评测参数
        evaluationHelper.configure(key, region, isDebug)
    }

    override fun evaluatePronunciationByFile(
        tag: String,
        uuid: String,
        file: String,
        scriptText: String,
        timeout: Int,
        lowScoreMode: Boolean,
        function: (OralEvaluationResult, Boolean, String, String) -> Unit,
        realFunction: (OralEvaluationResult, Boolean, Boolean, String) -> Unit
    ) {
        // Any earlier registration under the same uuid is overwritten, so only the newest
        // callbacks get called.
        pronunciationFunctionMap[uuid] = function
        pronunciationRealFunctionMap[uuid] = realFunction
        GlobalScope.launch(Dispatchers.Default) {
            // The evaluator callback and the timeout path both capture this flag to decide which
            // of them delivers the final result.
            var isFinish = false

            try {
                TutorILog.i("evaluatePronunciationByFile 开始 set:$timeout")

                // 采用计算发令枪
                val latch = CountDownLatch(1)

                // realFunction is removed and called first, with the current isFinish value. If
                // the result arrives after the timeout fallback, it still gets the late result
                // with isFinish true, while `function` has already been consumed.
                evaluationHelper.assessPronunciation(file, scriptText, callback = { comprehensiveResult, isSuccess ->
                    TutorILog.i("evaluatePronunciationByFile 回调结束 isDestroy=$isDestroy")

                    if (isDestroy) {
                        return@assessPronunciation
                    }

                    pronunciationRealFunctionMap.remove(uuid)?.invoke(comprehensiveResult, isSuccess, isFinish, tag)
                    
                    if (!isFinish) {
                        TutorILog.i("evaluatePronunciationByFile 正常回调结束 go")
                        isFinish = true
                        pronunciationFunctionMap.remove(uuid)?.invoke(comprehensiveResult, true, tag, uuid)
                    }
                    
                    latch.countDown()
                })

                // 等待结果回调，如果超时指定秒则直接离开
                latch.await(timeout.toLong(), TimeUnit.SECONDS)

                // await returns either on countDown or once the timeout ends, and an unfinished
                // flag here means no result was delivered in time.
                TutorILog.i("evaluatePronunciationByFile 完成 set:$timeout  isFinish:$isFinish")
                if (!isFinish) {
                    isFinish = true
                    TutorILog.i("evaluatePronunciationByFile 完成 兜底回调 interceptFunction: function")
                    handleDefaultLogic4File(tag, uuid, lowScoreMode, scriptText)
                }
            } catch (e: Exception) {
                TutorILog.e("evaluatePronunciationByFile error~ timeout set:$timeout")
                // Any exception before the await finishes, including interruption, falls back to
                // randomized scores, so `function` is still called once if it is still registered.
                handleDefaultLogic4File(tag, uuid, lowScoreMode, scriptText)
            }
        }
    }

    override fun evaluatePronunciationByLargeFile(
        tag: String,
        uuid: String,
        file: String,
        scriptText: String,
        timeout: Int,
        function: (OralEvaluationResult, Boolean, String, String) -> Unit
    ) {
        pronunciationFunctionMap[uuid] = function
        GlobalScope.launch(Dispatchers.Default) {
            var isFinish = false

            try {
                // 采用计算发令枪
                val latch = CountDownLatch(1)

                // This path has no realFunction and no lowScoreMode, and its fallbacks further
                // down always pass true for the low-score mode.
                evaluationHelper.startLargeFileAssessment(file, scriptText) { comprehensiveResult, isSuccess ->
                    TutorILog.i("evaluatePronunciationByLargeFile 回调结束 isDestroy=$isDestroy")

                    if (isDestroy) {
                        return@startLargeFileAssessment
                    }

                    if (!isFinish) {
                        TutorILog.i("evaluatePronunciationByLargeFile 回调结束 go")
                        isFinish = true
                        pronunciationFunctionMap.remove(uuid)?.invoke(comprehensiveResult, true, tag, uuid)
                    }

                    latch.countDown()
                }

                // 等待结果回调，如果超时指定秒则直接离开
                latch.await(timeout.toLong(), TimeUnit.SECONDS)

                TutorILog.i("evaluatePronunciationByLargeFile 完成 set:$timeout  isFinish:$isFinish")
                if (!isFinish) {
                    isFinish = true
                    TutorILog.i("evaluatePronunciationByLargeFile 完成 interceptFunction: function")
                    handleDefaultLogic4File(tag, uuid, true, scriptText)
                }
            } catch (e: Exception) {
                TutorILog.e("evaluatePronunciationByLargeFile error~ timeout set:$timeout")
                handleDefaultLogic4File(tag, uuid, true,scriptText)
            }
        }
    }

    /**
     * Creates three scores from RandomRanges, picking the low or high range by mode, and hands a
     * result to the uuid's `function` only if it is still registered.
     */
    fun handleDefaultLogic4File(tag: String, uuid: String, lowScoreButMode: Boolean, referenceText: String) {
        val accuracyScore = if (lowScoreButMode) RandomRanges.randomLowScore() else RandomRanges.randomHighScore()
        val fluencyScore = if (lowScoreButMode) RandomRanges.randomLowScore() else RandomRanges.randomHighScore()
        val completeScore = if (lowScoreButMode) RandomRanges.randomLowScore() else RandomRanges.randomHighScore()
        // In low mode the total is the plain mean, so 60, 70 and 80 give 70.0. Otherwise accuracy
        // counts for half, so 90, 80 and 70 give 45 + 20 + 17.5 = 82.5, and roundToInt turns that
        // into 83.
        val totalScore = if (lowScoreButMode) {
            (accuracyScore + fluencyScore + completeScore) / 3.0
        } else {
           accuracyScore * 0.5 + fluencyScore * 0.25 + completeScore * 0.25
        }
        TutorILog.e("走了兜底打分： accuracyScore=$accuracyScore   fluencyScore=$fluencyScore  completeScore=$completeScore totalScore=$totalScore")
        // The second argument is false here, while the evaluator path passes true. The recognized
        // text is just the reference text, and the word list is empty.
        pronunciationFunctionMap.remove(uuid)?.invoke(OralEvaluationResult(
            totalScore.roundToInt(),
            accuracyScore,
            fluencyScore,
            completeScore,
            recognizeText = SpannableStringBuilder(referenceText),
            referenceText = referenceText, emptyList()), false, tag, uuid)
    }

    override fun destroyEvaluationController() {
        isDestroy = true

        // Clearing the static maps also drops callbacks that other instances registered and have
        // not yet delivered.
        pronunciationFunctionMap.clear()
        pronunciationRealFunctionMap.clear()

        // 释放 Helper 中的资源
        evaluationHelper.release()
    }
}
