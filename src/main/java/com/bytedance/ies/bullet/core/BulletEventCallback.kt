/*
 * Defines the callbacks a caller receives while a URI loads into a container: load start, model
 * and runtime readiness, kit view creation and destruction, success, failure and fallback, with
 * the KitPayload passed once it exists.
 */
package com.bytedance.ies.bullet.core

import android.net.Uri
import com.bytedance.ies.bullet.core.container.IBulletContainer
import com.bytedance.ies.bullet.service.base.KitPayload
import com.bytedance.ies.bullet.service.base.lynx.LynxClient
import com.bytedance.ies.bullet.service.schema.SchemaModel

interface BulletEventCallback {
    /**
     * 开始加载
     */
    fun onLoadStart(uri: Uri, container: IBulletContainer)

    /**
     * 成功加载跳转
     */
    fun onLoadUriSuccess(uri: Uri, payload: KitPayload)

    /**
     * 加载Model成功
     */
    fun onLoadModelSuccess(uri: Uri, payload: KitPayload, model: SchemaModel)

    /**
     * 加载Kit Runtime完毕
     */
    fun onRuntimeReady(uri: Uri, payload: KitPayload)

    /**
     * KitView 加载
     */
    fun onKitViewCreate(uri: Uri, payload: KitPayload)

    /**
     * The throwable is non-null here, so implementers can read it without a null check.
     */
    fun onKitViewDestroy(uri: Uri, payload: KitPayload, throwable: Throwable)

    /**
     * 加载失败
     */
    fun onLoadFail(uri: Uri, throwable: Throwable)

    /**
     * 加载降级
     */
    fun onFallback(uri: Uri, throwable: Throwable)

    fun getLynxClient(): LynxClient?
}
