// Stand-in for the maker's hybrid container SDK (com.bytedance.android.anniex.g): hears how a card's load goes.
package com.bytedance.android.anniex.g

import android.net.Uri

interface LynxLoadListener {
    fun onLoadFail(uri: Uri, e: Throwable) {}

    fun onLoadFailed(view: AnnieXLynxView?, message: String?) {}

    fun onTemplateReady(resFrom: String, fromCache: Boolean) {}
}
