/*
 * Delivers a loaded Bitmap and its tag, both nullable, or a nullable error.
 */
package com.edu.ev.latex.android.b

import android.graphics.Bitmap

interface ImageCallback {

    fun onImageLoaded(image: Bitmap?, imageTag: String?)

    fun onError(e: Throwable?)
}
