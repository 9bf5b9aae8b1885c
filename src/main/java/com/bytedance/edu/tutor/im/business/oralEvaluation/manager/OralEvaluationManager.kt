/*
 * Holds oral-evaluation state in one process-wide object: timing fields, counters and strings for
 * the current page, plus maps and sets mostly keyed by recordId. reset() zeroes the counters and
 * strings when a page starts, while destroy() clears every collection, cancels timers and
 * schedules deletion of recorded files. createResult and createPronunciationEval build score
 * objects from RandomRanges values combined by fixed formulas. Each file deletion runs in a
 * GlobalScope coroutine on Dispatchers.IO inside AsyncRunner.runSafely, and errors passed to
 * onError are only logged.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.manager

import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.im.business.oralEvaluation.util.ScoringHelper
import com.bytedance.edu.tutor.im.business.oralEvaluation.model.GrammarSseResult
import com.bytedance.edu.tutor.im.business.oralEvaluation.model.UserReplyData
import com.bytedance.edu.tutor.im.common.card.message.VoiceActionCardMsg
import com.bytedance.edu.tutor.utils.TutorLogger
import com.renvenia.speech.lib.middleware_oral_evaluation_api.model.OralEvaluationResult
import com.renvenia.speech.lib.middleware_oral_evaluation_api.util.RandomRanges
import hippo.ai_tutor.api.kotlin.PronunciationEval
import java.io.File
import javax.security.auth.Destroyable
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Shared log tag for every debug and error line written by this object.
 */
private const val ORAL_EVALUATION_TAG = "ORAL_EVALUATION_TAG"

/**
 * 口语评测管理器
 * 负责管理口语评测相关的数据和状态
 *
 * 主要功能包括:
 * 1. 管理录音和播放计时
 * 2. 管理评测状态和计数
 * 3. 管理评测结果和相关数据
 * 4. 管理文件系统操作
 */
object OralEvaluationManager: Destroyable {
    var recordStartTime = 0L // 录音开始时间
    var recordEndTime = 0L   // 录音结束时间
    var playStartTime = 0L   // 播放开始时间
    var playEndTime = 0L     // 播放结束时间
    /**
     * Count and limit are only zeroed inside this object, and nothing here compares one against
     * the other.
     */
    var evaluationCount = 0   // 当前评测次数
    var evaluationLimit = 0  // 评测次数限制
    var isScoring = false    // 是否正在评分
    var isRecording = false  // 是否正在录音
    var currentScript = "" // 当前语音文本
    var currentSessionId = "" // 当前会话ID
    var currentRecordPath  = "" // 当前录音保存路径
    var currentAudioPath  = "" // 当前音频路径
    val grammarResults = mutableMapOf<String, GrammarSseResult>() // Map<recordId, Result>
    /**
     * clearFileData and deleteOralDir read these paths to delete the files on disk, and only then
     * drop the entries.
     */
    val filePaths: MutableMap<String, String> = mutableMapOf() // Map<recordId, FilePath>  文件路径 recordId: filePath
    val scriptTexts: MutableMap<String, String> = mutableMapOf() // recordId: scriptText  文本内容
    val evaluationResults: MutableMap<String, OralEvaluationResult> = mutableMapOf()  // Map<recordId, Result> 语音评测结果
    val evaluatingUuids: MutableSet<String> = mutableSetOf() // recordId 评测中的uuid
    val voiceCardMsgs: MutableMap<String, VoiceActionCardMsg> = mutableMapOf()  // recordId: voiceCardMsg
    /**
     * Unlike the other collections, this one is keyed by session id rather than recordId.
     */
    val userReplies: MutableMap<String, UserReplyData> = mutableMapOf() // sessionId: userReply
    val pendingUuids: MutableSet<String> = mutableSetOf() // recordId
    val completedUuids: MutableSet<String> = mutableSetOf() // recordId 上报动作流成功的uuid
    val failedUuids: MutableSet<String> = mutableSetOf() // recordId 上报动作流失败的uuid
    /**
     * destroy cancels each timer before clearing the map, so no countdown keeps running after its
     * entry is gone.
     */
    val timers: MutableMap<String, CountDownTimer> = mutableMapOf() // recordId: CountDownTimer 倒计时
    var messageId = "" // 当前消息id
    var spokenPracticeType = "" // 当前练习类型
    var spokenPracticeId = "" // 当前练习id
    var isBotOpen = false // 机器人是否打开
    var practiceStage = "" // 当前练习阶段
    /**
     * One field carries two meanings: the press timestamp, then the speaking duration, which must
     * be written through setSpeakTime after release.
     */
    private var speakTime = 0L // 按下时的时间戳，松手后为说话时长
    private var practicing = false // 是否在练习中

