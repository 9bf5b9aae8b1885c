package com.bytedance.edu.tutor.account

/**
 * The login-state callback under the names some callers use. The account service calls every
 * registered callback through LogoutListener, so each name here is joined to its LogoutListener
 * counterpart: onStart is a login, logout a logout, onFinish a refresh.
 */
interface LoginStateCallback : LogoutListener {
    fun onLogin() {}

    fun onLoginSuccess() {}

    fun onLogout(msg: String? = null) {}

    fun onRefresh() {}

    override fun onStart() {
        onLogin()
        onLoginSuccess()
    }

    override fun logout(msg: String?) = onLogout(msg)

    override fun onFinish() = onRefresh()
}
