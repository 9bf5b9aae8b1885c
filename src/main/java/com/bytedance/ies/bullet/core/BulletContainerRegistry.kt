/*
 * Keeps one process-wide registry that groups containers by bid, with each group keyed by the
 * container's hashCode as a string; register creates a group on first use, and unregister removes
 * the container from every group.
 */
package com.bytedance.ies.bullet.core

import com.bytedance.ies.bullet.core.container.IBulletContainer

class BulletContainerRegistry private constructor() {
    private val containerGroups = mutableMapOf<String, MutableMap<String, IBulletContainer>>()

    companion object {
        private val instance = BulletContainerRegistry()

        fun getInstance(): BulletContainerRegistry {
            return instance
        }
    }

    fun getContainersByBid(bid: String?): MutableMap<String, IBulletContainer>? {
        return containerGroups[bid]
    }

    /**
     * A null bid registers nothing; two containers with equal hashCode in one bid share a key, so
     * the later one replaces the earlier.
     */
    fun registerContainer(bid: String?, container: IBulletContainer) {
        bid?.let {
            if (getContainersByBid(bid) == null) {
                containerGroups.put(bid, mutableMapOf())
            }
            getContainersByBid(bid)?.put("${container.hashCode()}", container)
        }
    }

    fun unregisterContainer(bid: String?, container: IBulletContainer) {
        getContainersByBid(bid)?.let {
            it.remove("${container.hashCode()}")
        }
        // Also drop the container from every other bid group
        containerGroups.entries.forEach {
            it.value.remove("${container.hashCode()}")
        }
    }
}
