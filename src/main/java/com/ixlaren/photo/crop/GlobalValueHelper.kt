package com.ixlaren.photo.crop

/**
 * Values shared by the photo pages.
 */
object GlobalValueHelper {

    /**
     * JPEG quality of uploaded photos, the same 90 that the photo search modes use by default.
     */
    fun getImageQuality(): Int = 90
}
