/*
 * Event parentStatusChange carrying a single isParent flag for the new parent state.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

class ParentStatusChangeJSBEvent(@SerializedName("isParent") val isParent: Boolean): JSBEventData() {
    override fun getEventName() = "parentStatusChange"
}
