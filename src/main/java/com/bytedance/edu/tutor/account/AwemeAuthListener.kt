/*
 * Handles the platform authorization result for the "aweme_v2" platform, logs it under the
 * AccountServiceImpl tag and relays it to an optional AccountActionListener.
 */
package com.bytedance.edu.tutor.account

import android.os.Bundle
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.sdk.account.platform.a.b_2

internal class AwemeAuthListener(
    private val listener: AccountActionListener?
) : com.bytedance.sdk.account.platform.a_2("aweme_v2") {

    override fun a(bundle: Bundle?) {
        // The auth code is read only for the log line; the listener receives the whole bundle.
        val code = bundle?.getString("auth_code") ?: ""
        Logger2.d("AccountServiceImpl", "onAuthSuccess code=$code")
        // A null bundle is replaced with an empty Bundle, so the listener always gets a non-null
        // argument.
        listener?.onSuccess(bundle ?: Bundle())
    }

    override fun a(error: b_2?) {
        Logger2.d(
            "AccountServiceImpl",
            "platformErrorCode=${error?.c} platformErrorMsg=${error?.d} platformErrorDetail=${error?.e}"
        )
        // c is parsed as an integer, and a null or non-numeric value becomes -1; a null d becomes
        // "default error".
        listener?.onError(error?.c?.toIntOrNull() ?: -1, error?.d ?: "default error")
    }
}
