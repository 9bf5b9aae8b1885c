/*
 * Responds to a ready screenshot file by tracking a screenshot on the activity; the file path
 * itself is ignored.
 */
package com.bytedance.tutor.creation.activity

import com.bytedance.edu.tutor.tools.FilePathCallback

class ScreenShotFileCallback internal constructor(private val activity: CreationDetailActivity) : FilePathCallback {
    override fun onFilePathReady(filePath: String) {
        activity.trackScreenShot()
    }
}
