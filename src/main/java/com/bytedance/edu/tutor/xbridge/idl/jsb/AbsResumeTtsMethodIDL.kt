/*
 * Declares the resumeTts call contract, with the same shape as AbsPauseTtsMethodIDL: one required
 * ttsId string as input, and errCode plus an optional reason as output. It sets PRIVATE access and
 * binds both models as a_2's type arguments.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsResumeTtsMethodIDL : com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsResumeTtsMethodIDL.ResumeTtsParamModel, AbsResumeTtsMethodIDL.ResumeTtsResultModel>() {

  companion object {
    /**
     * 扩展字段
     */
    val extensionMetaInfo: Map<String, Any> = mapOf("TicketID" to "30366")
  }

  /**
   * 方法名
   */
  @field:com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2(a = ["ttsId"], b = ["errCode", "reason"])
  override val name: String = "resumeTts"

  /**
   * 方法权限
   */
  override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

  @com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
  interface ResumeTtsResultModel : XBaseResultModel {

    /**
     * Non-null Number, so an Int and a Double both satisfy it; read it through toInt() or similar
     * rather than casting to one subclass.
     */
    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "errCode", f = true)
    @set:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "errCode", f = false)
    var errCode: Number

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = false, b = "reason", f = true)
    @set:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = false, b = "reason", f = false)
    var reason: String?
  }

  @com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
  interface ResumeTtsParamModel : XBaseParamModel {

    /**
     * Declared as a val, so an implementation supplies ttsId, but this contract gives no way to
     * change it.
     */
    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "ttsId", f = true)
    val ttsId: String
  }
}
