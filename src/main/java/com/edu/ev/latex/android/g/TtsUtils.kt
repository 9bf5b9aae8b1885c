/*
 * Builds speech text from text containing LaTeX: convertTextToTTS parses it into spans, on a
 * single background thread or the main thread depending on a flag read once, and extractTtsText
 * rebuilds a string with each TexPlaceHolder replaced by its icon's speech text.
 */
package com.edu.ev.latex.android.g

import android.content.Context
import android.text.Spannable
import com.bytedance.news.common.service.manager.d
import com.edu.ev.latex.android.LaTeXtView
import com.edu.ev.latex.android.LatexTextParser
import com.edu.ev.latex.android.markdown.IOnetexAsyncParseService
import com.edu.ev.latex.android.span.TexPlaceHolder
import com.ss.android.agilelogger.ALog
import java.util.concurrent.Executors
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

private val asyncParseEnabled by lazy(LazyThreadSafetyMode.NONE) {
    d.a(IOnetexAsyncParseService::class.java).isOnetexAsyncParse()
}

private fun isAsyncParseEnabled(): Boolean {
    return asyncParseEnabled
}

/**
 * One thread, so conversions sent here run one at a time in submission order.
 */
val ttsDispatcher by lazy(LazyThreadSafetyMode.NONE) {
    Executors.newSingleThreadExecutor().asCoroutineDispatcher()
}

internal fun extractTtsText(
    sourceText: Spannable?,
    stringBuilder: Spannable?,
    start: Int,
    end: Int,
): String {
    return try {
        // Both inputs must be non-null, else the result is an empty string; any exception is
        // logged and also gives an empty string.
        if (sourceText != null && stringBuilder != null) {
            val list = sourceText.getSpans(
                start,
                end,
                TexPlaceHolder::class.java
            ).sortedBy { texSpan ->
                texSpan.start
            }

            // Copies the text between placeholder spans and substitutes each span's speech text:
            // for "x [F] y" with a placeholder over [F] whose speech text is "f", the result is "x
            // f y".
            val tts = StringBuilder()
            var currPos = 0
            for (span in list) {
                val startPos = span.start
                tts.append(sourceText.subSequence(currPos, startPos))
                currPos = span.end
                // A null icon contributes nothing, dropping the span's text entirely.
                tts.append(span.icon?.speechText ?: "")
            }

            tts.append(sourceText.subSequence(currPos, sourceText.length)).toString()
        } else {
            ""
        }
    } catch (e: Throwable) {
        ALog.e("processForTTS", e.message)
        ""
    }
}

suspend fun convertTextToTTS(text: String, context: Context) = withContext(
    if (isAsyncParseEnabled()) {
        ttsDispatcher
    } else {
        Dispatchers.Main
    }
) {
    // Turn escaped dollar signs back into plain ones
    val tempText = LaTeXtView.toPlainText(text, true).replace("\\\\\\$".toRegex(), "\\$")
    val tempSpan = LatexTextParser(context, 16.0f, 0, 0, 0) { _, _, _, _ -> true }.parseTex(tempText)
    extractTtsText(tempSpan, tempSpan, 0, tempSpan.length)
}
