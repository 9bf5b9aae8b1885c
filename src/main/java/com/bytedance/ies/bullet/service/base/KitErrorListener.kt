package com.bytedance.ies.bullet.service.base

/**
 * Reports a kit becoming ready or failing, each with a reason; failures also carry the Throwable.
 */
interface KitErrorListener {
    fun onKitReady(
        reason: String,
        kit: BulletKit,
    )

    fun onKitError(
        reason: String,
        kit: BulletKit,
        throwable: Throwable,
    )
}
