/*
 * Returns the account SDK settings object from a single static factory call, made again on each
 * createSettings.
 */
package com.bytedance.edu.tutor.account

object AccountSettingsProvider {
    fun createSettings(): com.bytedance.sdk.account.a.g {
        return com.bytedance.sdk.account.e.d.a()
    }
}
