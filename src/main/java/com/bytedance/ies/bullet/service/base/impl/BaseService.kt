/*
 * Base BulletService that keeps a bid and does nothing on destroy.
 */
package com.bytedance.ies.bullet.service.base.impl

import com.bytedance.ies.bullet.service.base.api.BulletService

open class BaseService : BulletService {

    private var bid: String = "default_bid"

    @JvmField
    val serviceName: String = "Service"

    companion object

    override fun setBid(bid: String) {
        this.bid = bid
    }

    /**
     * ServiceCenter is queried with the current bid, so call setBid first or "default_bid" is
     * used.
     */
    fun <T : BulletService> getService(clazz: Class<T>): T? = ServiceCenter.instance().getService(bid, clazz)

    override fun getBid(): String = bid

    override fun onDestroy() {

    }
}
