package com.bytedance.ies.bullet.service.base

import com.bytedance.ies.bullet.service.base.api.BulletService

/**
 * A service that stores a BulletEvent and reports a ServiceStatus, which may be null.
 */
interface ServiceBridge : BulletService {
    fun setInfo(bulletEvent: BulletEvent)
    fun getInfo(): ServiceStatus?
}
