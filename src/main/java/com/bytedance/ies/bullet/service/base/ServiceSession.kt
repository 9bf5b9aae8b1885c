package com.bytedance.ies.bullet.service.base

import com.bytedance.ies.bullet.service.base.api.BulletService
import com.bytedance.ies.bullet.service.base.api.ServiceRequest

/**
 * A session service that reports whether it is ready and builds a BulletKit for each
 * ServiceRequest. It takes its session id, request and last URL through setters, and its tag may
 * be null.
 */
interface ServiceSession : BulletService {
    fun isReady(): Boolean

    fun createKit(serviceRequest: ServiceRequest): BulletKit

    fun getTag(): ServiceTag?

    fun setSessionId(originSchema: String)

    fun setRequest(serviceRequest: ServiceRequest)

    fun setUrl(lastUrl: String)
}
