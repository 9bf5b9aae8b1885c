/*
 * Collects per-read microphone timings in four parallel lists and, when dumping is enabled, writes
 * them to a log file on a background coroutine. Callers append to all four lists together, then
 * call saveToFile.
 */
package com.valreria.audio.call.tracer

import com.valreria.audio.call.FlowAVKit
import com.valreria.im.FlowSdk
import com.valreria.im.internal.util.launchInScope
import java.io.File
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RealtimeCallTimer {

    /**
     * Entry i of each list describes the same read, so all four lists must grow in step.
     */
    val elapsedTimes = arrayListOf<Long>()
    val bufferSizeList = arrayListOf<Int>()
    val readSizeList = arrayListOf<Int>()
    val endList = arrayListOf<Long>()
    /**
     * This is read once at construction, so later changes to the setting do not affect this
     * instance.
     */
    private val enabled = FlowAVKit.settings.dumpConfig.isRealtimeCallDumpEnable

    fun saveToFile() {
        if (!enabled) {
            return
        }
        launchInScope {
            val path = FlowAVKit.settings.dumpConfig.dumpDir
            // The name is fixed and PrintWriter truncates an existing file, so each save replaces
            // the previous dump.
            val file = File(path, "mic_dump.log")
            file.parentFile?.mkdirs()
            val sdf = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()
            )
            val writer = PrintWriter(file)
            writer.use {
                // The loop is driven by elapsedTimes; a shorter list elsewhere throws
                // IndexOutOfBoundsException. For example, endTime 0 with sizes 3840 and 3840 and
                // time 12 prints "…: buffer size 3840, read size 3840,  elapsed time 12 ms".
                elapsedTimes.forEachIndexed { i, time ->
                    val bSize = bufferSizeList[i]
                    val rSize = readSizeList[i]
                    val endTime = endList[i]
                    it.println(
                        "${sdf.format(Date(endTime))}: buffer size $bSize, read size $rSize" +
                            ",  elapsed time $time ms"
                    )
                }
            }
        }
    }
}
