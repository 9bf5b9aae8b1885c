/*
 * Declares the bridge contract for x.showToast as an abstract class, leaving the display to a
 * subclass. Callers must pass a message and may add a type, a duration, a preset icon or a custom
 * icon. The result model declares no fields of its own.
 */
package com.bytedance.sdk.xbridge.cn.ui

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLMethodSchema
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLParamsModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLResultsModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLStringEnum
import com.bytedance.sdk.xbridge.cn.registry.core.base.AbstractBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

/**
 * 「弹出消息提示框」
 */
abstract class ShowToastMethod : AbstractBridgeMethod<ShowToastMethod.ShowToastParams, ShowToastMethod.ShowToastResult>() {

    /**
     * These five param names match the IDLField names declared in ShowToastParams.
     */
    @field:IDLMethodSchema(
        params = ["message", "type", "duration", "icon", "customIcon"],
        results = [""]
    )
    private val methodName = "x.showToast"

    /**
     * The type of access is inferred from its initializer as IDLXBridgeMethod.Access.
     */
    override val access = IDLXBridgeMethod.Access.PROTECT

    override val name: String get() = methodName

    companion object {
        @JvmField
        val extras: Map<String, Any> = mapOf(
            "TicketID" to "15577"
        )
    }

    /**
     * 「入参」
     */
    @IDLParamsModel
    interface ShowToastParams : XBaseParamModel {
        /**
         * message is the only required param and is non-nullable; every other field may be null
         * and has no default.
         */
        @get:IDLField(required = true, name = "message", isGetter = true)
        val message: String

        /**
         * type allows only error or success, while icon also allows warn, so the two enums differ
         * by one option.
         */
        @get:IDLField(required = false, name = "type", isEnum = true, isGetter = true)
        @get:IDLStringEnum(options = ["error", "success"])
        val type: String?

        @get:IDLField(required = false, name = "duration", isGetter = true)
        val duration: Number?

        @get:IDLField(required = false, name = "icon", isEnum = true, isGetter = true)
        @get:IDLStringEnum(options = ["error", "success", "warn"])
        val icon: String?

        @get:IDLField(required = false, name = "customIcon", isGetter = true)
        val customIcon: String?

        companion object {
        }
    }

    /**
     * 「出参」
     */
    @IDLResultsModel
    interface ShowToastResult : XBaseResultModel
}
