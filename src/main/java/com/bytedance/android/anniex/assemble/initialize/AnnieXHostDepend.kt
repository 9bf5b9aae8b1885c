/*
 * Supplies this host's dependencies: only the bid "default_bid" gets an XBridgeServiceProvider,
 * and each factory call builds a new object rather than reusing one.
 */
package com.bytedance.android.anniex.assemble.initialize

import android.app.Application
import com.bytedance.android.anniex.base.depend.ApplicationDepend
import com.bytedance.android.anniex.base.depend.BottomLayoutV3Module
import com.bytedance.android.anniex.base.service.AnnieXServiceProvider
import com.edu.tutor.middleware.hybrid.xbridge.XBridgeServiceProvider

class AnnieXHostDepend : AnnieXDependProvider {
    override fun createServiceProvider(bid: String): AnnieXServiceProvider? {
        // This is an exact, case-sensitive match, and every other bid yields null.
        return if (bid == "default_bid") {
            XBridgeServiceProvider()
        } else {
            null
        }
    }

    override fun createApplicationDepend(): ApplicationDepend {
        // Privacy gating is handed to PrivacyDepend.
        return PrivacyDepend()
    }

    override fun createDeviceDepend(): BottomLayoutV3Module {
        return BottomLayoutV3Module()
    }

    /**
     * Both hooks are empty, so calling them in any order has no effect.
     */
    fun ensureRuntimeReady() {
        //NOP
    }

    fun initRelax(context: Application) {
        //NOP
    }
}
