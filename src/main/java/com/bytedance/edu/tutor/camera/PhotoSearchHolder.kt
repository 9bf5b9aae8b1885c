/*
 * Keeps at most one photo-search tracker per entry point, default or camera tab, and hands out the
 * default one first. Null arguments are ignored. clearSearch drops a tracker only while it is
 * still the stored one, so clearing a replaced tracker leaves its successor in place.
 */
package com.bytedance.edu.tutor.camera

import com.ixlaren.photo.process.PhotoSearchTracker

object PhotoSearchHolder {

    private var defaultSearch: PhotoSearchTracker? = null
    private var cameraTabSearch: PhotoSearchTracker? = null

    fun getActiveSearch(): PhotoSearchTracker? = defaultSearch ?: cameraTabSearch

    fun setSearch(isFromCameraTab: Boolean, search: PhotoSearchTracker?) {
        search ?: return
        if (isFromCameraTab) {
            cameraTabSearch = search
        } else {
            defaultSearch = search
        }
    }

    fun clearSearch(search: PhotoSearchTracker?) {
        search ?: return
        // Checked first: if the same tracker sits in both slots, only the camera-tab slot is
        // cleared.
        if (cameraTabSearch == search) {
            cameraTabSearch = null
        } else if (defaultSearch == search) {
            defaultSearch = null
        }
    }
}
