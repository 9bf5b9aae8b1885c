/*
 * Extends IBulletLifeCycle with runtime, URL, resource and error hooks that default to no-ops, so
 * implementers override only what they need.
 */
package com.bytedance.ies.bullet.core

import android.net.Uri
import com.bytedance.ies.bullet.service.base.KitPayload
import com.bytedance.ies.bullet.service.base.ResourceInfo

/**
 * 生命周期回调
 */
interface BulletLifeCycleListener : IBulletLifeCycle {

    /**
     * 实例创建
     */
    fun onRuntimeStart(uri: Uri?, payload: KitPayload?) {}

    /**
     * url加载开始
     */
    fun onUrlLoad(url: String) {}

    /**
     * 资源加载完成
     */
    fun onResourceLoaded(resourceInfo: ResourceInfo) {}

    /**
     * 错误回调
     */
    fun onError(e: Throwable?) {}

    /**
     * 实例销毁
     */
    fun onRuntimeStop(uri: Uri?, payload: KitPayload?) {}

    /**
     * Each override calls BulletLifeCycleListener's empty default explicitly through super, so
     * subclasses get no-op handlers for these five hooks and override only the ones they use.
     */
    open class BulletLifeCycleAdapter : IBulletLifeCycle.Base(), BulletLifeCycleListener {
        override fun onRuntimeStart(uri: Uri?, payload: KitPayload?) {
            super<BulletLifeCycleListener>.onRuntimeStart(uri, payload)
        }

        override fun onRuntimeStop(uri: Uri?, payload: KitPayload?) {
            super<BulletLifeCycleListener>.onRuntimeStop(uri, payload)
        }

        override fun onUrlLoad(url: String) {
            super<BulletLifeCycleListener>.onUrlLoad(url)
        }

        override fun onResourceLoaded(resourceInfo: ResourceInfo) {
            super<BulletLifeCycleListener>.onResourceLoaded(resourceInfo)
        }

        /**
         * The error may be null, so overriders must handle a missing cause.
         */
        override fun onError(e: Throwable?) {
            super<BulletLifeCycleListener>.onError(e)
        }
    }
}
