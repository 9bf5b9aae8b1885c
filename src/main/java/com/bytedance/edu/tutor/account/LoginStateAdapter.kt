package com.bytedance.edu.tutor.account

/**
 * The login-state callback with a member for each kind of change, all empty by default. The
 * account service calls every registered callback through LogoutListener, so its calls are passed
 * on here: onStart is a login, logout a logout, onFinish an account update.
 */
abstract class LoginStateAdapter : LogoutListener {
    open fun onLogin() {}

    open fun onLogout() {}

    open fun onLoginFailed(error: String?) {}

    open fun onAccountUpdated() {}

    open fun onLoginStateChanged(isLogin: Boolean) {}

    override fun onStart() {
        onLogin()
        onLoginStateChanged(true)
    }

    override fun logout(msg: String?) {
        onLogout()
        onLoginStateChanged(false)
    }

    override fun onFinish() = onAccountUpdated()
}
