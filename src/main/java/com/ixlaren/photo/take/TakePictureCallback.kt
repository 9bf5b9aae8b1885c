/*
 * Handles the bitmap delivered after a photo is taken. It logs the callback and drops null or
 * recycled bitmaps. It records the time elapsed since startTime, then passes the bitmap, the
 * settings flag and the current search params to the take view model.
 */
package com.ixlaren.photo.take

import android.graphics.Bitmap
import com.ixlaren.photo.process.AnalyticsTracker
import com.ixlaren.photo.process.TimedAnalyticsEvent
import com.ss.android.agilelogger.ALog

/**
 * 拍照完成后的回调
 */
internal class TakePictureCallback(
    private val startTime: Long,
    private val fragment: PhotoTakeFragment
) : (Bitmap?) -> Unit {

    override fun invoke(bitmap: Bitmap?) {
        ALog.i("SearchPayload", "takePicture callback $bitmap")
        if (bitmap == null || bitmap.isRecycled) {
            return
        }
        // For example, a startTime of 1000 and a current time of 1350 give a duration of 350 ms.
        AnalyticsTracker.track(TimedAnalyticsEvent("take_photo", System.currentTimeMillis() - startTime), fragment.context)
        // If takeViewModel is null, nothing is passed on. If there is no search view model, null
        // params are sent.
        fragment.takeViewModel?.onPictureTaken(bitmap, PhotoTakeSettings.isEnabled(), fragment.searchViewModel()?.searchParams)
    }
}
