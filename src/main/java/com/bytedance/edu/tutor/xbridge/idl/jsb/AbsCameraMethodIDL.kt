/*
 * Declares the camera bridge method contract. The parameters give a maximum count, a page name,
 * and optional image keys and scene; the result returns lists of image URIs and keys, a vlmResult
 * string, and the errCode and reason pair used across these methods. The class is abstract and
 * holds no handling code, and the nested interfaces only type the values exchanged.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.a.a_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsCameraMethodIDL :
    a_2<AbsCameraMethodIDL.CameraParamModel, AbsCameraMethodIDL.CameraResultModel>() {

    companion object {
        val extensionMetaInfo: Map<String, Any> = mapOf(
            "TicketID" to "32116"
        )
    }

    /**
     * Both lists follow the declaration order of the properties below. imgKeyList appears in each
     * list: once as an input on the parameter model and once as an output on the result model.
     */
    @com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2(
    a = ["maxCount", "pageName", "imgKeyList", "scene"],
    b = ["imgUriList", "imgKeyList", "vlmResult", "errCode", "reason"]
    )
    override val name: String = "camera"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @e
    interface CameraParamModel : XBaseParamModel {
        @get:d(
            a = true,
            b = "maxCount",
            f = true
        )
        /**
         * Number is abstract in Kotlin, so the concrete type depends on what is supplied. Convert
         * it with toInt() before using it as a count.
         */
        val maxCount: Number

        @get:d(
            a = true,
            b = "pageName",
            f = true
        )
        val pageName: String

        /**
         * The extra d = String::class argument appears only on list-typed properties and matches
         * their List<String> element type.
         */
        @get:d(
            a = false,
            b = "imgKeyList",
            d = String::class,
            f = true
        )
        val imgKeyList: List<String>?

        @get:d(
            a = false,
            b = "scene",
            f = true
        )
        val scene: String?
    }

    @f
    interface CameraResultModel : XBaseResultModel {
        @get:d(
            a = false,
            b = "imgUriList",
            d = String::class,
            f = true
        )
        @set:d(
            a = false,
            b = "imgUriList",
            d = String::class,
            f = false
        )
        var imgUriList: List<String>?

        @get:d(
            a = false,
            b = "imgKeyList",
            d = String::class,
            f = true
        )
        @set:d(
            a = false,
            b = "imgKeyList",
            d = String::class,
            f = false
        )
        var imgKeyList: List<String>?

        @get:d(
            a = false,
            b = "vlmResult",
            f = true
        )
        @set:d(
            a = false,
            b = "vlmResult",
            f = false
        )
        var vlmResult: String?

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
