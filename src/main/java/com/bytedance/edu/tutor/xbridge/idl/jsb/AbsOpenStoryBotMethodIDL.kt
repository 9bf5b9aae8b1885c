/*
 * Declares the openStoryBot bridge method as an abstract PRIVATE method; a subclass supplies the
 * behavior. Of the five parameters, storyId and storySessionId carry a true first annotation
 * argument and the other three carry false, while the result returns errCode and msg. The arrays
 * on name repeat these keys in declaration order, so any field change must be mirrored there.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsOpenStoryBotMethodIDL:
        com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsOpenStoryBotMethodIDL.OpenStoryBotParamModel, AbsOpenStoryBotMethodIDL.OpenStoryBotResultModel>() {
  @c_2(a = ["storyId", "storySessionId", "questionId", "questionContent", "conversationId"], b = ["errCode", "msg"])
  override val name: String = "openStoryBot"

  override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

  @e abstract interface OpenStoryBotParamModel: XBaseParamModel {
    @get:d(a = true, b = "storyId", f = true)
    val storyId: String

    @get:d(a = true, b = "storySessionId", f = true)
    val storySessionId: String

    @get:d(a = false, b = "questionId", f = true)
    val questionId: String

    @get:d(a = false, b = "questionContent", f = true)
    val questionContent: String

    @get:d(a = false, b = "conversationId", f = true)
    val conversationId: String
  }

  /**
   * Result fields are var, with annotated getter and setter alike, so the implementing subclass
   * can assign errCode and msg.
   */
  @f abstract interface OpenStoryBotResultModel: XBaseResultModel {
    @get:d(a = true, b = "errCode", f = true)
    @set:d(a = true, b = "errCode", f = false)
    var errCode: Number

    @get:d(a = false, b = "msg", f = true)
    @set:d(a = false, b = "msg", f = false)
    var msg: String
  }

  companion object {
    val extensionMetaInfo: Map<String, Any> = mapOf("TicketID" to "31573")
  }
}
