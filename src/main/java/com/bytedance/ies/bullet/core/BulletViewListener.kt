package com.bytedance.ies.bullet.core

import android.net.Uri
import android.view.View

/**
 * View 生命周期回调
 */
interface BulletViewListener {
    /**
     * View 创建
     */
    fun onViewCreated(uri: Uri, view: View?)

    /**
     * View 销毁
     */
    fun onViewDestroyed(uri: Uri, view: View?)
}
