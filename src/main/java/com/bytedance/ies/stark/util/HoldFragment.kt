/*
 * Forwards one activity result to a callback. setListener stores the request code and the
 * callback. When onActivityResult sees a matching code, it passes the result code and data to the
 * callback and then removes this fragment.
 */
package com.bytedance.ies.stark.util

import android.content.Intent
import androidx.fragment.app.Fragment

class HoldFragment : Fragment() {
    private var requestCode = 0
    private var listener: ((Int, Intent?) -> Unit)? = null

    fun setListener(requestCode: Int, listener: ((Int, Intent?) -> Unit)) {
        this.requestCode = requestCode
        this.listener = listener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            listener?.invoke(resultCode, data)
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }

}
