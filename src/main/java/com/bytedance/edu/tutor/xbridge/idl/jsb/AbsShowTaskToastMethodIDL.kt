/*
 * Declares the showTaskToast call contract: a required list of content strings and an optional
 * showCoinIcon flag in, and a required numeric code and an optional msg out. It sets PRIVATE
 * access and binds both models as a_2's type arguments. Its result model repeats the one in
 * AbsOpenWritingBotMethodIDL, including the four-value b_2 list and the empty companion object.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsShowTaskToastMethodIDL : com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsShowTaskToastMethodIDL.ShowTaskToastParamModel, AbsShowTaskToastMethodIDL.ShowTaskToastResultModel>() {

  companion object {
    /**
     * 扩展字段
     */
    val extensionMetaInfo: Map<String, Any> = mapOf("TicketID" to "32119")
  }

  /**
   * 方法名
   */
  @field:com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2(a = ["showCoinIcon", "content"], b = ["code", "msg"])
  override val name: String = "showTaskToast"

  /**
   * 方法权限
   */
  override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

  @com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
  interface ShowTaskToastResultModel : XBaseResultModel {

    /**
     * The same four-value list and the same e = true sit on both getter and setter, so changing
     * one alone leaves the pair out of step.
     */
    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.b_2(a = [1, 0, -1, -2])
    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "code", e = true, f = true)
    @set:com.bytedance.sdk.xbridge.cn.registry.core.annotation.b_2(a = [1, 0, -1, -2])
    @set:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "code", e = true, f = false)
    var code: Number

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = false, b = "msg", f = true)
    @set:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = false, b = "msg", f = false)
    var msg: String?

    companion object
  }

  /**
   * The first array on name's field annotation lists showCoinIcon before content, which is the
   * reverse of the order the properties are declared in here.
   */
  @com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
  interface ShowTaskToastParamModel : XBaseParamModel {

    /**
     * String::class on the getter annotation matches the list's element type, which JVM generic
     * erasure drops from the runtime type of List<String>.
     */
    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "content", d = String::class, f = true)
    val content: List<String>

    /**
     * Boolean?, so null stays distinct from false.
     */
    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = false, b = "showCoinIcon", f = true)
    val showCoinIcon: Boolean?
  }
}
