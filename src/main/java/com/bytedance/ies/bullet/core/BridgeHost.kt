/*
 * Holds JSB bridges keyed by name, lets their registration be toggled per KitType, and releases
 * them.
 */
package com.bytedance.ies.bullet.core

import com.bytedance.ies.bullet.service.base.utils.KitType

/**
 * JSB 注册的host对象
 */
interface BridgeHost {
    fun release()

    val registeredBridges: Map<String, Any?>

    fun updateBridgeRegister(enable:Boolean = false, type:KitType?)
}
