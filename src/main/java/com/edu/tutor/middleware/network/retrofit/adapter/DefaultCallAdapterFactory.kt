/*
 * The adapter chain calls a(returnType, annotations, retrofit) for each service method; returning
 * null declines, and the returned adapter's a() gives the response type while a(call) hands the
 * call back as is.
 */
package com.edu.tutor.middleware.network.retrofit.adapter

import com.bytedance.retrofit2.b_2
import com.bytedance.retrofit2.c_2
import com.bytedance.retrofit2.w
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * A method that returns the call itself (b_2<Foo>) gets it unchanged; other types go to the next
 * factory.
 */
class DefaultCallAdapterFactory private constructor() : c_2.a_2() {
    companion object {
        /**
         * The constructor is private, so instances come only from here.
         */
        fun create(): DefaultCallAdapterFactory = DefaultCallAdapterFactory()
    }

    override fun a(returnType: Type, annotations: Array<out Annotation>, retrofit: w): c_2<*, *>? {
        if (a(returnType) != b_2::class.java) return null
        // A raw b_2 with no type argument fails here with an IllegalStateException.
        check(returnType is ParameterizedType) { "Call return type must be parameterized as Call<Foo>" }
        val responseType = getParameterUpperBound(0, returnType)
        return object : c_2<Any?, b_2<Any?>> {
            override fun a(): Type = responseType

            override fun a(call: b_2<Any?>): b_2<Any?> = call
        }
    }
}
