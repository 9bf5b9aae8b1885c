package com.bytedance.edu.tutor.account

/**
 * onResult delivers the captcha id and its value as non-null strings.
 */
interface VerifyListener {
    fun onResult(captchaId: String, captcha: String)
    fun onError(code: Int, msg: String)
}
