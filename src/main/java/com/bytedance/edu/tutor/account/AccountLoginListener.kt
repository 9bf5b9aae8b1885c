/*
 * Adapts an SDK response callback to SimpleCallback and AccountServiceImpl. On success it reports
 * ready, calls logout on every entry in the service's accountLoginList, and then calls
 * accountApi.a(false). On failure it forwards the error type and message.
 */
package com.bytedance.edu.tutor.account

import com.bytedance.sdk.account.a.a.c_2

internal class AccountLoginListener(
    private val callback: SimpleCallback?,
    private val service: AccountServiceImpl
) : com.bytedance.sdk.account.b_2<c_2>() {
    override fun a(response: c_2?) {
        callback?.onReady()
        // 在副本上遍历，通知每个登录监听
        service.accountLoginList.toList().forEach { it.logout() }
        service.accountApi.a(false)
    }

    override fun a(response: c_2?, type: Int) {
        // A null response or a null h becomes an empty string, so onError never receives null.
        val msg = response?.h ?: ""
        callback?.onError(type, msg)
    }
}
