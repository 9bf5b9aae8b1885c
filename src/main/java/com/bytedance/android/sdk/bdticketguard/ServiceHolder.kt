/*
 * Process-wide slot for one TicketGuardBridge; getService returns null until setService has been
 * called.
 */
package com.bytedance.android.sdk.bdticketguard

object ServiceHolder {

    private var service: TicketGuardBridge? = null

    fun getService(): TicketGuardBridge? = service

    fun setService(service: TicketGuardBridge) {
        this.service = service
    }

}
