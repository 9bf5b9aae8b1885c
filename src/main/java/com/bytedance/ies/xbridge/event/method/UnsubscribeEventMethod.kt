/*
 * Declares the contract of a bridge method named x.unsubscribeEvent and leaves the handling to
 * subclasses. It takes one required eventName and returns a result with no fields of its own.
 */
package com.bytedance.ies.xbridge.event.method

import com.bytedance.ies.xbridge.IDLXBridgeMethod
import com.bytedance.ies.xbridge.annotation.XBridgeParamField
import com.bytedance.ies.xbridge.annotation.XBridgeParamModel
import com.bytedance.ies.xbridge.annotation.XBridgeResultModel
import com.bytedance.ies.xbridge.base.BaseIDLXBridgeMethod
import com.bytedance.ies.xbridge.model.idl.XBaseParamModel
import com.bytedance.ies.xbridge.model.idl.XBaseResultModel

abstract class UnsubscribeEventMethod : BaseIDLXBridgeMethod<UnsubscribeEventMethod.UnsubscribeEventParams, UnsubscribeEventMethod.UnsubscribeEventResult>() {
  companion object {
    /**
     * Exposed to Java as a static field; every value in the map is a string.
     */
    @JvmField
    val metadata: Map<String, Any> = mapOf("IDLVersion" to "1001", "UID" to "61433fafcd5b1d003b49e915", "TicketID" to "16543")
  }
  /**
   * uniq name of method
   */
  override val name: String = "x.unsubscribeEvent" 

  override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PUBLIC
  

  @XBridgeParamModel
  interface UnsubscribeEventParams : XBaseParamModel  {

    /** 取消监听eventName指定的事件 */
    @XBridgeParamField(required = true, isGetter = true, keyPath = "eventName")
    fun getEventName(): String 

  }

  /**
   * Declares no result fields.
   */
  @XBridgeResultModel
  interface UnsubscribeEventResult : XBaseResultModel  {
  }
}
