package com.bytedance.ies.bullet.webkit.provider

import com.bytedance.ies.bullet.service.base.api.BulletClient
import com.bytedance.ies.bullet.service.webkit.WebKitParams
import com.bytedance.ies.bullet.service.webkit.WebKitProvider
import com.bytedance.ies.bullet.service.webkit.WebKitProviderFactory

/**
 * Our customized WebKitProviderFactory
 */
abstract class AbstractWebKitProviderFactory : WebKitProviderFactory {

    /**
     * Creates a provider with specified params.
     *
     * @param params The creation params.
     * @return The provider.
     */
    abstract fun createProvider(params: WebKitParams, client: BulletClient, url: String): WebKitProvider
}
