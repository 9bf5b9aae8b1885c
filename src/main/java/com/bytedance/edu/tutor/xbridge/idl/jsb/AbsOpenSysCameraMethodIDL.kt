/*
 * Declares the openSysCamera bridge method as an abstract PRIVATE method; a subclass supplies the
 * behavior. It takes a type string and a selectCount number and answers with an image list, and
 * the arrays on name repeat these keys, so any change must be mirrored there.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsOpenSysCameraMethodIDL:
        com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsOpenSysCameraMethodIDL.OpenSysCameraParamModel, AbsOpenSysCameraMethodIDL.OpenSysCameraResultModel>() {
  @c_2(a = ["type", "selectCount"], b = ["image"])
  override val name: String = "openSysCamera"

  override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

  @e abstract interface OpenSysCameraParamModel: XBaseParamModel {
    @get:d(a = true, b = "type", f = true)
    val type: String

    @get:d(a = false, b = "selectCount", f = true)
    val selectCount: Number
  }

  @f abstract interface OpenSysCameraResultModel: XBaseResultModel {
    /**
     * The only nullable field among these models, so a result may leave image null rather than an
     * empty list, and readers must handle both cases. String::class names the element type that
     * the erased List<String> cannot reveal at runtime.
     */
    @get:d(a = false, b = "image", d = String::class, f = true)
    @set:d(a = false, b = "image", d = String::class, f = false)
    var image: List<String>?
  }

  companion object {
    val extensionMetaInfo: Map<String, Any> = mapOf("TicketID" to "37545")
  }
}
