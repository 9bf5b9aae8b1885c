/*
 * Runs the scan animation over the payload's photo while the photo is saved and uploaded off the
 * main thread. It then stores the returned key on the payload and reports the request's start and
 * end times. The result and cancel callbacks live in the companion, so every instance shares them.
 * They must be set before the view is created.
 */
package com.ixlaren.photo.scan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.ixlaren.photo.process.PhotoSearchViewModel
import com.ixlaren.photo.search.PhotoSearchFacade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The photo search screen's scan page (oral correction): it scans over the photo while the photo
 * is uploaded, then hands the request's start and end times to the screen's scan callback.
 */
class PhotoScanFragment : Fragment() {
    private var scanView: EdgeScanningView? = null

    /**
     * The scan view is the whole page; it is kept so the upload can stop its animation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        EdgeScanningView(inflater.context).also { scanView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the transition name from the arguments of newInstance so a shared-element
        // transition can match this view.
        view.transitionName = arguments?.getString(ARG_TRANSITION_NAME)
        val payload = PhotoSearchViewModel.getInstance(activity)?.searchPayload
        // Without a payload nothing can be uploaded, so the screen is told to cancel at once.
        if (payload == null) {
            scanCancelCallback?.invoke()
            return
        }
        scanView?.startScan(payload.bitmap)
        // Taken before the save and upload, so the reported span covers both.
        val requestStart = System.currentTimeMillis()
        // lifecycleScope cancels this job when the fragment is destroyed, and then neither
        // callback runs.
        lifecycleScope.launch {
            val key = withContext(Dispatchers.IO) {
                val path = payload.getOffsetBitmap().saveToLocal()
                PhotoSearchFacade.getImageUploader().uploadImage(path, null)
            }
            scanView?.stopScan()
            // An empty key counts as a failed upload: a toast is shown and the scan is cancelled.
            if (key.isEmpty()) {
                PhotoSearchFacade.getPhotoApi().showToast("上传失败，请稍后重试")
                scanCancelCallback?.invoke()
                return@launch
            }
            // The uploaded key serves as both the image path and the url for later requests.
            payload.imagePath = key
            payload.imageUrl = key
            scanResultCallback?.invoke(requestStart, System.currentTimeMillis())
        }
    }

    companion object {
        private const val ARG_TRANSITION_NAME = "transition_name"
        private const val ARG_SKIP_CROP = "skip_crop"

        private var skipCrop = false
        private var scanResultCallback: ((Long, Long) -> Unit)? = null
        private var scanCancelCallback: (() -> Unit)? = null

        fun newInstance(transitionName: String, skipCrop: Boolean): PhotoScanFragment =
            PhotoScanFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TRANSITION_NAME, transitionName)
                    putBoolean(ARG_SKIP_CROP, skipCrop)
                }
            }

        fun setSkipCrop(skip: Boolean) {
            skipCrop = skip
        }

        /**
         * A callback stays set until it is replaced, or cleared with null.
         */
        fun setScanResultCallback(callback: ((Long, Long) -> Unit)?) {
            scanResultCallback = callback
        }

        fun setScanCancelCallback(callback: (() -> Unit)?) {
            scanCancelCallback = callback
        }
    }
}
