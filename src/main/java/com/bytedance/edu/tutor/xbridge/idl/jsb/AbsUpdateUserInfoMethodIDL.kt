/*
 * Declares the updateUserInfo bridge method with private access: a param model with one string
 * key, userInfo, and a result model with one numeric key, code, each bound by its key name through
 * annotations.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.a.a_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

/** A page's profile change: the user's fields as JSON text in, a code back (1 when saved). */
abstract class AbsUpdateUserInfoMethodIDL :
    a_2<AbsUpdateUserInfoMethodIDL.UpdateUserInfoParamModel, AbsUpdateUserInfoMethodIDL.UpdateUserInfoResultModel>() {

    /**
     * The annotation's strings match the param key and the result key below, userInfo and code.
     */
    @c_2(a = ["userInfo"], b = ["code"])
    override val name: String = "updateUserInfo"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @e
    interface UpdateUserInfoParamModel : XBaseParamModel {
        @get:d(a = true, b = "userInfo", f = true)
        val userInfo: String
    }

    @f
    interface UpdateUserInfoResultModel : XBaseResultModel {
        /**
         * Number? lets the handler leave code unset, and the getter and the setter each carry
         * their own annotation naming the same key.
         */
        @get:d(a = true, b = "code", f = true)
        @set:d(a = true, b = "code", f = false)
        var code: Number?
    }
}
