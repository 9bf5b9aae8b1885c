package com.bytedance.edu.tutor.account

/**
 * Adds optional hooks to LogoutListener; all default to no-ops. The account service calls every
 * registered callback through LogoutListener and these hooks, so they are passed on to the session
 * calls: onStart is a login, logout a logout, setEnabled the login result, reset a new uid.
 */
interface SessionListener: LogoutListener {
    fun setEnabled(enabled: Boolean) = onLoginResult(enabled)
    fun reset() = onUidUpdate()

    fun onLogin() {}

    fun onLogout(reason: String?) {}

    fun onUidUpdate() {}

    fun onLoginResult(success: Boolean) {}

    fun onLoginCancel() {}

    override fun onStart() = onLogin()

    override fun logout(msg: String?) = onLogout(msg)
}
