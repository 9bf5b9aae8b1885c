/*
 * Declares the x.scanCode bridge contract. It has a parameter model and an untyped Any result,
 * with the results listed only as the single key "result". Subclasses supply handle, reading
 * cameraOnly and autoJump from the annotated parameter interface.
 */
package com.bytedance.sdk.xbridge.cn.methods

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.DefaultType
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLDefaultValue
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLMethodFields
import com.bytedance.sdk.xbridge.cn.registry.core.base.IDLMethodBase
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel

abstract class ScanCodeMethod : IDLMethodBase<ScanCodeMethod.ScanCodeParams, Any>() {

    @com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLParamModel
    interface ScanCodeParams : XBaseParamModel {

        /**
         * cameraOnly is optional but non-null, and its declared default is false, so an absent key
         * reads as false.
         */
        @get:IDLField(required = false,
                keyPath = "cameraOnly",
                isGetter = true,
                defaultValue = IDLDefaultValue(type = DefaultType.BOOL,
                        boolValue = false))
        val cameraOnly: Boolean

        /**
         * autoJump has no default and is nullable, so an absent key stays null rather than false.
         */
        @get:IDLField(required = false,
                keyPath = "autoJump",
                isGetter = true)
        val autoJump: Boolean?

    }

    companion object {

        @JvmField
        val defaultParams: Map<String, Any> = mapOf(
            "TicketID" to "23524"
        )
    }

    /**
     * The result key "result" does not come from any result interface, because the result type is
     * Any.
     */
    @field:IDLMethodFields(params = ["cameraOnly", "autoJump"],
                results = ["result"])
    override val name: String = "x.scanCode"

    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PROTECT

}
