/*
 * Implements ITutorShare as a stateless facade. Init, sharing, the Wx app check and the log switch
 * go to TutorShareManager. Saving files and handling the PDF directory go to TutorFileManager.
 * init only touches TutorShareManager, while release shuts down both managers.
 */
package com.edu.tutor.middleware.share.impl

import com.edu.tutor.middleware.share.ITutorShare
import com.edu.tutor.middleware.share.TutorShareChannel
import com.edu.tutor.middleware.share.TutorShareType
import com.edu.tutor.middleware.share.const_.TutorShareContent
import com.edu.tutor.middleware.share.manager.TutorFileManager
import com.edu.tutor.middleware.share.manager.TutorShareManager

class TutorShareImpl : ITutorShare {

    override fun init() {
        TutorShareManager.init()
    }

    override fun shareContent(channel: TutorShareChannel, type: TutorShareType, shareContent: TutorShareContent): Boolean =
            TutorShareManager.shareContent(channel, type, shareContent)

    override fun checkWxAppState(): Boolean = TutorShareManager.checkWxAppState()

    override fun saveFile(base64Str: String, fileName: String, extension: String): String =
            TutorFileManager.saveFile(base64Str, fileName, extension)

    override fun deletePdfShareDir() {
        TutorFileManager.deletePdfShareDir()
    }

    override fun getPdfInternalDirPath(): String =
            TutorFileManager.getPdfInternalDirPath()

    override fun setLogState(enable: Boolean) {
        TutorShareManager.setLogState(enable)
    }

    /**
     * TutorFileManager is released before TutorShareManager.
     */
    override fun release() {
        TutorFileManager.release()
        TutorShareManager.release()
    }
}
