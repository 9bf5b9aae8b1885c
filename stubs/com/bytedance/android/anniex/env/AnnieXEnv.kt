// Stand-in for the maker's hybrid container SDK (com.bytedance.android.anniex.env): the container's environment, set up once from the first context it is given.
package com.bytedance.android.anniex.env

import android.content.Context

object AnnieXEnv {
    var isSetup = false
        private set

    fun setup(context: Context) {
        isSetup = true
    }
}
