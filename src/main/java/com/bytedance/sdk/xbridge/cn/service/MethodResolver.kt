package com.bytedance.sdk.xbridge.cn.service

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod

/**
 * Both arguments are nullable, so implementations must cope with a missing namespace or name.
 */
interface MethodResolver {

    /**
     * 方法查找
     * @param ns 方法所属的namespace
     * @param methodName 方法名
     * @return 如果查找不到，返回null; 否则返回找到的方法
     */
    fun findMethod(ns: String?, methodName: String?): IDLXBridgeMethod?
}
