/*
 * Receives the upload outcome; uploadImageInternal calls it just before resuming.
 */
package com.bytedance.edu.tutor.imageUploader

interface UploadCallback {
    fun onFailure()

    fun onSuccess()
}
