// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn): keeps the param and result model classes each method class declares.
package com.bytedance.sdk.xbridge.cn

import java.util.concurrent.ConcurrentHashMap

object BridgeRegistry {
    private val descriptors = ConcurrentHashMap<Class<*>, BridgeMethodDescriptor>()

    fun registerMethod(methodClass: Class<*>, descriptor: BridgeMethodDescriptor) {
        descriptors[methodClass] = descriptor
    }

    /** The short name under which handlers register their models. */
    fun register(methodClass: Class<*>, descriptor: BridgeMethodDescriptor) = registerMethod(methodClass, descriptor)

    fun descriptorOf(methodClass: Class<*>): BridgeMethodDescriptor? = descriptors[methodClass]
}
