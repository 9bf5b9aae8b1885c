/*
 * Defines a service that names the SchemaHandler classes it supplies and can build parameters from
 * a ContextProviderFactory.
 */
package com.bytedance.ies.bullet.service.base

import com.bytedance.ies.bullet.core.context.provider.ContextProviderFactory
import com.bytedance.ies.bullet.service.base.api.BulletService
import com.bytedance.ies.bullet.service.schema.SchemaHandler

interface SchemaProvider : BulletService {
    fun getProviderClass(): Class<out SchemaHandler>?

    fun getProviderClasses(): List<Class<out SchemaHandler>>

    object Defaults {
        fun defaultParams(
            provider: SchemaProvider,
            providerFactory: ContextProviderFactory,
        ): Map<String, Any>? =
            null
    }

    /**
     * Delegates to Defaults.defaultParams, which ignores both arguments and returns null, so an
     * implementer that needs parameters must override this method.
     */
    fun buildParams(providerFactory: ContextProviderFactory): Map<String, Any>? =
        Defaults.defaultParams(this, providerFactory)
}
