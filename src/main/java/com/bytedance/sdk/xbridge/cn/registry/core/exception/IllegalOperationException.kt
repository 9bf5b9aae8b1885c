/*
 * Marks a disallowed operation as an XBridgeException carrying a message.
 */
package com.bytedance.sdk.xbridge.cn.registry.core.exception

class IllegalOperationException(message: String): XBridgeException(message)
