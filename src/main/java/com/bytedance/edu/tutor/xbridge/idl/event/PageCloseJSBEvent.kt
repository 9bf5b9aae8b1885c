/*
 * Event onPageClose carrying an integer pageType for the page that closed.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

class PageCloseJSBEvent(@SerializedName("pageType") val pageType: Int): JSBEventData() {
    override fun getEventName() = "onPageClose"
}
