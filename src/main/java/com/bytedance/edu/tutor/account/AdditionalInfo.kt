package com.bytedance.edu.tutor.account

/** What an account state carries besides the account: the visitor uid, used while signed out. */
data class AdditionalInfo(val id: Long)
