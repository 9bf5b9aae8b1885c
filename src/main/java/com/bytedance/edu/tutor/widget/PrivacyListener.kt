/*
 * Contract for being told that the privacy type has changed.
 */
package com.bytedance.edu.tutor.widget

interface PrivacyListener {
    fun onPrivacyChanged(privacyType: PrivacyType)
}
