/*
 * Builds the account SDK client by passing the application from AppContext to a static factory,
 * once for each createClient call.
 */
package com.bytedance.edu.tutor.account

import com.bytedance.edu.tutor.tools.AppContext

object AccountClientProvider {
    fun createClient(): com.bytedance.sdk.account.a.e {
        return com.bytedance.sdk.account.e.e.a(AppContext.getApplication())
    }
}
