/*
 * Event wrongbookCurPageChanged carrying the optional searchId of the page now shown.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

class WrongBookWebViewOnResumeEvent(@SerializedName("searchId") val searchId: String?): JSBEventData() {
    override fun getEventName() = "wrongbookCurPageChanged"
}
