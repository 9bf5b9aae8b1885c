/*
 * Reports the container as privacy-blocked until the user has agreed, by inverting the shared
 * agreement flag.
 */
package com.bytedance.android.anniex.assemble.initialize

import com.bytedance.android.anniex.base.depend.ApplicationDepend
import com.edu.tutor.middleware.hybrid.bullet.PrivacyState

class PrivacyDepend internal constructor() : ApplicationDepend() {
    override fun isPrivacyBlocked(): Boolean {
        return !PrivacyState.isPrivacyAgree()
    }
}
