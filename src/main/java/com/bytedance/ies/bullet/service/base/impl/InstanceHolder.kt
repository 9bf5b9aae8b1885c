/*
 * Holds a fixed value and returns that same value from every get.
 */
package com.bytedance.ies.bullet.service.base.impl

import com.bytedance.ies.bullet.service.base.api.ServiceHolder

class InstanceHolder<T> constructor(@JvmField val value: T) : ServiceHolder<T> {

    override fun get(): T = value
}
