/*
 * Forwards a search payload to the view model's cloud orientation step and returns the payload
 * that this suspending call produces.
 */
package com.ixlaren.photo.take

import com.ixlaren.photo.process.PhotoSearchViewModel
import com.ixlaren.photo.process.SearchPayload

internal class CloudOrientationReference(
    private val receiver: PhotoSearchViewModel,
) {
    suspend fun callCloudOrientation(payload: SearchPayload): SearchPayload =
        receiver.runCloudOrientation(payload)
}
