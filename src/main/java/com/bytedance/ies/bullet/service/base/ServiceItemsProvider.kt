package com.bytedance.ies.bullet.service.base

import com.bytedance.ies.bullet.service.base.api.ServiceLifecycle

/**
 * A lifecycle-aware source of ServiceItem entries, returned as a read-only List.
 */
interface ServiceItemsProvider : ServiceLifecycle {
    fun getItems(): List<ServiceItem>
}
