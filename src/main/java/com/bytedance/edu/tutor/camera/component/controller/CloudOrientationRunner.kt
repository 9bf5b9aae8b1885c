/*
 * Wraps PhotoSearchViewModel.runCloudOrientation as a suspend function from SearchPayload to
 * SearchPayload, so it can be passed as a processing step; invoke simply delegates to it.
 */
package com.bytedance.edu.tutor.camera.component.controller

import com.ixlaren.photo.process.PhotoSearchViewModel
import com.ixlaren.photo.process.SearchPayload

class CloudOrientationRunner(private val receiver: PhotoSearchViewModel) : suspend (SearchPayload) -> SearchPayload {
    suspend fun runCloudOrientation2(payload: SearchPayload): SearchPayload = this.receiver.runCloudOrientation(payload)

    override suspend fun invoke(payload: SearchPayload): SearchPayload = runCloudOrientation2(payload)
}
