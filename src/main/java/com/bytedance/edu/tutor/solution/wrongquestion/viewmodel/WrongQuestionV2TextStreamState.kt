/*
 * Accumulates one streamed text: replace events overwrite it, append events add a delta, and every
 * event bumps eventId for the snapshot built by toUiModel.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import androidx.annotation.Keep
import com.bytedance.edu.tutor.solution.wrongquestion.model.WrongBookStreamingTextUiModel
import com.bytedance.edu.tutor.stream.StreamStatus

@Keep
data class WrongQuestionV2TextStreamState(
    var text: String = "", // 存储全文本
    var latestText: String = "", // 存储最新的增量文本
    var eventId: Int = 0, // 事件id
    var isStreaming: Boolean = false // 是否处于流输出状态
) {
    /**
     * True after any event, even an empty one, or when text was preset.
     */
    fun hasContent() = eventId > 0 || text.isNotEmpty()

    fun applyReplace(newText: String?, streamingStatus: StreamStatus) {
        eventId++
        latestText = newText.orEmpty()
        text = newText.orEmpty()
        isStreaming = streamingStatus == StreamStatus.STREAMING
    }

    fun applyAppend(latestText: String?, streamingStatus: StreamStatus) {
        eventId++
        this.latestText = latestText.orEmpty()
        // A null or empty delta still bumps eventId but keeps text unchanged; for example, "ab"
        // followed by the delta "c" gives "abc".
        if (this.latestText.isNotEmpty()) {
            this.text += this.latestText
        }
        isStreaming = streamingStatus == StreamStatus.STREAMING
    }

    fun toUiModel(): WrongBookStreamingTextUiModel? = if (hasContent()) {
        WrongBookStreamingTextUiModel(text, latestText, eventId, isStreaming)
    } else {
        null
    }
}