    fun setSpeakTime(time: Long) {
        speakTime = time
    }

    fun setPracticing(isPracticing: Boolean) {
        practicing = isPracticing
    }

    /**
     * 重置计数器和时间相关数据
     */
    fun resetCounters() {
        recordStartTime = 0L
        recordEndTime = 0L
        playStartTime = 0L
        playEndTime = 0L
        evaluationCount = 0
        evaluationLimit = 0
    }

    /**
     * 重置计数、时间和文本，一个新页面从这里开始
     */
    fun reset() {
        // Only counters and current strings are cleared; the collections, messageId and practice
        // fields survive until destroy.
        resetCounters()
        resetStrings()
    }

    /**
     * 重置字符串类型数据
     */
    fun resetStrings() {
        currentScript = ""
        currentSessionId = ""
        currentRecordPath = ""
        currentAudioPath = ""
    }


    /**
     * 销毁管理器,清理所有数据
     */
    override fun destroy() {
        // filePaths is not cleared in this block because deleteOralDir's coroutine still needs
        // those paths to delete the files, and it clears the map itself afterwards.
        AsyncRunner.runSafely({
            grammarResults.clear()
            scriptTexts.clear()
            deleteOralDir() // 删除文件
            evaluationResults.clear()
            evaluatingUuids.clear()
            voiceCardMsgs.clear()
            userReplies.clear()
            pendingUuids.clear()
            completedUuids.clear()
            failedUuids.clear()
            timers.forEach { it.value?.cancel() }
            timers.clear()
        }, onError = {
            TutorLogger.error(ORAL_EVALUATION_TAG, "OralEvaluationManager destroy error:${it.message}")
        })
    }

    /**
     * 创建发音评测结果
     * @return PronunciationEval 发音评测结果
     */
    fun createPronunciationEval(): PronunciationEval {
        // 根据规则生成各项发音评测分数
        val pronunciatScore = RandomRanges.randomHighScore()
        val stressScore = RandomRanges.randomHighScore()
        val integrity = RandomRanges.randomHighScore()
        // 计算总分
        val score = ((pronunciatScore + stressScore + integrity) / 3.0).roundToInt()
        // Arguments are positional, so integrity is passed before stressScore, and the last value
        // is fixed at 0.
        return PronunciationEval(
            score,
            pronunciatScore,
            integrity,
            stressScore,
            0
        )
    }

    /**
     * 创建语音评测结果
     * @param isDegraded 是否需要降级处理
     * @param scriptText 评测文本
     * @return OralEvaluationResult 评测结果对象
     */
    fun createResult(isDegraded: Boolean, scriptText: String): OralEvaluationResult {
        // 根据规则生成各项评测分数
        val accuracyScore = if (isDegraded) RandomRanges.randomLowScore() else RandomRanges.randomHighScore()
        val fluencyScore = if (isDegraded) RandomRanges.randomLowScore() else RandomRanges.randomHighScore()
        val standardScore = if (isDegraded) RandomRanges.randomLowScore() else RandomRanges.randomHighScore()
        // 计算总分
        val score = computeScore(isDegraded, accuracyScore, fluencyScore, standardScore).roundToInt()
        return OralEvaluationResult(
            totalScore = score,
            accuracyScore = accuracyScore,
            fluencyScore = fluencyScore,
            completeScore = standardScore,
            pronunciationError = SpannableStringBuilder(scriptText),
            cont = scriptText,
            errorInfo = emptyList()
        )
    }

