/*
 * Suspend block that ignores its CoroutineScope and refreshes PhotoInferenceEngine's helper with
 * the context held by PhotoSearchFacade.
 */
package com.bytedance.edu.tutor.camera.component.controller

import com.ixlaren.photo.process.inference.PhotoInferenceEngine
import com.ixlaren.photo.search.PhotoSearchFacade
import kotlinx.coroutines.CoroutineScope

class OnCreateCoroutine : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runSuspend()
    }

    suspend fun runSuspend() {
        PhotoInferenceEngine.refreshHelper(PhotoSearchFacade.context);
    }
}
