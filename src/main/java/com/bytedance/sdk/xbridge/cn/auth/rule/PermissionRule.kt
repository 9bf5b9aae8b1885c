package com.bytedance.sdk.xbridge.cn.auth.rule

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod

/**
 * @Desc: 权限-基本信息bean
 */
data class PermissionRule(
    var access: IDLXBridgeMethod.Access =
        IDLXBridgeMethod.Access.PUBLIC,

    /**
     * 包括哪些方法
     */
    var includedMethods: MutableSet<String> = mutableSetOf(),
    /**
     * 排除哪些方法
     */
    var excludedMethods: MutableSet<String> = mutableSetOf()
)
