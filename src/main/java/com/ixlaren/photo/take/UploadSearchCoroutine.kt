/*
 * Starts the search view model's upload in the fragment's lifecycle scope and logs before and
 * after the call; when the view model is null, nothing is uploaded.
 */
package com.ixlaren.photo.take

import androidx.lifecycle.lifecycleScope
import com.ss.android.agilelogger.ALog

internal class UploadSearchCoroutine(
    private val fragment: PhotoTakeMultiFragment,
) {
    suspend fun uploadSearch() {
        ALog.d("SearchPayload", "start upload")
        fragment.getSearchViewModel()?.upload(fragment.lifecycleScope)
        ALog.d("SearchPayload", "end upload")
    }
}
