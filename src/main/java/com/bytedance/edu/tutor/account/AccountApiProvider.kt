/*
 * Hands out the account SDK object produced by one static factory call, repeating that call on
 * every createApi.
 */
package com.bytedance.edu.tutor.account

object AccountApiProvider {

    fun createApi(): com.bytedance.sdk.account.a.f {
        return com.bytedance.sdk.account.e.c_2.a()
    }
}
