/*
 * Declares the setAutoSpeechState call contract: one required enable flag in and an empty result
 * model out, with PRIVATE access and both models bound as a_2's type arguments.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsSetAutoSpeechStateMethodIDL : com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsSetAutoSpeechStateMethodIDL.SetAutoSpeechStateParamModel, AbsSetAutoSpeechStateMethodIDL.SetAutoSpeechStateResultModel>() {

  companion object {
    /**
     * 扩展字段
     */
    val extensionMetaInfo: Map<String, Any> = mapOf("TicketID" to "34051")
  }

  /**
   * 方法名
   */
  @field:com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2(a = ["enable"])
  override val name: String = "setAutoSpeechState"

  /**
   * 方法权限
   */
  override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

  /**
   * Declares no properties; to match, the annotation on name's field gives only the parameter
   * array and omits a result array.
   */
  @com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
  interface SetAutoSpeechStateResultModel : XBaseResultModel

  @com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
  interface SetAutoSpeechStateParamModel : XBaseParamModel {

    /**
     * Non-null Boolean, so only true or false can be supplied, never null.
     */
    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "enable", f = true)
    val enable: Boolean
  }
}
