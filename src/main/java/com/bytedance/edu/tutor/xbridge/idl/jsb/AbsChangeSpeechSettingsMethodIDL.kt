/*
 * Declares the changeSpeechSettings bridge method contract, which takes one boolean,
 * needSelfControl, and answers with the errCode and reason pair shared with the TTS methods here.
 * The class is abstract with no handling code, so a subclass supplies what the flag changes.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.a.a_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsChangeSpeechSettingsMethodIDL :
    a_2<AbsChangeSpeechSettingsMethodIDL.ChangeSpeechSettingsParamModel, AbsChangeSpeechSettingsMethodIDL.ChangeSpeechSettingsResultModel>() {

    companion object {
        val extensionMetaInfo: Map<String, Any> = mapOf(
            "TicketID" to "30655"
        )
    }

    @c_2(
    a = ["needSelfControl"],
    b = ["errCode", "reason"]
    )
    override val name: String = "changeSpeechSettings"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @e
    interface ChangeSpeechSettingsParamModel : XBaseParamModel {
        @get:d(
            a = true,
            b = "needSelfControl",
            f = true
        )
        /**
         * Typed as a non-null Boolean, unlike the nullable enabled flag returned by
         * getAutoSpeechState.
         */
        val needSelfControl: Boolean
    }

    @f
    interface ChangeSpeechSettingsResultModel : XBaseResultModel {
        @get:d(
            a = true,
            b = "errCode",
            f = true
        )
        @set:d(
            a = true,
            b = "errCode",
            f = false
        )
        /**
         * errCode is nullable like reason, but its getter and setter annotations carry a = true
         * where reason's carry a = false. The same split appears in every result model here that
         * declares both properties.
         */
        var errCode: Number?

        @get:d(
            a = false,
            b = "reason",
            f = true
        )
        @set:d(
            a = false,
            b = "reason",
            f = false
        )
        var reason: String?
    }


}
