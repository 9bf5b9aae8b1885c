// Stand-in for the maker's performance booster (com.bytedance.common.jato.boost.core): its set-up, which keeps the application it is given and nothing else.
package com.bytedance.common.jato.boost.core

import android.app.Application

object BoostInitializer {
    @Volatile
    private var application: Application? = null

    @JvmStatic
    fun init(application: Application?, config: Any?) {
        this.application = application
    }
}
