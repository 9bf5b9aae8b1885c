/*
 * A hybrid container callback tied to a lifecycle owner; bindToOwner registers this popup under
 * tag with the given HandlerRegistry.
 */
package com.bytedance.edu.tutor.hybrid

import androidx.lifecycle.LifecycleOwner
import com.bytedance.frameworks.apm.trace.MethodCollector

interface HybridPopup : HybridContainerCallback {
    fun getLifecycleOwner(): LifecycleOwner

    fun bindToOwner(owner: HandlerRegistry, tag: String) {
        MethodCollector.i(3388);
        owner.registerHandler(this, tag)
        MethodCollector.o(3388);
    }
}
