/*
 * Turns an upload outcome into LoginListener calls: success passes the URI and URL through, and
 * failure reports code -1 with a fixed message.
 */
package com.bytedance.edu.tutor.account

class AvatarUploader(private val listener: LoginListener?) {

    fun onUploaded(success: Boolean, avatarUri: String, avatarUrl: String) {
        if (success) {
            listener?.onResult(avatarUri, avatarUrl)
        } else {
            listener?.onError(-1, "upload image fail")
        }
    }
}
