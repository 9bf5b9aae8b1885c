package com.edu.tutor.business.hybrid.xbridge.inner

import android.content.Intent

/** Gets the container activity's results, for bridge methods that opened another screen. */
interface XBridgeListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
