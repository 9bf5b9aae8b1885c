/*
 * Passes messages straight to TicketGuardLogger through a top-level function that Java sees as the
 * static LogHelper.log.
 */
@file:JvmName("LogHelper")

package com.bytedance.android.sdk.bdticketguard.b

import com.bytedance.android.sdk.bdticketguard.TicketGuardLogger

fun log(msg: String) {
    TicketGuardLogger.log(msg)
}
