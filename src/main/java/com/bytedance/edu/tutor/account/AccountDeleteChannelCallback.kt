/*
 * Forwards each account-delete release event to a coroutine channel as one fixed string, without
 * suspending.
 */
package com.bytedance.edu.tutor.account

import kotlinx.coroutines.channels.SendChannel

class AccountDeleteChannelCallback(producer: SendChannel<in String>): AccountDeleteListener {
    private val channel: SendChannel<in String> = producer

    override fun onRelease() {
        channel.trySend("account_delete")
    }

}
