/*
 * Declares a Bullet service that resolves a URL to a string and builds a nullable parameter map
 * for it from a context, an offline flag and a container id.
 */
package com.bytedance.ies.bullet.pia.provider

import android.content.Context
import com.bytedance.ies.bullet.service.base.api.BulletService

interface ProviderApi : BulletService {

    fun resolveUrl(url: String): String

    fun buildParams(context: Context, url: String, offline: Boolean, containerId: String): Map<String, Any?>?

}
