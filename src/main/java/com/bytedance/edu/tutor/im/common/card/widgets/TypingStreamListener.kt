/*
 * Callbacks for a typewriter task's lifecycle: start, appended or replaced text, end, and progress
 * updates. Each receives the TypeWriterManager task and typing type, and every callback except
 * onTypeUpdate returns a nullable Int.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import com.bytedance.edu.tutor.im.common.stream.TypeWriterManager
import com.bytedance.edu.tutor.stream.TypingType

interface TypingStreamListener {
    fun onTypeStart(task: TypeWriterManager.TypingTask, type: TypingType): Int?
    fun onTextAppend(text: String, task: TypeWriterManager.TypingTask, type: TypingType): Int?
    fun onTextReplace(text: String, task: TypeWriterManager.TypingTask, type: TypingType): Int?
    fun onTypeEnd(task: TypeWriterManager.TypingTask, type: TypingType): Int?
    fun onTypeUpdate(task: TypeWriterManager.TypingTask, type: TypingType)
}
