package com.bytedance.edu.tutor.account

/**
 * The login-state observer the creation pages register. The account service calls every
 * registered callback through LogoutListener, so its calls are passed on here: onStart is a login,
 * logout a logout, onFinish an account info refresh. The other members are left to the observers.
 */
interface LoginStateObserver : LogoutListener {
    fun onLoginStateChanged(isLogin: Boolean) {}

    fun onLoginStart() {}

    fun onLoginCancel() {}

    fun onLoginPlatform(platform: String?) {}

    fun onLoginFail(message: String?) {}

    fun onLogout() {}

    fun onAccountInfoUpdate() {}

    override fun onStart() = onLoginStateChanged(true)

    override fun logout(msg: String?) {
        onLoginStateChanged(false)
        onLogout()
    }

    override fun onFinish() = onAccountInfoUpdate()
}
