/*
 * Gives every IInputDialogCallback member an empty body, so a subclass overrides only the
 * callbacks it needs and ignores the rest.
 */
package com.bytedance.edu.tutor.voice.dialog

abstract class DefaultInputCallback : IInputDialogCallback {
    override fun panelShow(type: Int, value: Int) {

    }

    override fun dismiss(sequence: CharSequence) {
    }

    override fun switchVoice() {
    }

    override fun sendMsg(msg: String, b: Boolean?) {
    }

    override fun sendVoice(msg: String, localurl: String) {
    }

    override fun getInputState(state: UserInputState) {
    }
}
