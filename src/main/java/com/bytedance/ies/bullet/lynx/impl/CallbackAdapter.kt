package com.bytedance.ies.bullet.lynx.impl

import com.zenlafen.react.bridge.Callback

/**
 * A null callback turns every invoke into a no-op.
 */
class CallbackAdapter(
    private val callback: com.bytedance.ies.bullet.core.kit.bridge.Callback?
) : com.zenlafen.react.bridge.Callback {
    override fun invoke(vararg args: Any?) {
        // the whole argument array is forwarded as a single value
        callback?.invoke(args)
    }
}
