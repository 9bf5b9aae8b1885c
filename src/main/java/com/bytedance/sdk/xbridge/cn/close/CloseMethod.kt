/*
 * Declares the parameters, result and registration details of the bridge method "x.close", leaving
 * the actual handling to concrete subclasses. The nested param interface maps incoming keys to
 * typed getters, and the result interface adds no fields of its own. The name and access getters
 * return private fields set below.
 */
package com.bytedance.sdk.xbridge.cn.close

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.DefaultType
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLDefault
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLMethodParamNames
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLParamField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLResultModel
import com.bytedance.sdk.xbridge.cn.registry.core.base.BaseIDLMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class CloseMethod : BaseIDLMethod < CloseMethod.CloseParams, CloseMethod.CloseResult > () {

	@IDLParamModel
	interface CloseParams : XBaseParamModel {

		/**
		 * containerID and containerIDs are both optional, and nothing here requires either one or
		 * settles a conflict between them.
		 */
		@IDLParamField(required = false, isGetter = true, keyPath = "containerID")
		val containerID: String?;

		/**
		 * nestedClassType names the list's element type, which the generic List type does not keep
		 * at runtime.
		 */
		@IDLParamField(required = false, isGetter = true, keyPath = "containerIDs", nestedClassType = String::class)
		val containerIDs: List<String>?;

		/**
		 * animated is non-null, so a caller who omits it gets the declared default of false.
		 */
		@IDLParamField(required = false, isGetter = true, keyPath = "animated", defaultValue = IDLDefault(type = DefaultType.BOOL, boolValue = false))
		val animated: Boolean;

	}


	@IDLResultModel
	interface CloseResult : XBaseResultModel

	override val name: String
		get() = methodName
	override val access: IDLXBridgeMethod.Access
		get() = method_access
	/**
	 * The param names follow the same order as the fields in CloseParams, and results is empty
	 * because CloseResult declares no fields.
	 */
	@IDLMethodParamNames(params = ["containerID", "containerIDs", "animated"], results = "")
	private val methodName: String = "x.close"
	private val method_access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PROTECT

	companion object {
		// IDL metadata describing this bridge method definition
		@JvmField
		val info: Map<String, Any> = mapOf("IDLVersion" to "1006", "UID" to "6109029437e39f003e7cc362", "TicketID" to "16502")
	}
}
