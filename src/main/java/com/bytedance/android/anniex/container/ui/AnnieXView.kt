/*
 * Holds a container reference and forwards window attach and detach events to an optional
 * listener.
 */
package com.bytedance.android.anniex.container.ui

import android.widget.FrameLayout
import com.bytedance.android.anniex.base.view.listener.AnnieXViewListener
import com.bytedance.android.anniex.container.AnnieXContainer
import com.bytedance.frameworks.apm.trace.MethodCollector

class AnnieXView protected constructor() : FrameLayout(null) {
    /**
     * Null until setListener runs; while null, attach and detach events are not forwarded.
     */
    private var listener: AnnieXViewListener? = null
    @JvmField
    var viewContainer: AnnieXContainer? = null
    internal fun setViewContainer(container: AnnieXContainer) {

        // Each method brackets its body with MethodCollector.i and o calls sharing one id.
        MethodCollector.i(37924)
        viewContainer = container

        MethodCollector.o(37924)
    }

    internal fun setListener(listener: AnnieXViewListener) {

        MethodCollector.i(38050)
        this.listener = listener

        MethodCollector.o(38050)
    }

    override fun onAttachedToWindow() {
        MethodCollector.i(38186)
        super.onAttachedToWindow()

        // Runs after super, so the listener sees an already attached view.
        listener?.onViewAttached()

        MethodCollector.o(38186)
    }

    override fun onDetachedFromWindow() {
        MethodCollector.i(38324)
        super.onDetachedFromWindow()

        // Skipped when no listener has been set.
        listener?.onViewDetached()

        MethodCollector.o(38324)
    }
}
