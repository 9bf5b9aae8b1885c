/*
 * Declares the wikiDetailReady bridge method with private access: two optional keys, wikiID and
 * ready, come in, and the result model adds no fields of its own.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

/**
 * A wiki detail page tells its popup that it is ready, with the wiki it shows.
 */
abstract class AbsWikiDetailReadyMethodIDL :
    com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsWikiDetailReadyMethodIDL.WikiDetailReadyParamModel, AbsWikiDetailReadyMethodIDL.WikiDetailReadyResultModel>() {
    /**
     * The annotation lists both param keys in the order the model declares them.
     */
    @c_2(a = ["wikiID", "ready"])
    override val name: String = "wikiDetailReady"

    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @e
    interface WikiDetailReadyParamModel : XBaseParamModel {
        /**
         * Both getters are nullable, so the page may leave out either key; the annotation's first
         * argument is false here, where the user-info method's is true.
         */
        @get:d(a = false, b = "wikiID", f = true)
        val wikiID: String?

        @get:d(a = false, b = "ready", f = true)
        val ready: Boolean?
    }

    @f
    interface WikiDetailReadyResultModel : XBaseResultModel
}
