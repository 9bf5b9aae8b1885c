/*
 * Gson-mapped config: need_double_check maps to nullable needDoubleCheck, which is true unless
 * overridden.
 */
package com.bytedance.edu.tutor.login2

import com.google.gson.annotations.SerializedName

data class LoginPermissionConfig(

    //是否需要二次确认，默认true
    @SerializedName("need_double_check")
    val needDoubleCheck: Boolean? = true,

)
