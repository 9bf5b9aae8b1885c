/*
 * Declares the containerDataUpdate bridge method contract, which takes a containerID and a
 * free-form params map and returns a result model with no properties. It is the only one among
 * these methods set to PUBLIC access; all the others are PRIVATE. The class is abstract and holds
 * no handling code.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.a.a_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsContainerDataUpdateMethodIDL :
    a_2<AbsContainerDataUpdateMethodIDL.ContainerDataUpdateParamModel, AbsContainerDataUpdateMethodIDL.ContainerDataUpdateResultModel>() {

    companion object {
        val extensionMetaInfo: Map<String, Any> = mapOf(
            "TicketID" to "40272"
        )
    }

    @com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2(
    a = ["containerID", "params"]
    )
    override val name: String = "containerDataUpdate"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PUBLIC

    @e
    interface ContainerDataUpdateParamModel : XBaseParamModel {
        @get:d(
            a = true,
            b = "containerID",
            f = true
        )
        val containerID: String?

        @get:d(
            a = true,
            b = "params",
            f = true
        )
        /**
         * Map values are typed Any?, so entries may be null and may be of any type. A handler must
         * check each value's type before casting it.
         */
        val params: Map<String, Any?>
    }

    @f
    interface ContainerDataUpdateResultModel : XBaseResultModel {
    }


}
