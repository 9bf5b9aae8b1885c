/*
 * Callback run on each service registration. It receives the name for named entries and null
 * otherwise.
 */
package com.bytedance.ies.stark.framework.service

interface DevToolRegistryListener {
    fun <T> onRegister(clazz: Class<out T>, service: T, name: String?)
}
