/*
 * Declares the openFeedbackPanel bridge method as an abstract class with PRIVATE access, a
 * nine-field parameter model and a two-field result model; a concrete subclass supplies the
 * behavior. The first array on name lists the nine parameter keys in declaration order and the
 * second lists errCode and reason, so both arrays must change along with the interfaces.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.b_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.g
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsOpenFeedbackPanelMethodIDL:
        com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsOpenFeedbackPanelMethodIDL.OpenFeedbackPanelParamModel, AbsOpenFeedbackPanelMethodIDL.OpenFeedbackPanelResultModel>() {
  @c_2(a = ["feedbackType", "orientation", "resourceId", "resourceType", "searchId", "firstLabel", "traceParams", "subject", "feedbackConf"], b = ["errCode", "reason"])
  override val name: String = "openFeedbackPanel"

  override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

  @e abstract interface OpenFeedbackPanelParamModel: XBaseParamModel {
    /**
     * The second annotation lists the fourteen integers 0 through 13, while the property is a
     * Number, so it must be converted, for example with toInt(), before it is matched against
     * them.
     */
    @get:d(a = true, b = "feedbackType", e = true, f = true)
    @get:b_2(a = [0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13])
    val feedbackType: Number

    /**
     * The second annotation lists exactly two strings, portrait and landscape.
     */
    @get:d(a = true, b = "orientation", e = true, f = true)
    @get:g(a = ["portrait", "landscape"])
    val orientation: String

    @get:d(a = false, b = "resourceId", f = true)
    val resourceId: String

    @get:d(a = false, b = "resourceType", f = true)
    val resourceType: Number

    @get:d(a = false, b = "searchId", f = true)
    val searchId: String

    @get:d(a = false, b = "firstLabel", f = true)
    val firstLabel: Number

    /**
     * An untyped map whose values arrive as Any, so each reader must check a value's type before
     * using it.
     */
    @get:d(a = false, b = "traceParams", f = true)
    val traceParams: Map<String, Any>

    @get:d(a = false, b = "subject", f = true)
    val subject: Number

    @get:d(a = false, b = "feedbackConf", f = true)
    val feedbackConf: String

    companion object {}
  }

  @f abstract interface OpenFeedbackPanelResultModel: XBaseResultModel {
    @get:d(a = true, b = "errCode", f = true)
    @set:d(a = true, b = "errCode", f = false)
    var errCode: Number

    /**
     * Unlike errCode, whose getter and setter both carry a true first argument, reason carries
     * false on both.
     */
    @get:d(a = false, b = "reason", f = true)
    @set:d(a = false, b = "reason", f = false)
    var reason: String
  }

  companion object {
    val extensionMetaInfo: Map<String, Any> = mapOf("TicketID" to "36261")
  }
}
