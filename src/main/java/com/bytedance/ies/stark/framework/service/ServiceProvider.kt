/*
 * Factory that builds a service instance for the requested class.
 */
package com.bytedance.ies.stark.framework.service

interface ServiceProvider {
    fun <T> provide(clazz: Class<T>): T
}
