/*
 * Immutable snapshot of an account's identity and profile fields, built by toAccountInfo.
 */
package com.bytedance.edu.tutor.account

data class AccountInfo(
    val id: Long,
    val token: String,
    val secId: String?,
    val region: Int?,
    val username: String,
    val avatar: String,
    val grade: String
)
