/*
 * Converts text arriving in pieces into speech text, returning per call only the new part. Each
 * call reconverts all input so far, and that input and the last result are kept between calls.
 */
package com.edu.ev.latex.android.g

import android.content.Context
import com.ss.android.agilelogger.ALog
import kotlin.coroutines.cancellation.CancellationException

class StreamingTTSCreator(private val context: Context) {

    private val tag: String = "StreamingTTSCreator"

    private var originText: StringBuilder = StringBuilder()
    private var lastTts: String = ""

    suspend fun generatedIncrementTTS(text: String): String {
        var result = ""
        try {
            val sb = StringBuilder(originText.toString())
            sb.append(text)
            val end = sb.toString()

            val ttsStr = convertTextToTTS(end, context)

            var increment: String

            if (lastTts.isEmpty()) {
                lastTts = ttsStr
                increment = lastTts
            } else {
                // Only the part following the previously produced TTS text is new
                val index = ttsStr.indexOf(lastTts)
                // E.g. lastTts "ab" and ttsStr "xabcd" give "cd"; if "ab" no longer appears, the
                // text after the shared prefix is returned instead.
                increment = if (index >= 0) {
                    ttsStr.substring(index + lastTts.length)
                } else {
                    ttsStr.substring(ttsStr.commonPrefixWith(lastTts).length)
                }
                lastTts = ttsStr
            }

            // Input is committed only after a successful conversion, so a piece whose conversion
            // throws is not kept.
            originText = sb

            ALog.e(tag, "TTS增量 $increment")
            result = increment

        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            ALog.e(tag, "origin:$originText")
            ALog.e(tag, "error message:${e.message}")
            ALog.e(tag, "text:$text")
        }

        return result
    }

}
