// Stand-in for the maker's hybrid container SDK (com.bytedance.android.anniex.core): the container's start, which keeps the application it runs in.
package com.bytedance.android.anniex.core

import android.content.Context

object AnnieXCore {
    var application: Context? = null
        private set

    fun initialize(context: Context) {
        application = context.applicationContext
    }
}
