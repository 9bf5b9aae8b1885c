/*
 * A function object that builds a new ServiceContext from the stored context and BulletConfig's
 * isEnabled flag on every invocation.
 */
package com.bytedance.ies.bullet.ui.common

import android.content.Context

import com.bytedance.ies.bullet.core.BulletConfig
import com.bytedance.ies.bullet.service.base.api.ServiceContext

class ServiceApiSupplier(private val context: Context) : () -> Any? {

    override fun invoke(): Any? {
        return createServiceApi()
    }

    fun createServiceApi(): ServiceContext {
        // The flag is read on each call, so a config change affects only contexts created after
        // it.
        return ServiceContext(context, BulletConfig.getInstance().isEnabled)
    }

}
