/*
 * Waits five seconds, then calls historyRequest's onTimeout if lastQuery is still null.
 */
package com.bytedance.edu.tutor.im.common

import kotlinx.coroutines.delay

internal suspend fun BaseIMViewModel.delayedConnectionCheck() {
    delay(5_000L)
    if (lastQuery == null) historyRequest?.onTimeout()
}
