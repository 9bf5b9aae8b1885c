/*
 * Declares the openWritingBot call contract and holds no logic beyond constant initializers. The
 * abstract class binds a parameter model and a result model as a_2's type arguments, and fixes the
 * name string and PRIVATE access. Parameters are read-only vals, while the result properties are
 * vars, so they can be written as well as read. The arrays on name's field annotation list the
 * parameter keys, then the result keys, in the order the two interfaces declare them.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

/**
 * Abstract, so only a concrete subclass can be instantiated; that subclass inherits name, access
 * and both model types from here.
 */
abstract class AbsOpenWritingBotMethodIDL : com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsOpenWritingBotMethodIDL.OpenWritingBotParamModel, AbsOpenWritingBotMethodIDL.OpenWritingBotResultModel>() {

  /**
   * Initialized once with the companion; mapOf yields a read-only map holding one string entry.
   */
  companion object {
    /**
     * 扩展字段
     */
    val extensionMetaInfo: Map<String, Any> = mapOf("TicketID" to "33500")
  }

  /**
   * 方法名
   */
  @field:com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2(a = ["writingRecordId", "entryId", "conversationId", "essayTopic", "messageContent", "placeholder", "isInputFocus", "syncEssayId", "pageName"], b = ["code", "msg"])
  override val name: String = "openWritingBot"

  /**
   * 方法权限
   */
  override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

  @com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
  interface OpenWritingBotResultModel : XBaseResultModel {

    /**
     * Getter and setter carry the same four-value list and d annotations that differ only in f, so
     * an edit to one side leaves the other unchanged. Number admits Int, Double or any other
     * numeric subclass, so read it through toInt() or a similar conversion.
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
   * Of the nine properties, only writingRecordId, entryId and essayTopic are non-null with a set
   * to true; the rest are nullable. isInputFocus is Boolean?, so null stays distinct from false.
   */
  @com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
  interface OpenWritingBotParamModel : XBaseParamModel {

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "writingRecordId", f = true)
    val writingRecordId: String

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "entryId", f = true)
    val entryId: String

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = false, b = "conversationId", f = true)
    val conversationId: String?

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "essayTopic", f = true)
    val essayTopic: String

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = false, b = "messageContent", f = true)
    val messageContent: String?

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = false, b = "placeholder", f = true)
    val placeholder: String?

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = false, b = "isInputFocus", f = true)
    val isInputFocus: Boolean?

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = false, b = "syncEssayId", f = true)
    val syncEssayId: String?

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = false, b = "pageName", f = true)
    val pageName: String?
  }
}
