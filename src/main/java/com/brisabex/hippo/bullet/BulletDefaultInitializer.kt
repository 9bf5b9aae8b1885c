/*
 * Implements BulletInitializer by forwarding init to HybridBulletInitializer with the Application
 * held by AppContext.
 */
package com.brisabex.hippo.bullet

import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.ies.bullet.base.BulletInitializer
import com.edu.tutor.middleware.hybrid.bullet.HybridBulletInitializer

/**
 * 'Bullet工程' 默认的Initializer
 */
class BulletDefaultInitializer : BulletInitializer {

    override fun init() {
        HybridBulletInitializer.initialize(AppContext.application())
    }
}
