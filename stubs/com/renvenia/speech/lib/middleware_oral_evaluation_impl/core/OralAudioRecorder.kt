// Stand-in for the speech SDK's oral audio recorder (com.renvenia.speech.lib.middleware_oral_evaluation_impl.core): there is no microphone, so a stopped recording is an empty PCM file at its path, and playback completes at once.
package com.renvenia.speech.lib.middleware_oral_evaluation_impl.core

import android.media.MediaPlayer
import java.io.File

class OralAudioRecorder {
    private var fileName = "oral_record"
    private val recording = mutableSetOf<String>()

    fun setReportData(recordInfo: Pair<String, String>?, storageInfo: Pair<String, String>?) {
    }

    fun configure(fileName: String, addWavHeader: Boolean) {
        this.fileName = fileName
    }

    fun startRecord(taskId: String) {
        recording.add(taskId)
    }

    fun reportIfEnabled() {
    }

    /** Stops the task's recording into a file named after the configured name and the task. */
    fun stopRecord(taskId: String): String =
        stopRecordWithPath(taskId, File(System.getProperty("java.io.tmpdir"), "${fileName}_$taskId.pcm").path)

    /** An unknown or cancelled task still gets its (empty) file, so the caller's path is valid. */
    fun stopRecordWithPath(taskId: String, pcmPath: String): String {
        recording.remove(taskId)
        val file = File(pcmPath)
        file.parentFile?.mkdirs()
        if (!file.exists()) file.writeBytes(ByteArray(0))
        return pcmPath
    }

    fun cancelRecord(taskId: String) {
        recording.remove(taskId)
    }

    fun playWav(path: String, onCompletionListener: MediaPlayer.OnCompletionListener) {
        onCompletionListener.onCompletion(null)
    }

    fun destroy() {
        recording.clear()
    }
}
