/*
 * Declares the openPraiseDialog bridge method as an abstract PRIVATE method whose only parameter
 * is pageName; a concrete subclass supplies the behavior. Unlike its siblings, the annotation on
 * name carries only the parameter key array, matching a result model that declares no fields of
 * its own.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsOpenPraiseDialogMethodIDL:
        com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsOpenPraiseDialogMethodIDL.OpenPraiseDialogParamModel, AbsOpenPraiseDialogMethodIDL.OpenPraiseDialogResultModel>() {
  @c_2(a = ["pageName"])
  override val name: String = "openPraiseDialog"

  override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

  @e abstract interface OpenPraiseDialogParamModel: XBaseParamModel {
    @get:d(a = true, b = "pageName", f = true)
    val pageName: String
  }

  /**
   * Empty, so any result data comes only from what XBaseResultModel itself declares.
   */
  @f abstract interface OpenPraiseDialogResultModel: XBaseResultModel {}

  companion object {
    val extensionMetaInfo: Map<String, Any> = mapOf("TicketID" to "33402")
  }
}
