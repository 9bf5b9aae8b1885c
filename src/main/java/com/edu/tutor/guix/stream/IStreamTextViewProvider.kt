package com.edu.tutor.guix.stream

/** A stream layout: text arrives in pieces between [startStream] and [stopStream]. */
interface IStreamTextViewProvider : StreamLayoutContract {
    fun startStream(startType: StreamStartType, text: String, msgUUID: String)

    fun stopStream()

    fun appendStreamText(textNew: String, isAppend: Boolean)
}
