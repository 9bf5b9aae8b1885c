/*
 * Declares the openQaPanel bridge method as an abstract PRIVATE method; a subclass supplies the
 * behavior. Parameters nest three levels deep: OpenQaPanelParamModel holds biz_params, whose
 * XBridgeBeanOpenQaPanelBizParams type holds qa_biz_params, whose
 * XBridgeBeanOpenQaPanelQaBizParams type holds five string fields. The two bean types extend
 * XBaseModel rather than the param or result bases. Each nested field names its bean class in its
 * annotation, so a new nested field needs both the Kotlin type and that class reference.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsOpenQaPanelMethodIDL:
        com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsOpenQaPanelMethodIDL.OpenQaPanelParamModel, AbsOpenQaPanelMethodIDL.OpenQaPanelResultModel>() {
  @c_2(a = ["conversationId", "questionContent", "biz_params", "searchId", "resultId"], b = ["errCode", "reason"])
  override val name: String = "openQaPanel"

  override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

  @e abstract interface OpenQaPanelParamModel: XBaseParamModel {
    @get:d(a = false, b = "conversationId", f = true)
    val conversationId: String

    @get:d(a = false, b = "questionContent", f = true)
    val questionContent: String

    /**
     * The key biz_params differs from the Kotlin name bizParams, so searches and renames must
     * handle the two separately.
     */
    @get:d(a = false, b = "biz_params", c = XBridgeBeanOpenQaPanelBizParams::class, f = true)
    val bizParams: XBridgeBeanOpenQaPanelBizParams

    @get:d(a = false, b = "searchId", f = true)
    val searchId: String

    @get:d(a = false, b = "resultId", f = true)
    val resultId: String
  }

  @f abstract interface OpenQaPanelResultModel: XBaseResultModel {
    @get:d(a = true, b = "errCode", f = true)
    @set:d(a = true, b = "errCode", f = false)
    var errCode: Number

    @get:d(a = false, b = "reason", f = true)
    @set:d(a = false, b = "reason", f = false)
    var reason: String
  }

  /**
   * Every key in this bean is snake_case, such as ppt_id for pptId, unlike the camelCase keys of
   * the top-level parameters.
   */
  interface XBridgeBeanOpenQaPanelQaBizParams: XBaseModel {
    @get:d(a = true, b = "page", f = true)
    val page: String

    @get:d(a = true, b = "ppt_id", f = true)
    val pptId: String

    @get:d(a = true, b = "ppt_content", f = true)
    val pptContent: String

    @get:d(a = true, b = "item_id", f = true)
    val itemId: String

    @get:d(a = true, b = "entrance_type", f = true)
    val entranceType: String
  }

  interface XBridgeBeanOpenQaPanelBizParams: XBaseModel {
    @get:d(a = true, b = "biz_scenes", f = true)
    val bizScenes: String

    /**
     * Second level of nesting: qaBizParams sits inside the biz_params object under the key
     * qa_biz_params, and its type is named again through the class reference.
     */
    @get:d(a = true, b = "qa_biz_params", c = XBridgeBeanOpenQaPanelQaBizParams::class, f = true)
    val qaBizParams: XBridgeBeanOpenQaPanelQaBizParams
  }

  companion object {
    val extensionMetaInfo: Map<String, Any> = mapOf("TicketID" to "30619")
  }
}
