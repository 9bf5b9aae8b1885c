/*
 * Looks up the platform API implementation by passing its interface class to a static lookup, once
 * for each createPlatformApi call.
 */
package com.bytedance.edu.tutor.account

object PlatformApiProvider {
    fun createPlatformApi(): com.bytedance.sdk.account.platform.api.f {
        return com.bytedance.sdk.account.platform.a.c_2.a(com.bytedance.sdk.account.platform.api.f::class.java)
    }
}
