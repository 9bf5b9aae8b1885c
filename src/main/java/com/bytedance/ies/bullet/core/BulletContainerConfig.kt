/*
 * Mutable settings for a container: indexing info, bridge host, long-click provider and
 * WebViewClient, each null until set, plus an enabled flag that starts false.
 */
package com.bytedance.ies.bullet.core

import android.webkit.WebViewClient
import com.bytedance.ies.bullet.container.longclick.LongClickListenerProvider
import com.bytedance.ies.bullet.core.container.ChunkBlockIndexingInfo

open class BulletContainerConfig {
    var container: ChunkBlockIndexingInfo? = null

    var bridgeHost: BridgeHost? = null

    var containerView: LongClickListenerProvider? = null

    var webViewClient: WebViewClient? = null

    var enabled = false
}
