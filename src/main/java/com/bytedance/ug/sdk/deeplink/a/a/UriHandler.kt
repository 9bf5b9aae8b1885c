/*
 * Deep link component that acts on one Android Uri passed to handle().
 */
package com.bytedance.ug.sdk.deeplink.a.a

import android.net.Uri
import com.bytedance.ug.sdk.deeplink.a.DeepLinkComponent

interface UriHandler : DeepLinkComponent {
    fun handle(uri: Uri)
}
