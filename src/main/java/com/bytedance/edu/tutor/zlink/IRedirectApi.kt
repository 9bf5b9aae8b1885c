/*
 * Retrofit-style call that requests a caller-supplied URL and returns its response as a String
 * call.
 */
package com.bytedance.edu.tutor.zlink

import com.bytedance.retrofit2.b_2 as b
import com.bytedance.retrofit2.b.ag
import com.bytedance.retrofit2.b.d
import com.bytedance.retrofit2.b.h

interface IRedirectApi {

    @h
    fun fetchSchema(@ag url: String, @d params: Any): b<String>?
}
