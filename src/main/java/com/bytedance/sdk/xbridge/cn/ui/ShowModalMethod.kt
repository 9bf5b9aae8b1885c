/*
 * Declares the bridge contract for x.showModal as an abstract class that fixes the name, access
 * level, and params and result models, leaving the display work to a subclass. The params give
 * required content text, an optional title and button labels, and two boolean flags that default
 * to true. The result names which of cancel, confirm or mask ended the dialog.
 */
package com.bytedance.sdk.xbridge.cn.ui

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.DefaultType
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLDefaultValue
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLMethodSchema
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLParamsModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLResultsModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLStringEnum
import com.bytedance.sdk.xbridge.cn.registry.core.base.AbstractBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class ShowModalMethod : AbstractBridgeMethod<ShowModalMethod.ShowModalParams, ShowModalMethod.ShowModalResult>() {

    /**
     * These six param names and the single result name match the IDLField names in ShowModalParams
     * and ShowModalResult below.
     */
    @field:IDLMethodSchema(
        params = ["title", "content", "showCancel", "cancelText", "confirmText", "tapMaskToDismiss"],
        results = ["action"]
    )
    private val methodName = "x.showModal"

    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PROTECT

    override val name: String get() = methodName

    companion object {
        @JvmField
        val extras: Map<String, Any> = mapOf(
            "IDLVersion" to "1002",
            "UID" to "619b34dd2e500b004f1fae8b",
            "TicketID" to "16146"
        )
    }

    @IDLParamsModel
    interface ShowModalParams : XBaseParamModel {
        /**
         * Only content is required and non-nullable; title, cancelText and confirmText may be
         * null.
         */
        @get:IDLField(required = false, name = "title", isGetter = true)
        val title: String?

        @get:IDLField(required = true, name = "content", isGetter = true)
        val content: String

        /**
         * The non-nullable Boolean relies on the annotation default of true when the caller omits
         * showCancel; tapMaskToDismiss below works the same way.
         */
        @get:IDLField(required = false, name = "showCancel", isGetter = true, defaultValue = IDLDefaultValue(type = DefaultType.BOOL, boolValue = true))
        val showCancel: Boolean

        @get:IDLField(required = false, name = "cancelText", isGetter = true)
        val cancelText: String?

        @get:IDLField(required = false, name = "confirmText", isGetter = true)
        val confirmText: String?

        @get:IDLField(required = false, name = "tapMaskToDismiss", isGetter = true, defaultValue = IDLDefaultValue(type = DefaultType.BOOL, boolValue = true))
        val tapMaskToDismiss: Boolean
    }

    @IDLResultsModel
    interface ShowModalResult : XBaseResultModel {

        /**
         * The enum options are repeated on getter and setter, so action is limited to cancel,
         * confirm or mask in both directions.
         */
        @get:IDLField(required = true, name = "action", isEnum = true, isGetter = true)
        @get:IDLStringEnum(options = ["cancel", "confirm", "mask"])
        @set:IDLField(required = true, name = "action", isEnum = true, isGetter = false)
        @set:IDLStringEnum(options = ["cancel", "confirm", "mask"])
        var action: String?

        companion object {

        }
    }
}
