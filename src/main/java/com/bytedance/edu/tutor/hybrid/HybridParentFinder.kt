/*
 * Walks up from the view's parent, not from the view itself, and returns the first ancestor that
 * is a HybridContainerCallback. Reaching the android.R.id.content FrameLayout or the top of the
 * chain first yields null.
 */
package com.bytedance.edu.tutor.hybrid

import android.view.View
import android.widget.FrameLayout
import com.bytedance.frameworks.apm.trace.MethodCollector

fun View.findHybridParent(): HybridContainerCallback? {
    // Each return is preceded by MethodCollector.o(3386).
    MethodCollector.i(3386);
    var parent = this.parent ?: run {
        MethodCollector.o(3386);
        return null;
    }
    while (true) {
        // 已经查找到根部
        if (parent is FrameLayout && parent.id == android.R.id.content) {
            MethodCollector.o(3386);
            return null;
        }
        // 找到目标
        if (parent is HybridContainerCallback) {
            val callback = parent as HybridContainerCallback
            MethodCollector.o(3386);
            return callback;
        }

        parent = parent?.parent ?: run {
            MethodCollector.o(3386);
            return null;
        }
    }
}
