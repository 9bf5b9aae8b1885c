/*
 * Event onLoginStatusChange, carrying whether the user is now logged in as isLogin.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

class LoginStatusChangeEvent(@SerializedName("isLogin") val isLogin: Boolean) : JSBEventData() {
    override fun getEventName() = "onLoginStatusChange"
}
