/*
 * Declares the parameter and result shapes of a bridge method named x.publishEvent and leaves the
 * handling to subclasses of this abstract class. Parameters are read through annotated getters,
 * each bound to a key path. eventName and timestamp are marked required, while isBroadcast and
 * params are optional and may be null. The result model declares no fields of its own.
 */
package com.bytedance.ies.xbridge.event.method

import com.bytedance.ies.xbridge.IDLXBridgeMethod
import com.bytedance.ies.xbridge.annotation.XBridgeParamField
import com.bytedance.ies.xbridge.annotation.XBridgeParamModel
import com.bytedance.ies.xbridge.annotation.XBridgeResultModel
import com.bytedance.ies.xbridge.base.BaseIDLXBridgeMethod
import com.bytedance.ies.xbridge.model.idl.XBaseParamModel
import com.bytedance.ies.xbridge.model.idl.XBaseResultModel

abstract class PublishEventMethod : BaseIDLXBridgeMethod<PublishEventMethod.PublishEventParams, PublishEventMethod.PublishEventResult>() {
  companion object {
    /**
     * Exposed to Java as a static field; every value in the map is a string.
     */
    @JvmField
    val metadata: Map<String, Any> = mapOf("IDLVersion" to "1001", "UID" to "612f4b8569f9e4004f93557f")
  }
  /**
   * uniq name of method
   */
  override val name: String = "x.publishEvent" 

  override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PUBLIC
  

  /**
   * Each getter's keyPath names the incoming key it reads, and required marks whether that key
   * must be present.
   */
  @XBridgeParamModel
  interface PublishEventParams : XBaseParamModel  {

    /** 事件名称 */
    @XBridgeParamField(required = true, isGetter = true, keyPath = "eventName")
    fun getEventName(): String 

    /** 消息发生时间 */
    @XBridgeParamField(required = true, isGetter = true, keyPath = "timestamp")
    fun getTimestamp(): Number 

    /** 是否广播该事件 */
    @XBridgeParamField(required = false, isGetter = true, keyPath = "isBroadcast")
    fun isBroadcast(): Boolean? 

    /** 事件携带参数 */
    @XBridgeParamField(required = false, isGetter = true, keyPath = "params")
    fun getParams(): Map<String, Any?>? 

  }

  /**
   * The empty result model means a success carries only what the base model holds.
   */
  @XBridgeResultModel
  interface PublishEventResult : XBaseResultModel  {
  }
}
