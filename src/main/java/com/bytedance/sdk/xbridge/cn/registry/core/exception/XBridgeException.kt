/*
 * Open base extending Exception, not RuntimeException, so Java callers must handle it; the three
 * exceptions above subclass it.
 */
package com.bytedance.sdk.xbridge.cn.registry.core.exception

open class XBridgeException(message: String): Exception(message)
