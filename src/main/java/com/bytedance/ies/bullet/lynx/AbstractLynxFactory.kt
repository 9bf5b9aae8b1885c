/*
 * Abstract LynxFactory that adds a createLynxView overload taking a url, leaving both overloads to
 * subclasses.
 */
package com.bytedance.ies.bullet.lynx

import com.bytedance.ies.bullet.service.base.api.BulletContext
import com.bytedance.ies.bullet.service.base.impl.BaseService

abstract class AbstractLynxFactory : LynxFactory {
    abstract fun createLynxView(
        lynxService: BaseService,
        context: BulletContext,
        url: String
    ): LynxView
}
