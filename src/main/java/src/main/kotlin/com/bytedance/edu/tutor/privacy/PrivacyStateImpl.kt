/*
 * Reports privacy agreement to the hybrid middleware by reading the stored consent flag.
 */
package com.bytedance.edu.tutor.privacy

import com.edu.tutor.middleware.hybrid.bullet.IPrivacyState

class PrivacyStateImpl : IPrivacyState {

    override fun isPrivacyAgree(): Boolean {
        return PrivacyPrefs.isPrivacyGranted()
    }
}
