/*
 * Deep link component that supplies a UriParser through parser().
 */
package com.bytedance.ug.sdk.deeplink.a

interface ParserProvider : DeepLinkComponent {
    fun parser(): com.bytedance.ug.sdk.deeplink.a.a.UriParser
}
