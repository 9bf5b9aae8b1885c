/*
 * Message tying a task id to a voice record result whose text formatWithPlaceholder rewrites in
 * place.
 */
package com.bytedance.edu.tutor.im.common.message

import com.bytedance.edu.tutor.im.input.VoiceRecordResult

class InputResultMessage(val taskID: String, val result: VoiceRecordResult
) : ImMessage()
