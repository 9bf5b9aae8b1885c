package com.bytedance.edu.tutor.im.input

/**
 * Voice event linking a recording result to its task id.
 */
class VoiceTaskEvent(val taskID: String, val result: VoiceRecordResult) : InputEvent(InputType.Voice){

}
