/*
 * Declares the pauseTts call contract: one required ttsId string in, and errCode plus an optional
 * reason out. It sets PRIVATE access and binds both models as a_2's type arguments. The keys
 * listed on name's field annotation match the two interfaces' property names in order.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsPauseTtsMethodIDL : com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsPauseTtsMethodIDL.PauseTtsParamModel, AbsPauseTtsMethodIDL.PauseTtsResultModel>() {

  companion object {
    /**
     * 扩展字段
     */
    val extensionMetaInfo: Map<String, Any> = mapOf("TicketID" to "30365")
  }

  /**
   * 方法名
   */
  @field:com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2(a = ["ttsId"], b = ["errCode", "reason"])
  override val name: String = "pauseTts"

  /**
   * 方法权限
   */
  override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

  @com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
  interface PauseTtsResultModel : XBaseResultModel {

    /**
     * Non-null and typed Number, so any numeric subclass satisfies it; its getter and setter
     * annotations differ only in f.
     */
    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "errCode", f = true)
    @set:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "errCode", f = false)
    var errCode: Number

    /**
     * Nullable, matching a set to false on both of its annotations.
     */
    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = false, b = "reason", f = true)
    @set:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = false, b = "reason", f = false)
    var reason: String?
  }

  @com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
  interface PauseTtsParamModel : XBaseParamModel {

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "ttsId", f = true)
    val ttsId: String
  }
}
