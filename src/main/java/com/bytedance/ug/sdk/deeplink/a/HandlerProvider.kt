/*
 * Deep link component that supplies a UriHandler through handler().
 */
package com.bytedance.ug.sdk.deeplink.a

interface HandlerProvider : DeepLinkComponent {
    fun handler(): com.bytedance.ug.sdk.deeplink.a.a.UriHandler
}
