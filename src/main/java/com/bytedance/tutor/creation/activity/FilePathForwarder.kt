/*
 * Passes each received string straight to the activity's click tracking.
 */
package com.bytedance.tutor.creation.activity

internal class FilePathForwarder(private val activity: CreationDetailActivity) : (String) -> Unit {
    override fun invoke(p1: String) {
        activity.trackClick(p1)
    }
}
