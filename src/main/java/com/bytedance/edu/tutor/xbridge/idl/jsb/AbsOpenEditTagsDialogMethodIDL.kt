/*
 * Declares the contract of a bridge method named openEditTagsDialog but not its behavior, which a
 * concrete subclass supplies. The abstract class fixes the name and PRIVATE access, and its two
 * nested interfaces describe the incoming parameters and the outgoing result. The two string
 * arrays annotated on name repeat the parameter keys and the result keys in declaration order, so
 * adding or renaming a field means editing both places.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsOpenEditTagsDialogMethodIDL:
        com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsOpenEditTagsDialogMethodIDL.OpenEditTagsDialogParamModel, AbsOpenEditTagsDialogMethodIDL.OpenEditTagsDialogResultModel>() {
  @c_2(a = ["searchIdList", "subject", "grade", "term", "tagIdList", "bookId"], b = ["errCode", "msg"])
  override val name: String = "openEditTagsDialog"

  override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

  @e abstract interface OpenEditTagsDialogParamModel: XBaseParamModel {
    /**
     * JVM generics are erased, so List<String> alone does not reveal its element type at runtime;
     * the annotation names String::class alongside it, as it does for tagIdList.
     */
    @get:d(a = true, b = "searchIdList", d = String::class, f = true)
    val searchIdList: List<String>

    /**
     * Typed Number, not Int, so a reader converts it, for example with toInt(), before comparing;
     * the same holds for grade and term.
     */
    @get:d(a = false, b = "subject", f = true)
    val subject: Number

    @get:d(a = false, b = "grade", f = true)
    val grade: Number

    @get:d(a = false, b = "term", f = true)
    val term: Number

    @get:d(a = false, b = "tagIdList", d = String::class, f = true)
    val tagIdList: List<String>

    @get:d(a = false, b = "bookId", f = true)
    val bookId: String
  }

  @f abstract interface OpenEditTagsDialogResultModel: XBaseResultModel {
    @get:d(a = true, b = "errCode", f = true)
    @set:d(a = true, b = "errCode", f = false)
    var errCode: Number

    @get:d(a = true, b = "msg", f = true)
    @set:d(a = true, b = "msg", f = false)
    var msg: String
  }

  companion object {
    val extensionMetaInfo: Map<String, Any> = mapOf("TicketID" to "40654")
  }
}
