/*
 * Supplies the ids, credentials and business config that BytesyncHelper.init builds its sync
 * config from.
 */
package com.edu.tutor.middleware.hybrid.gecko.sync

import com.bytedance.sync.b.m

/**
 * bytesync配置基础参数
 */
interface SyncContext {
    fun getAppId():Int
    fun getPlatformId():Int
    fun getAppKey():String
    fun getAppSecret():String

    fun getBusinessConfig():m
}
