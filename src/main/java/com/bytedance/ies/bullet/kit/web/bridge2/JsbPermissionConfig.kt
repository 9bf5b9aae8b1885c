/*
 * Describes bridge permission settings: enable switches, a schema and host, white, black, safe and
 * unsafe domain lists, and optional URL checker, configurator, auth priorities and block checker.
 */
package com.bytedance.ies.bullet.kit.web.bridge2

import com.bytedance.ies.web.jsbridge2.IBridgePermissionConfigurator
import com.bytedance.sdk.xbridge.cn.protocol.auth.AuthPriority
import com.bytedance.sdk.xbridge.cn.protocol.auth.AuthType

interface JsbPermissionConfig {
    /**
     * A nullable result lets an implementation report "no setting", which differs from an explicit
     * true or false.
     */
    fun isEnabled():Boolean?
    fun isEnabledFor(url: String): Boolean?
    val schema: String
    val host: String
    val whiteList: List<String>
    val blackList: List<String>
    val safeDomains: List<String>
    val unsafeDomains: List<String>
    val checker: PermissionChecker?
    val configurator: IBridgePermissionConfigurator.PermissionConfig?
    val priorities: MutableMap<AuthType, AuthPriority>?
    val methodChecker: JsbBlockChecker?

    interface PermissionChecker {
        fun isAllowed(url: String): Boolean
        fun isAllowedFor(url: String, host: String): Boolean

    }
}
