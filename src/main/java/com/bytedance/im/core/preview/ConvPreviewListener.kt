/*
 * Callback contract that ConvPreviewManager drives with pushed or reloaded pages, request errors,
 * and extension changes on a message.
 */
package com.bytedance.im.core.preview

import com.bytedance.im.core.history.IMError
import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.history.MessagePage

interface ConvPreviewListener {

    fun onPageLoaded(messagePage: MessagePage)

    fun onError(error: IMError)

    fun onMessageUpdated(msg: ImMessage?, oldExt: MutableMap<String, String?>?, newExt: MutableMap<String, String?>?)
}
