/*
 * Groups mutable container settings that start null or false and are filled in by callers;
 * BulletSession.release resets kitConfig.
 */
package com.bytedance.ies.bullet.core

import android.net.Uri
import com.bytedance.ies.lynx.lynx_adapter.wrapper.LynxData
import com.zenlafen.tasm.ad

open class ContainerConfig {
    var kitConfig: BridgeHost? = null
    var wrapperConfig: LynxData? = null
    var schemaUrl: String? = null
    var debug: Boolean = false
    var lynxDelegate: ad? = null
    var paramsExtractor: ((Uri) -> ArrayList<String>)? = null
}
