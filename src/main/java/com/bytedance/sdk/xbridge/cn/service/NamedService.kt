/*
 * Declares a service that reports its name through getServiceName.
 */
package com.bytedance.sdk.xbridge.cn.service

interface NamedService {

    fun getServiceName():String
}
