package com.bytedance.edu.tutor.account

import kotlinx.coroutines.channels.s

/**
 * Each release hands the fixed string account_delete to the given producer.
 */
class AccountDeleteChannelCallback(producer: s<in String>): AccountDeleteListener {
    private val channel: s<in String> = producer

    override fun onRelease() {
        channel.c_("account_delete")
    }

}
