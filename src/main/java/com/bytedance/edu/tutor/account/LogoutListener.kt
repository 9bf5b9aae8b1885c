/*
 * Hooks for logout start, logout with an optional message, and finish, all no-ops by default.
 */
package com.bytedance.edu.tutor.account

interface LogoutListener {
    fun onStart() {}
    fun logout(msg: String? = null) {}
    fun onFinish() {}
}
