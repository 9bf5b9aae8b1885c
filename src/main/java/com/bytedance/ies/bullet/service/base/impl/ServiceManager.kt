/*
 * Keeps BulletService instances by class-name key under one bid, and is built only through
 * Builder. register and mergeFrom give incoming services this bid, but services copied from the
 * Builder in the constructor are not given it.
 */
package com.bytedance.ies.bullet.service.base.impl

import com.bytedance.ies.bullet.service.base.api.BulletService
import java.util.concurrent.ConcurrentHashMap

class ServiceManager private constructor() {
    class Builder {
        @JvmField
        val services: ConcurrentHashMap<String, BulletService> = ConcurrentHashMap()
        @JvmField
        var bid: String = "default_bid"

        fun setBid(bid: String) = apply {
            this.bid = bid
        }

        fun build() = ServiceManager(this)
    }

    private constructor(builder: Builder) : this() {
        bid = builder.bid
        services.putAll(builder.services)
    }


    private val services: ConcurrentHashMap<String, BulletService> = ConcurrentHashMap()

    private lateinit var bid: String

    fun register(clazzName: String, serviceInst: BulletService) {
        // A different instance under the same key is destroyed before it is replaced, while
        // registering the same instance again leaves it alive.
        services[clazzName]?.takeIf { it !== serviceInst }?.onDestroy()
        serviceInst.setBid(bid)
        services[clazzName] = serviceInst
    }

    fun getServiceNames(): List<String> = ArrayList<String>().apply {
        services.forEach {
            add(it.key)
        }
    }

    fun getService(clazzName: String): BulletService? {
        return services[clazzName]
    }

    /**
     * Goes through register, so the other manager's services get this bid and may destroy ours
     * under the same key.
     */
    fun mergeFrom(other: ServiceManager) {
        other.services.forEach {
            register(it.key, it.value)
        }
    }
}
