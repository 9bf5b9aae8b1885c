/*
 * Declares the bridge contract for x.showActionSheet without implementing it. The abstract class
 * fixes the method name, access level, and the params and result model interfaces, and a subclass
 * supplies the behaviour. Callers pass an optional title and subtitle plus a required list of
 * actions, each with its own text and a type of default or warn. The result says dismiss or
 * select, with an index in detail.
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
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class ShowActionSheetMethod : AbstractBridgeMethod<ShowActionSheetMethod.ShowActionSheetParams, ShowActionSheetMethod.ShowActionSheetResult>() {

    /**
     * The params and results arrays name the same wire fields as the IDLField names declared in
     * the model interfaces below.
     */
    @field:IDLMethodSchema(
        params = ["title", "subtitle", "actions"],
        results = ["action", "detail"]
    )
    private val methodName = "x.showActionSheet"

    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PROTECT

    override val name: String get() = methodName

    companion object {
        @JvmField
        val extras: Map<String, Any> = mapOf(
            "TicketID" to "16545"
        )
    }

    /**
     * Field names and required flags come from the IDLField annotations on the getters. The
     * actions field is marked required even though its Kotlin type is nullable, so the annotation
     * carries that rule. Each element is read as ActionSheetAction through nestedClassType.
     */
    @IDLParamsModel
    interface ShowActionSheetParams : XBaseParamModel {

        @get:IDLField(required = false, name = "title", isGetter = true)
        val title: String?

        @get:IDLField(required = false, name = "subtitle", isGetter = true)
        val subtitle: String?

        @get:IDLField(required = true, name = "actions", nestedClassType = ActionSheetAction::class, isGetter = true)
        val actions: List<ActionSheetAction>?
    }

    @IDLResultsModel
    interface ShowActionSheetResult : XBaseResultModel {

        /**
         * The same IDLField and enum options sit on both getter and setter, so reading and writing
         * action use the same options.
         */
        @get:IDLField(required = true, name = "action", isEnum = true, isGetter = true)
        @get:IDLStringEnum(options = ["dismiss", "select"])
        @set:IDLField(required = true, name = "action", isEnum = true, isGetter = false)
        @set:IDLStringEnum(options = ["dismiss", "select"])
        var action: String?

        @get:IDLField(required = false, name = "detail", nestedClassType = ActionSheetDetail::class, isGetter = true)
        @set:IDLField(required = false, name = "detail", nestedClassType = ActionSheetDetail::class, isGetter = false)
        var detail: ActionSheetDetail?

        companion object {
        }
    }

    interface ActionSheetAction : XBaseModel {
        /**
         * When type is absent, the annotation default "default" applies, and only "default" or
         * "warn" are listed as options.
         */
        @get:IDLField(required = false, name = "title", isGetter = true)
        val title: String?

        @get:IDLField(required = false, name = "subtitle", isGetter = true)
        val subtitle: String?

        @get:IDLField(required = true, name = "type", isEnum = true, isGetter = true, defaultValue = IDLDefaultValue(type = DefaultType.STRING, stringValue = "default"))
        @get:IDLStringEnum(options = ["default", "warn"])
        val type: String?

        companion object {
        }
    }

    interface ActionSheetDetail : XBaseModel {
        /**
         * The required index is typed as Number, not Int, and is readable and writable through the
         * IDLField annotations.
         */
        @get:IDLField(required = true, name = "index", isGetter = true)
        @set:IDLField(required = true, name = "index", isGetter = false)
        var index: Number?
    }

}
