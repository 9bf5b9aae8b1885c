/*
 * Callback contract for the photo-taking flow: implementers must supply start, stop, page-binding
 * and camera-ready handlers, while the camera-closed, timing and word-detection callbacks default
 * to doing nothing.
 */
package com.ixlaren.photo.take

import android.view.View
import com.ixlaren.photo.model.PageType
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.SearchPayload
import java.io.UnsupportedEncodingException

interface PhotoTakeListener {
    fun onStart2()

    fun onStop2()

    fun onPageBound(view: View, processor: SearchPayload)

    @Throws(UnsupportedEncodingException::class)
    fun onViewToggled(view: View, visible: Boolean) {
    }

    fun onCameraReady()

    fun onCameraClosed() = Unit

    fun onTimeUpdated(detectedAt: Long, limit: Long) = Unit

    fun onWordsDetected(detectedAt: Long, text: List<String>) = Unit

    /**
     * Process-wide mutable search state, null until assigned, shared by every implementer rather
     * than per instance.
     */
    companion object SearchStateHolder {
        var searchMode: SearchMode? = null
        var pageType: PageType? = null
        var processor: SearchPayload? = null
    }
}
