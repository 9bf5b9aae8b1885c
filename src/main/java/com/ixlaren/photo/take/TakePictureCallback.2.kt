/*
 * Receives the captured bitmap and passes it to the take view model together with the current
 * settings flag and the search mode; a null bitmap is only logged.
 */
package com.ixlaren.photo.take

import android.graphics.Bitmap
import com.ss.android.agilelogger.ALog

internal class TakePictureCallback(
    private val fragment: PhotoTakeMultiFragment,
) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        handleBitmap(bitmap)
    }

    fun handleBitmap(bitmap: Bitmap?) {
        ALog.i("SearchPayload", "takePicture callback $bitmap")
        bitmap?.let {
            fragment.photoTakeViewModel.onPictureTaken(
                it,
                PhotoTakeSettings.isEnabled(),
                fragment.getSearchViewModel()?.searchMode,
            )
        }
    }
}
