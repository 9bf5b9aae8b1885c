/*
 * Stores listeners for input events: message send, recommended-hint send, input-method change and
 * a hook before the keyboard shows. Each setter replaces the previous listener, and each field
 * stays null until set.
 */
package com.bytedance.edu.tutor.voice.input

class EventConfiguration {
    internal var eventMsgSend: ((String) -> Unit)? = null
    internal var eventRecHintSend: ((PlaceholderOption) -> Unit)? = null
    internal var eventInputMethodChange: ((InputMethod) -> Unit)? = null
    internal var eventBeforeKeyboardShown: (() -> Unit)? = null

    fun msgSend(listener: (String) -> Unit) {
        eventMsgSend = listener
    }

    fun recHintSend(listener: (PlaceholderOption) -> Unit) {
        eventRecHintSend = listener
    }

    fun inputMethodChange(listener: (InputMethod) -> Unit) {
        eventInputMethodChange = listener
    }

    fun beforeKeyboardShown(listener: () -> Unit) {
        eventBeforeKeyboardShown = listener
    }
}
