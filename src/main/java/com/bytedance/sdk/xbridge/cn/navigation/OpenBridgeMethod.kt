/*
 * Declares the x.open bridge call and leaves its handling to subclasses. schema is the only
 * required parameter. replace, firstClose and useSysBrowser default to false, replaceType defaults
 * to onlyCloseAfterOpenSucceed, and extra is an optional map. The result is empty and the access
 * level is protect.
 */
package com.bytedance.sdk.xbridge.cn.navigation

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.DefaultType
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.DefaultValue
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.MethodName
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.ParamField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.ParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.ResultModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.StringEnum
import com.bytedance.sdk.xbridge.cn.registry.core.base.AbsIDLBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class OpenBridgeMethod : AbsIDLBridgeMethod<OpenBridgeMethod.OpenParams, OpenBridgeMethod.OpenResult>() {

    companion object {

        @JvmField
        val defaultParams: Map<String, Any> = mapOf(
            "IDLVersion" to "1012",
            "UID" to "61433f75cd5b1d003b49e913",
            "TicketID" to "15948"
        )

    }

    /**
     * The params list names all six OpenParams keys in their declaration order.
     */
    @field:MethodName(params = ["schema", "replace", "firstClose", "useSysBrowser", "replaceType", "extra"])
    override val name: String = "x.open"

    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PROTECT

    @ParamModel
    interface OpenParams : XBaseParamModel {
        @get:ParamField(required = true, keyPath = "schema", isGetter = true)
        val schema: String

        /**
         * This getter is non-null even though the key is optional, because the declared default
         * supplies false when the key is missing. firstClose and useSysBrowser follow the same
         * rule.
         */
        @get:ParamField(required = false, keyPath = "replace", isGetter = true, defaultValue = DefaultValue(type = DefaultType.BOOL, boolValue = false))
        val replace: Boolean

        @get:ParamField(required = false, keyPath = "firstClose", isGetter = true, defaultValue = DefaultValue(type = DefaultType.BOOL, boolValue = false))
        val firstClose: Boolean

        @get:ParamField(required = false, keyPath = "useSysBrowser", isGetter = true, defaultValue = DefaultValue(type = DefaultType.BOOL, boolValue = false))
        val useSysBrowser: Boolean

        /**
         * isEnum together with StringEnum declares the three accepted strings. A missing key takes
         * the default onlyCloseAfterOpenSucceed, which is one of them.
         */
        @get:ParamField(required = false, keyPath = "replaceType", isEnum = true, isGetter = true, defaultValue = DefaultValue(type = DefaultType.STRING, stringValue = "onlyCloseAfterOpenSucceed"))
        @get:StringEnum(values = ["alwaysCloseAfterOpen", "alwaysCloseBeforeOpen", "onlyCloseAfterOpenSucceed"])
        val replaceType: String

        /**
         * No default is declared here, so unlike the flags above this getter is nullable and a
         * missing key reads as null.
         */
        @get:ParamField(required = false, keyPath = "extra", isGetter = true)
        val extra: Map<String, Any>?

        companion object

    }

    /**
     * The result model has no fields, so only success or failure goes back to the caller.
     */
    @ResultModel
    interface OpenResult : XBaseResultModel {

    }

}
