/*
 * Forwards every ITutorShare call unchanged to one implementation object, obtained once from a
 * call keyed by ITutorShare::class when TutorShare is first touched. Each method is a plain
 * pass-through, and TutorShare holds no state beyond that delegate.
 */
package com.bytedance.edu.tutor.share

import com.edu.tutor.middleware.share.ITutorShare
import com.edu.tutor.middleware.share.TutorShareChannel
import com.edu.tutor.middleware.share.TutorShareType
import com.edu.tutor.middleware.share.const_.TutorShareContent

object TutorShare : ITutorShare {
    /**
     * Resolved only once, during object initialization. If the call yields null, the !! throws at
     * the first access of TutorShare, so no method can run without a delegate.
     */
    private val delegate = com.bytedance.news.common.service.manager.a.a_2.a(ITutorShare::class)!! as ITutorShare

    override fun checkDouYinAppState(): Boolean {
        return delegate.checkDouYinAppState()
    }

    override fun checkWxAppState(): Boolean {
        return delegate.checkWxAppState()
    }

    override fun deletePdfShareDir() {
        delegate.deletePdfShareDir()
    }

    override fun getPdfInternalDirPath(): String {
        return delegate.getPdfInternalDirPath()
    }

    override fun init() {
        delegate.init()
    }

    override fun pdfTag(): String {
        return delegate.pdfTag()
    }

    override fun release() {
        delegate.release()
    }

    override fun saveFile(base64Str: String, fileName: String, extension: String): String {
        return delegate.saveFile(base64Str, fileName, extension)
    }

    override fun setLogState(enabled: Boolean) {
        delegate.setLogState(enabled)
    }

    override fun shareContent(
        channel: TutorShareChannel,
        type: TutorShareType,
        shareContent: TutorShareContent
    ): Boolean {
        return delegate.shareContent(channel, type, shareContent)
    }
}