    /**
     * 根据uuid移除语音评测结果
     */
    fun removeEvaluationResult(uuid: String) {
        AsyncRunner.runSafely({
            OralEvaluationManager.evaluationResults.remove(uuid)
        }, onError = {
            TutorLogger.error(ORAL_EVALUATION_TAG, "clearEvaluationResult remove error:${it.message}")
        })
    }

    /**
     * 清除评测相关文件
     */
    fun clearFileData(uuid : String) {
        TutorLogger.debug(ORAL_EVALUATION_TAG, "clearFileData")
        // The card message is removed right away on the caller's thread, while the file is deleted
        // later on the IO dispatcher.
        AsyncRunner.runSafely({
            voiceCardMsgs.remove(uuid)
        }, onError = {
            TutorLogger.error(ORAL_EVALUATION_TAG, "clearFileData remove error:${it.message}")
        })
        GlobalScope.launch(Dispatchers.IO) {
                // If no path is recorded for this uuid, nothing is deleted, but the map entry is
                // still removed below.
                val filePath = filePaths[uuid]
                filePath?.let {
                    TutorLogger.debug(ORAL_EVALUATION_TAG, "clearFileData--delete path=$it")
                    AsyncRunner.runSafely({
                        val file = File(it)
                        if (file.exists()) file.delete()
                    }, onError = { ex ->
                        TutorLogger.error(ORAL_EVALUATION_TAG, "clearFileData--error:${ex.message}")
                    })
                }
                // The entry is dropped whether the delete succeeded, returned false, or threw
                // inside runSafely.
                filePaths.remove(uuid)
        }
    }

    /**
     * Degraded scores use an equal mean. Otherwise accuracy counts for half and the other two for
     * a quarter each. Because the weights sum to 1, the result stays within the range of the
     * inputs.
     */
    private fun computeScore(isDegraded: Boolean, accuracyScore: Int, fluencyScore: Int, standardScore: Int): Double {
        return if (isDegraded) {
            (accuracyScore + fluencyScore + standardScore).toDouble() / 3
        } else {
            val x = accuracyScore * 0.5 + fluencyScore * 0.25 + standardScore * 0.25
            x
        }
    }

    /**
     * 删除录音文件
     */
    fun deleteOralFile(path: String) {
        // Returns before the file is touched. A missing file is simply skipped, and the boolean
        // result of delete is ignored.
        GlobalScope.launch(Dispatchers.IO) {
            AsyncRunner.runSafely({
                val file = File(path)
                if (file.exists()) file.delete()
            }, onError = {
                TutorLogger.error(ORAL_EVALUATION_TAG, "deleteOralFile error:${it.message}")
            })
        }
    }

    /**
     * 删除文件目录
     */
    fun deleteOralDir() {
        GlobalScope.launch(Dispatchers.IO) {
            AsyncRunner.runSafely({
                // Tracked recording files are deleted one by one first. After that, the whole
                // storage directory is swept by deleteFilesRecursively.
                filePaths.forEach {
                    val file = File(it.value ?: "")
                    if (file.exists()) file.delete()
                }
                filePaths.clear()
                // The storage directory comes from ScoringHelper; its contents are deleted but the
                // directory itself is kept.
                val videoDir = File(ScoringHelper.getStoragePath())
                deleteFilesRecursively(videoDir)
            }, onError = {
                TutorLogger.error(ORAL_EVALUATION_TAG, "deleteOralFile error:${it.message}")
            })
        }
    }

    /**
     * 递归删除文件夹内所有文件，但不删除文件夹本身
     * @param folder 要删除文件的文件夹
     */
    fun deleteFilesRecursively(folder: File) {
        // A missing path or a plain file does nothing. listFiles can return null, for example on
        // an I/O error, and that case is skipped too.
        if (folder.exists() && folder.isDirectory) {
            val files = folder.listFiles()
            if (files != null) {
                for (file in files) {
                    if (file.isDirectory) {
                        // Subdirectories are emptied but not removed, so an empty folder tree
                        // remains afterwards.
                        deleteFilesRecursively(file)
                    } else {
                        TutorLogger.debug(ORAL_EVALUATION_TAG, "clearFile deleteFilesRecursively path=$file")
                        // Failure to delete is not reported, because the boolean result is
                        // discarded.
                        file.delete()
                    }
                }
            }
        }
    }

}
