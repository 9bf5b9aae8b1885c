/*
 * Reports whether saving an image to the gallery worked.
 */
package com.bytedance.edu.tutor.imageviewer.extension.utils

interface SaveImageCallback {
    fun onFailure()
    fun onSuccess()
}
