/*
 * Process-wide request id, volatile so writes are visible across threads.
 */
package com.valreria.im.internal.network.link.impl.sami.mapper

object RequestIdHolder {
    @Volatile
    var requestId: String = ""
}
