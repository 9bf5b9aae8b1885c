// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.permission.base): the declaration of x.requestPermission: the permission (and album access level) a page asks for, and the status it gets back.
package com.bytedance.sdk.xbridge.cn.permission.base

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.a.a_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLField
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbstractPermissionMethod : a_2<AbstractPermissionMethod.PermissionParams, AbstractPermissionMethod.PermissionResult>() {
    override val name: String = "x.requestPermission"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PROTECT

    interface PermissionParams : XBaseParamModel {
        @get:IDLField(required = true, name = "permission")
        val permission: String?

        @get:IDLField(name = "accessLevel")
        val accessLevel: String?
    }

    interface PermissionResult : XBaseResultModel {
        @get:IDLField(name = "status")
        @set:IDLField(name = "status")
        var status: String?

        @get:IDLField(name = "locationStatus")
        @set:IDLField(name = "locationStatus")
        var locationStatus: String?
    }
}
