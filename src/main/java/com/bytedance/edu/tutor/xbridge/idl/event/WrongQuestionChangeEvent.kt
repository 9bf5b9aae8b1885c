/*
 * Event wrongbookChangedTags with no payload fields of its own.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

class WrongQuestionChangeEvent: JSBEventData() {
    override fun getEventName() = "wrongbookChangedTags"
}
