/*
 * Marks a rejected input parameter as an XBridgeException carrying a message.
 */
package com.bytedance.sdk.xbridge.cn.registry.core.exception

class IllegalInputParamException(message: String): XBridgeException(message)
