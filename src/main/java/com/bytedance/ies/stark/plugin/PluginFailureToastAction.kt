/*
 * A singleton no-argument function object that, when invoked, shows a short toast saying a plugin
 * operation failed.
 */
package com.bytedance.ies.stark.plugin

import android.widget.Toast
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.framework.Stark

object PluginFailureToastAction : () -> Unit {
    override fun invoke() {
        MethodCollector.i(34531)
        showFailureToast()
        MethodCollector.o(34531)
    }

    private fun showFailureToast() {
        MethodCollector.i(34573)
        // The toast uses the application context from Stark, so it does not depend on any
        // activity.
        Toast.makeText(Stark.getApplication(), "Plugin operation failed.", Toast.LENGTH_SHORT).show()
        MethodCollector.o(34573)
    }
}
