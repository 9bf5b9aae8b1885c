/*
 * Loads a bitmap for a URL through FrescoImageHelper and reports the result to an optional
 * callback. The success lambda passes the bitmap on, and the failure lambda calls the no-argument
 * method.
 */
package com.edu.tutor.middleware.share.impl

import com.bytedance.edu.tutor.imageviewer.extension.utils.FrescoImageHelper
import com.bytedance.edu.tutor.tools.AppContext.context
import com.edu.tutor.middleware.share.util.TutorShareLog

class ShareImageLoaderImpl : com.bytedance.ug.sdk.share.api.b.f {
    override fun a(url: String?, callback: com.bytedance.ug.sdk.share.api.a.c_2?) {
        TutorShareLog.log("load image bitmap url:$url")
        // A null or empty URL fails at once and never reaches the image loader.
        if (url.isNullOrEmpty()) {
            TutorShareLog.log("load image bitmap failed url:$url")
            callback?.a()
            return
        }
        FrescoImageHelper.loadBitmap(context(), url, -1, -1, { bitmap ->
            TutorShareLog.log("load image bitmap success url:$url")
            callback?.a(bitmap)
        }, {
            TutorShareLog.log("load image bitmap failed url:$url")
            callback?.a()
        })
    }
}
