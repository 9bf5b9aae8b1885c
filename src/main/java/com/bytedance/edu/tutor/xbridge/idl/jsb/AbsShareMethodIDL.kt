/*
 * Declares the share call contract. Of its seven parameters, channel, contentType and content are
 * required strings, and title, desc, iconType and icon are optional; it also has three required
 * result fields. Both models are a_2's type arguments and access is PRIVATE. The arrays on name's
 * field annotation list the parameter keys, then the result keys, in declaration order. channel
 * appears in both arrays and in both interfaces.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsShareMethodIDL : com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsShareMethodIDL.ShareParamModel, AbsShareMethodIDL.ShareResultModel>() {

  companion object {
    /**
     * 扩展字段
     */
    val extensionMetaInfo: Map<String, Any> = mapOf("TicketID" to "37548")
  }

  /**
   * 方法名
   */
  @field:com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2(a = ["channel", "contentType", "content", "title", "desc", "iconType", "icon"], b = ["channel", "status", "msg"])
  override val name: String = "share"

  /**
   * 方法权限
   */
  override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

  /**
   * All three properties are non-null with a set to true, so unlike the msg in
   * AbsOpenWritingBotMethodIDL, msg here cannot be null.
   */
  @com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
  interface ShareResultModel : XBaseResultModel {

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "channel", f = true)
    @set:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "channel", f = false)
    var channel: String

    /**
     * Number admits any numeric subclass; unlike the code fields elsewhere, no b_2 list of values
     * is attached here.
     */
    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "status", f = true)
    @set:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "status", f = false)
    var status: Number

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "msg", f = true)
    @set:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "msg", f = false)
    var msg: String
  }

  @com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
  interface ShareParamModel : XBaseParamModel {

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "channel", f = true)
    val channel: String

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "contentType", f = true)
    val contentType: String

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "content", f = true)
    val content: String

    /**
     * This and the three parameters after it are nullable, with a set to false, so null is a valid
     * value for each.
     */
    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = false, b = "title", f = true)
    val title: String?

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = false, b = "desc", f = true)
    val desc: String?

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = false, b = "iconType", f = true)
    val iconType: String?

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = false, b = "icon", f = true)
    val icon: String?
  }
}
