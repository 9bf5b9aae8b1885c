package com.bytedance.edu.tutor.account

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow

/**
 * Snapshot of login flag, account fields and visitor uid; outInfo is only set on logout.
 */
fun AccountService.createAccountState(outInfo: String? = null): AccountState {
    return AccountState(
        logged = isLogin(),
        accountInfo = toAccountInfo(),
        outInfo = outInfo,
        additionalInfo = AdditionalInfo(visitorUid)
    )
}

fun AccountService.toAccountInfo(): AccountInfo {
    return AccountInfo(
        id = uid,
        token = tTToken,
        secId = secID,
        region = region,
        username = userName,
        avatar = avatar,
        grade = grade
    )
}

/**
 * Emits AccountState while collected and unregisters the callback when collection ends. Null
 * scopes mean any account field change emits.
 */
fun AccountService.observeLoginState(scopes: List<String>?) = callbackFlow<AccountState> {
    val callback = AccountStateCallback(this@observeLoginState, this, scopes)
    registerLoginStateCallback(callback)
    awaitClose {
        unRegisterLoginStateCallback(callback)
    }
}

/**
 * Same lifecycle as observeLoginState, reusing the login-state registration.
 */
fun AccountService.observeAccountDelete() = callbackFlow<String> {
    val callback = AccountDeleteChannelCallback(this)
    registerLoginStateCallback(callback)
    awaitClose {
        unRegisterLoginStateCallback(callback)
    }
}
