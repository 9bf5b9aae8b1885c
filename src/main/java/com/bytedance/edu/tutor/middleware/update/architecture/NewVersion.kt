/*
 * Carries one update's details, built by CommonUpdate.getNewVersion from the com.ss.android.update
 * service; force defaults to true, so unfilled versions count as forced.
 */
package com.bytedance.edu.tutor.middleware.update.architecture

data class NewVersion(
    val title: String? = null,
    val content: String? = null,
    val updateVersionCode: String? = null,
    val versionName: String? = null,
    val force: Boolean = true,
    val isHotUpdate: Boolean = false,
    var installPath: String? = null,
    val updateBtnText: String? = null,
    val isGrayVersion: Boolean = false
)
