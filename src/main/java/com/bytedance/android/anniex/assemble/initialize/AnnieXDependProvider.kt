/*
 * Declares the factories an implementer supplies: a service provider chosen by bid, a device
 * dependency and an application dependency.
 */
package com.bytedance.android.anniex.assemble.initialize

import com.bytedance.android.anniex.base.depend.ApplicationDepend
import com.bytedance.android.anniex.base.depend.BottomLayoutV3Module
import com.bytedance.android.anniex.base.service.AnnieXServiceProvider

interface AnnieXDependProvider {
    /**
     * The result is nullable, so a bid can have no provider.
     */
    fun createServiceProvider(bid: String): AnnieXServiceProvider?

    fun createDeviceDepend(): BottomLayoutV3Module

    fun createApplicationDepend(): ApplicationDepend
}
