/*
 * Single-method contract for building a LynxView from a BaseService and a BulletContext.
 */
package com.bytedance.ies.bullet.lynx

import com.bytedance.ies.bullet.service.base.api.BulletContext
import com.bytedance.ies.bullet.service.base.impl.BaseService

interface LynxFactory {
    fun createLynxView(lynxService: BaseService, context: BulletContext): LynxView
}
