// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.core): a session's dispatcher, which keeps the caller and callee contexts that a session was opened between.
package com.bytedance.ies.bullet.core

import android.content.Context
import com.bytedance.ies.bullet.core.common.Scenes
import java.lang.ref.WeakReference

class BottomLayoutV3Module {
    private var caller: WeakReference<Context>? = null
    private var callee: WeakReference<Context>? = null
    private var sessionId: String? = null
    private var scenes: Scenes? = null

    fun dispatchToCaller(caller: Context, sessionId: String) {
        this.caller = WeakReference(caller)
        this.sessionId = sessionId
    }

    fun dispatchToCallee(callee: Context, sessionId: String, scenes: Scenes) {
        this.callee = WeakReference(callee)
        this.sessionId = sessionId
        this.scenes = scenes
    }
}
