/*
 * Declares the quickVerifyParentMode call contract: an empty parameter model, a result model
 * holding one verified flag, PRIVATE access, and both models bound as a_2's type arguments.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsQuickVerifyParentModeMethodIDL : com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsQuickVerifyParentModeMethodIDL.QuickVerifyParentModeParamModel, AbsQuickVerifyParentModeMethodIDL.QuickVerifyParentModeResultModel>() {

  companion object {
    /**
     * 扩展字段
     */
    val extensionMetaInfo: Map<String, Any> = mapOf("TicketID" to "33940")
  }

  /**
   * 方法名
   */
  @field:com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2(a = [""], b = ["verified"])
  override val name: String = "quickVerifyParentMode"

  /**
   * 方法权限
   */
  override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

  @com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
  interface QuickVerifyParentModeResultModel : XBaseResultModel {

    /**
     * Boolean? leaves three states: true, false or null. The setter annotation matches the
     * getter's except that f is false.
     */
    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "verified", f = true)
    @set:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "verified", f = false)
    var verified: Boolean?
  }

  /**
   * Declares no properties, so this parameter model adds nothing to XBaseParamModel.
   */
  @com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
  interface QuickVerifyParentModeParamModel : XBaseParamModel
}
