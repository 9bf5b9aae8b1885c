/*
 * Returns the top activity tracked by AppContextHolder, and throws a NullPointerException when it
 * reports none.
 */
package com.edu.tutor.middleware.share.impl

import android.app.Activity
import com.bytedance.edu.tutor.tools.AppContextHolder

class ShareActivityProvider : com.bytedance.ug.sdk.share.api.b.j {
    override fun a(): Activity {
        return AppContextHolder.activityListenerRegistry.getTopActivity()!!
    }
}
