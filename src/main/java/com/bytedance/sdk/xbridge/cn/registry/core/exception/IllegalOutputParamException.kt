/*
 * Marks a rejected output parameter as an XBridgeException carrying a message.
 */
package com.bytedance.sdk.xbridge.cn.registry.core.exception

class IllegalOutputParamException(message: String): XBridgeException(message)
