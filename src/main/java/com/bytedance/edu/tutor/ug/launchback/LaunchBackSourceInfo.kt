/*
 * Same fields as LaunchBackSession without backUrl and anchorYPx; sourceAppName may be null.
 */
package com.bytedance.edu.tutor.ug.launchback

import androidx.annotation.Keep

@Keep
data class LaunchBackSourceInfo(
    val sourceScheme: String,
    val sourceAppName: String?,
    val buttonText: String
)
