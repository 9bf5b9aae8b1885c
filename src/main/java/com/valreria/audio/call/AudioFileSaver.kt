/*
 * Dumps PCM audio to one file per event type in the configured dump directory. writeChunk opens a
 * type's file on its first chunk and keeps the stream in fileStreams for later chunks. release
 * closes every stream and empties the map. Both methods hand their work to launchInScope.
 */
package com.valreria.audio.call

import com.valreria.audio.call.log.LoggerProxy
import com.valreria.im.internal.util.launchInScope
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class AudioFileSaver {
    private val tag = "AudioFileSaver"

    /**
     * Taken once per instance, so all files of one saver share this prefix.
     */
    private val timestamp = SimpleDateFormat("yyyy_MMdd_HH_mm_ss").format(Date())
    private val saveDir = FlowAVKit.settings.dumpConfig.dumpDir

    //相当于目标文件的句柄
    val fileStreams = mutableMapOf<Int, FileOutputStream?>(
        2 to null,
        1 to null,
        0 to null,
        3 to null,
        5 to null
    )
    /**
     * Types 4 and 6 have paths but no preset stream entry, so writeChunk adds their streams on
     * first use. A type missing from this map is never written.
     */
    val filePaths = mutableMapOf(
        2 to "$saveDir${File.separator}${timestamp}_play.pcm",
        1 to "$saveDir${File.separator}${timestamp}_tts.pcm",
        3 to "$saveDir${File.separator}${timestamp}_all_tts.pcm",
        0 to "$saveDir${File.separator}${timestamp}_mic.pcm",
        4 to "$saveDir${File.separator}${timestamp}_ref.pcm",
        5 to "$saveDir${File.separator}${timestamp}_play_raw.pcm",
        6 to "$saveDir${File.separator}${timestamp}_produce_empty.pcm"
    )

    fun onTaskStart(taskId: String) {
        // Files are opened lazily in writeChunk
    }

    fun writeChunk(eventType: Int, data: ByteArray) {
        launchInScope {
            var fos: FileOutputStream? = fileStreams[eventType]
            try {
                if (fos == null) {
                    val path = filePaths[eventType] ?: return@launchInScope
                    val saveFile = File(path)
                    saveFile.parentFile?.mkdirs()
                    if (!saveFile.exists()) {
                        saveFile.createNewFile()
                    }
                    // Append mode, so a file reopened after release keeps its earlier data.
                    fos = FileOutputStream(saveFile, true)
                    fileStreams[eventType] = fos
                }
                fos.write(data)
            } catch (e : IOException) {
                LoggerProxy.d(tag, "[startSavingFile] error=${e.message}")
            }
        }
    }

    fun release() {
        launchInScope {
            try {
                fileStreams.values.forEach {
                    it?.close()
                }
                fileStreams.clear()
            }catch (e : IOException){
                LoggerProxy.d(tag, "[release] error=${e.message}")
            }
        }

    }
}
