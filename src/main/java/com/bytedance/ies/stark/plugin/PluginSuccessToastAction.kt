/*
 * A function object that, when invoked, shows a short toast reporting success, with text built
 * from the path given at construction.
 */
package com.bytedance.ies.stark.plugin

import android.widget.Toast
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.framework.Stark
import kotlin.text.n

class PluginSuccessToastAction(private val path: String?) : () -> Unit {
    override fun invoke() {
        MethodCollector.i(34540)
        showSuccessToast()
        MethodCollector.o(34540)
    }

    private fun showSuccessToast() {
        MethodCollector.i(34633)
        // A null path makes let yield null, which the template prints as "null"; otherwise the
        // result of n.a on the path and "/" is inserted.
        Toast.makeText(Stark.getApplication(), "Plugin has been ${path?.let { n.a(it, "/") }} successfully.", Toast.LENGTH_SHORT).show()
        MethodCollector.o(34633)
    }
}
