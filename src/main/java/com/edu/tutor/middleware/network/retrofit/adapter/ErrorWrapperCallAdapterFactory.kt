package com.edu.tutor.middleware.network.retrofit.adapter

import com.bytedance.retrofit2.b_2
import com.bytedance.retrofit2.c_2
import com.bytedance.retrofit2.w
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * A method that returns Result2<Foo> runs its call at once and gets the response, or the error
 * (an HttpException for a status outside 2xx) wrapped instead of thrown.
 */
class ErrorWrapperCallAdapterFactory private constructor() : c_2.a_2() {
    companion object {
        fun create(): ErrorWrapperCallAdapterFactory = ErrorWrapperCallAdapterFactory()
    }

    override fun a(returnType: Type, annotations: Array<out Annotation>, retrofit: w): c_2<*, *>? {
        if (a(returnType) != Result2::class.java) return null
        check(returnType is ParameterizedType) { "Result2 return type must be parameterized as Result2<Foo>" }
        val responseType = getParameterUpperBound(0, returnType)
        return object : c_2<Any?, Result2<Any?>> {
            override fun a(): Type = responseType

            override fun a(call: b_2<Any?>): Result2<Any?> = try {
                val response = call.execute()
                if (response.c()) Result2.success(response) else Result2.error(HttpException(response))
            } catch (t: Throwable) {
                Result2.error(t)
            }
        }
    }
}
