/*
 * Converts a recorded PCM file to WAV through AsyncRunner, tells the manager the PCM was
 * converted, then uploads the WAV for the given vid. Any exception in this chain is only logged.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel

import com.bytedance.edu.tutor.task.AsyncRunner
import com.bytedance.edu.tutor.im.business.oralEvaluation.util.ScoringHelper
import com.bytedance.edu.tutor.im.business.oralEvaluation.manager.OralEvaluationManager
import com.bytedance.edu.tutor.utils.TutorLogger
import com.renvenia.speech.lib.middleware_oral_evaluation_api.util.PcmToWavConverter

fun runSuspend(
    savePath: String,
    model: OralEvaluationViewModel,
    vid: String,
) {
    AsyncRunner.execute({
        // The millisecond timestamp gives each conversion its own file name in the scoring storage
        // directory.
        val tmpPath = "${ScoringHelper.getStoragePath()}/wav_${System.currentTimeMillis()}.wav"
        PcmToWavConverter.getInstance().convertFile(savePath, tmpPath)
        OralEvaluationManager.onPcmConverted(savePath)
        model.uploadAudioFile(vid, tmpPath)
    }, onError = {
        TutorLogger.error("ORAL_EVALUATION_TAG", "uploadFileByAsr error: ${it.message}")
    })
}
