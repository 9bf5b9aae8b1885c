/*
 * Login status and account data snapshot compared by AccountStateCallback.
 */
package com.bytedance.edu.tutor.account

data class AccountState(
    val logged: Boolean,
    val accountInfo: AccountInfo?,
    val outInfo: String?,
    val additionalInfo: AdditionalInfo
)
