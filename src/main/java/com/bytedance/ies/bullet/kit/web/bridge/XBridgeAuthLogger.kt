/*
 * Sends auth log messages to BulletLogger under the fixed tag "XBridgeAuth", and the tag argument
 * is not passed on.
 */
package com.bytedance.ies.bullet.kit.web.bridge

import com.bytedance.ies.bullet.base.utils.logger.BulletLogger
import com.bytedance.sdk.xbridge.cn.auth.logger.AuthLogger

internal class XBridgeAuthLogger : AuthLogger {
    override fun log(tag: String, msg: String) {
        BulletLogger.log("XBridgeAuth", msg)
    }
}
