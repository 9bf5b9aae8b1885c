/*
 * Declares the saveFileData call contract: three required strings and an optional flag come in,
 * and one required filePath string goes out. The two models are a_2's type arguments and access is
 * PRIVATE. The arrays on name's field annotation list dataUrl, filename, extension and
 * saveToAlbum, then filePath, in declaration order.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsSaveFileDataMethodIDL : com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsSaveFileDataMethodIDL.SaveFileDataParamModel, AbsSaveFileDataMethodIDL.SaveFileDataResultModel>() {

  companion object {
    /**
     * 扩展字段
     */
    val extensionMetaInfo: Map<String, Any> = mapOf("TicketID" to "34450")
  }

  /**
   * 方法名
   */
  @field:com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2(a = ["dataUrl", "filename", "extension", "saveToAlbum"], b = ["filePath"])
  override val name: String = "saveFileData"

  /**
   * 方法权限
   */
  override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

  @com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
  interface SaveFileDataResultModel : XBaseResultModel {

    /**
     * A non-null var, so an implementation must always hold a string here; the getter and setter
     * annotations differ only in f.
     */
    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "filePath", f = true)
    @set:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "filePath", f = false)
    var filePath: String
  }

  @com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
  interface SaveFileDataParamModel : XBaseParamModel {

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "dataUrl", f = true)
    val dataUrl: String

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "filename", f = true)
    val filename: String

    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = true, b = "extension", f = true)
    val extension: String

    /**
     * Boolean? keeps null apart from false; this is the only property in this model whose
     * annotation sets a to false.
     */
    @get:com.bytedance.sdk.xbridge.cn.registry.core.annotation.d(a = false, b = "saveToAlbum", f = true)
    val saveToAlbum: Boolean?
  }
}
