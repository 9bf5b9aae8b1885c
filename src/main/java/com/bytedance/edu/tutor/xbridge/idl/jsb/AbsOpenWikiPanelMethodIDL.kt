/*
 * Declares the openWikiPanel bridge method as an abstract PRIVATE method that takes a single id
 * and answers with errCode and reason; a subclass supplies the behavior. The arrays on name repeat
 * these keys in order, so renaming a field means editing both the interface and that annotation.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsOpenWikiPanelMethodIDL:
        com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsOpenWikiPanelMethodIDL.OpenWikiPanelParamModel, AbsOpenWikiPanelMethodIDL.OpenWikiPanelResultModel>() {
  @c_2(a = ["id"], b = ["errCode", "reason"])
  override val name: String = "openWikiPanel"

  override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

  @e abstract interface OpenWikiPanelParamModel: XBaseParamModel {
    @get:d(a = true, b = "id", f = true)
    val id: String
  }

  @f abstract interface OpenWikiPanelResultModel: XBaseResultModel {
    @get:d(a = true, b = "errCode", f = true)
    @set:d(a = true, b = "errCode", f = false)
    var errCode: Number

    @get:d(a = false, b = "reason", f = true)
    @set:d(a = false, b = "reason", f = false)
    var reason: String
  }

  /**
   * A one-entry metadata map on the companion, readable through the class name without an
   * instance. Each sibling method declares the same key with its own value.
   */
  companion object {
    val extensionMetaInfo: Map<String, Any> = mapOf("TicketID" to "30260")
  }
}
