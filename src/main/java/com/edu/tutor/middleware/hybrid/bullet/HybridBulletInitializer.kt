package com.edu.tutor.middleware.hybrid.bullet

import android.app.Application
import com.bytedance.ies.bullet.core.BulletManager
import com.ss.android.agilelogger.ALog

/**
 * Turns on the container kit that shows the app's web and Lynx pages; HybridBootstrap calls it
 * once the bridge methods are registered.
 */
object HybridBulletInitializer {
    fun initialize(context: Application) {
        BulletManager.getInstance().enabled = true
        ALog.i("HybridBulletInitializer", "container kit on for ${context.packageName}")
    }
}
