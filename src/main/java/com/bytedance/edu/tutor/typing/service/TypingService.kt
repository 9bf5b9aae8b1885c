/*
 * Configures and drives a typing stream. A Markdown parser, data source, mode, rhythm controller,
 * listener and input text are set on it, then start, pause and stop control the output. Its
 * TypingStreamStatus can be read through getStreamStatus or received through the listener.
 */
package com.bytedance.edu.tutor.typing.service

import com.bytedance.edu.tutor.typing.datasource.TypingSource
import com.bytedance.edu.tutor.typing.enumeration.TypingMode
import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.bytedance.edu.tutor.typing.markdown.MarkdownParser
import com.bytedance.edu.tutor.typing.rhythm.ITypingRhythmController

interface TypingService {
    /**
     * 设置 markdown 词法分析器
     */
    fun setMarkdownParser(parser: MarkdownParser?)

    fun setDataSource(source: TypingSource)

    fun setMode(mode: TypingMode)

    fun setRhythmController(controller: ITypingRhythmController)

    fun setEventListener(listener: TypingStatusListener)

    fun setInputText(text: String)

    fun getStreamStatus(): TypingStreamStatus

    fun start()

    fun pause()

    fun stop()

    companion object {
        // Each call builds a new TypingController.
        fun create(): TypingService {
            return TypingController()
        }
    }
}
