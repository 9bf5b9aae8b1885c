/*
 * Picks a call adapter for methods declared to return Deferred, taking the retry count from a
 * @Retry annotation.
 */
package com.edu.tutor.middleware.network.retrofit.adapter

import com.bytedance.retrofit2.c_2
import com.bytedance.retrofit2.w
import com.edu.tutor.middleware.network.api.annotation.Retry
import kotlinx.coroutines.Deferred
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * @Desc: Deferred类型转换
 */
class DeferredCallAdapterFactory private constructor() : c_2.a_2() {
    companion object DeferredCallAdapterFactoryHolder {
        fun create(): DeferredCallAdapterFactory {
            return DeferredCallAdapterFactory()
        }
    }

    override fun a(returnType: Type, annotations: Array<out Annotation>, retrofit: w): c_2<*, *>? {
        // This factory returns null for any return type whose a(...) result is not Deferred's
        // class.
        if (Deferred::class.java != a(returnType)) return null
        check(returnType is ParameterizedType) { "返回值需要定义为Deferred<Foo>或Deferred<out Foo>" }
        val retry = annotations.find { it.annotationClass == Retry::class } as? Retry
        // With no @Retry there are 0 retries; a negative count fails the require with
        // IllegalArgumentException, and RetryCallback later caps counts above 5.
        val retries = retry?.count ?: 0
        require(retries >= 0) { "@Retry次数不得小于0" }
        val responseType = getParameterUpperBound(0, returnType)
        // For Deferred<X<Foo>>, where X is the client.c_2 type, ResponseCallAdapter gets Foo; for
        // any other Deferred<Foo>, DeferredCallAdapter gets Foo.
        val callAdapter = if (a(responseType) == com.bytedance.retrofit2.client.c_2::class.java) {
            val responseGenericType = responseType
            check(responseGenericType is ParameterizedType) {
                "Response must be parameterized as Response<Foo> or Response<out Foo>"
            }
            val actualType = getParameterUpperBound(0, responseGenericType)
            ResponseCallAdapter<Any?, Any?>(actualType, retries)
        } else {
            DeferredCallAdapter<Any?, Any?>(responseType, retries)
        }
        return callAdapter
    }
}
