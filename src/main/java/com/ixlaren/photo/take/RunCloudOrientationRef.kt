/*
 * Wraps a view model's runCloudOrientation as a suspend function value that forwards each payload
 * and returns whatever the call produces.
 */
package com.ixlaren.photo.take

import com.ixlaren.photo.process.PhotoSearchViewModel
import com.ixlaren.photo.process.SearchPayload

/**
 * PhotoSearchViewModel.runCloudOrientation 的函数引用
 */
internal class RunCloudOrientationRef(private val receiver: PhotoSearchViewModel) :
    suspend (SearchPayload) -> SearchPayload {

    override suspend fun invoke(payload: SearchPayload): SearchPayload {
        return receiver.runCloudOrientation(payload)
    }
}
