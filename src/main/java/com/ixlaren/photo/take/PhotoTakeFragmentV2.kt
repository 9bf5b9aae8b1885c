/*
 * Photo-taking screen that, on creation, takes the search view model shared by its activity and
 * starts a preload in its own coroutine scope. The rest of the class hands out callbacks for other
 * code to wire up: a camera-permission listener, a captured-bitmap handler, dialog button actions,
 * an update check and a cloud-orientation step. The two view model fields are the state these
 * callbacks read. The bitmap handler does nothing until photoTakeViewModel has been set from
 * outside this class.
 */
package com.ixlaren.photo.take

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.kv.KvStore
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateService
import com.bytedance.edu.tutor.permission.PermissionListener
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.edu.tutor.guix.dialog.halfscreen.FixedHalfScreenDialog
import com.ixlaren.photo.process.PhotoSearchViewModel
import com.ixlaren.photo.process.SearchPayload
import com.ixlaren.photo.process.preload.PhotoProcessPreloader
import com.ixlaren.photo.track.PhotoStudyTracker
import kotlinx.coroutines.launch

class PhotoTakeFragmentV2 : Fragment() {
    /**
     * Lazy, so the single-process store is opened on first access; it uses the application context
     * rather than the fragment's.
     */
    internal val preferences: SharedPreferences by lazy {
        KvStore.getSharedPreferences(
            context = AppContextHolder.application(),
            name = "study_tab_sp",
            multiProcess = false
        )
    }

    internal var viewModel: PhotoSearchViewModel? = null

    internal var photoTakeViewModel: PhotoTakeViewModel? = null

    fun getSearchViewModel(): PhotoSearchViewModel? {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so other fragments of the same activity get this same instance.
        viewModel = ViewModelProvider(requireActivity()).get(PhotoSearchViewModel::class.java)

        // Runs in lifecycleScope, so the preload is cancelled when the fragment is destroyed.
        lifecycleScope.launch {
            PhotoProcessPreloader.preload(PhotoStudyTracker.preloadConfig())
        }
    }

    /**
     * Each call builds a new listener; the denied permission names are not passed on.
     */
    internal fun cameraPermissionListener(): PermissionListener = object : PermissionListener {
        override fun onGranted() {
            onPermissionGranted()
        }

        override fun onDenied(denies: Array<String>) {
            onPermissionDenied()
        }
    }

    fun onPermissionGranted() {
    }

    fun onPermissionDenied() {
    }

    // Hands a captured bitmap to the take-photo view model, if there is one.
    internal fun onBitmapCaptured(): (Bitmap?) -> Unit = { bitmap ->
        if (bitmap != null) {
            // The search context is null when no search view model is present.
            photoTakeViewModel?.processBitmap(
                bitmap,
                PhotoTakeSettings.isEnabled(),
                getSearchViewModel()?.searchContext
            )
        }
    }

    internal fun dismissAction(dialog: FixedHalfScreenDialog): (View) -> Unit = {
        dialog.dismiss()
    }

    /**
     * Records the confirm before closing the dialog.
     */
    internal fun confirmAction(dialog: FixedHalfScreenDialog): (View) -> Unit = {
        PhotoStudyTracker.dialogTracker().onConfirm()
        dialog.dismiss()
    }

    /**
     * A null service makes the returned action a no-op.
     */
    internal fun updateAction(service: UpdateService?): () -> Unit = {
        service?.checkUpdate(false)
    }

    /**
     * Bound reference: later calls go to the model passed in here, not to the current viewModel
     * field.
     */
    internal fun cloudOrientationStep(model: PhotoSearchViewModel): suspend (SearchPayload) -> SearchPayload =
        model::runCloudOrientation
}
