/*
 * Holds one launch-back button's return URL, source and label; only anchorYPx is mutable, and it
 * defaults to null.
 */
package com.bytedance.edu.tutor.ug.launchback

import androidx.annotation.Keep

@Keep
data class LaunchBackSession(
    val backUrl: String,
    val sourceScheme: String,
    val sourceAppName: String?,
    val buttonText: String,
    var anchorYPx: Int? = null
)
