/*
 * Implements the audio controller by handing recording, playback and permission reporting to one
 * OralAudioRecorder. It also keeps a map from task id to the file path that each stop call
 * returns. playAudio and deleteFile look up that map, so a task can be replayed or deleted by id
 * only after it has been stopped. File deletions run on AsyncRunner, but map entries are dropped
 * at once. destroyAudioController removes every tracked file before releasing the recorder.
 */
package com.renvenia.speech.lib.middleware_oral_evaluation_impl.core

import android.media.MediaPlayer
import com.bytedance.edu.tutor.async.AsyncRunner
import com.renvenia.m.lib.middleware_oral_evaluation_api.IOralAudioController
import java.io.File

/**
 * 录音模块
 */
class OralAudioControllerImpl : IOralAudioController {
    private val audioRecordHelper = OralAudioRecorder()

    /**
     * Stopping the same task id twice overwrites the earlier path, and the older file is then no
     * longer tracked or deleted by this class.
     */
    private val audioFileMap = mutableMapOf<String, String>()

    override fun setAudioPermissionInfo(
        recordInfo: Pair<String, String>?,
        storageInfo: Pair<String, String>?
    ) {
        audioRecordHelper.setReportData(recordInfo, storageInfo)
    }

    override fun initAudioConfig(fileName: String, addWavHeader: Boolean) {
        audioRecordHelper.configure(fileName, addWavHeader)
    }

    override fun startAudioRecord(
        taskId: String
    ) {
        audioRecordHelper.startRecord(taskId)
    }

    override fun checkAudioPermission() {
        audioRecordHelper.reportIfEnabled()
    }

    override fun stopAudioRecord(taskId: String): String {
        val audioFilePath = audioRecordHelper.stopRecord(taskId)
        audioFileMap[taskId] = audioFilePath
        return audioFilePath
    }

    override fun stopAudioRecord(taskId: String, pcmPath: String): String {
        val audioFilePath = audioRecordHelper.stopRecordWithPath(taskId, pcmPath)
        audioFileMap[taskId] = audioFilePath
        return audioFilePath
    }

    override fun cancelAudioRecord(taskId: String) {
        audioRecordHelper.cancelRecord(taskId)
    }

    override fun playAudio(
        taskId: String,
        onCompletionListener: MediaPlayer.OnCompletionListener
    ) {
        // Task ids that are unknown, not yet stopped or already deleted are ignored without any
        // playback.
        audioFileMap[taskId]?.let {
            audioRecordHelper.playWav(it, onCompletionListener)
        }
    }

    override fun playAudioByFile(
        file: String,
        onCompletionListener: MediaPlayer.OnCompletionListener
    ) {
        // Plays any path directly, whether or not it is in the map.
        audioRecordHelper.playWav(file, onCompletionListener)
    }

    override fun deleteFile(taskId: String) {
        // The entry is removed before the async delete, so a repeated call for the same id does
        // nothing.
        audioFileMap.remove(taskId)?.let {
            AsyncRunner.runAsync {
                val file = File(it)
                file.delete()
            }
        }
    }

    override fun deleteAllFile() {
        audioFileMap.forEach {
            AsyncRunner.runAsync {
                val file = File(it.value)
                file.delete()
            }
        }
        // The map is emptied right away, possibly before the queued deletions have run.
        audioFileMap.clear()
    }

    override fun destroyAudioController() {
        // Files are deleted before the recorder is destroyed.
        deleteAllFile()
        audioRecordHelper.destroy()
    }
}
