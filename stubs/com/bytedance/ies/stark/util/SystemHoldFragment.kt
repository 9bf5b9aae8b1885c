// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.util): a headless platform fragment that starts an activity for a result and hands the result to the listener of its request code.
package com.bytedance.ies.stark.util

import android.app.Fragment
import android.content.Intent

@Suppress("DEPRECATION")
class SystemHoldFragment : Fragment() {
    private val listeners = mutableMapOf<Int, (Int, Intent?) -> Unit>()

    fun setListener(requestCode: Int, listener: (Int, Intent?) -> Unit) {
        listeners[requestCode] = listener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        listeners.remove(requestCode)?.invoke(resultCode, data)
    }
}
