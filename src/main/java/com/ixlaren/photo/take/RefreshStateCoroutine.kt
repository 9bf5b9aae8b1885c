/*
 * Refreshes the album state once, and only if the given scope is still active, so a cancelled
 * scope skips the update.
 */
package com.ixlaren.photo.take

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class RefreshStateCoroutine(
    private val fragment: PhotoTakeMultiFragment,
) {
    suspend fun refreshOnce(scope: CoroutineScope) {
        if (scope.isActive) {
            fragment.updateAlbumState()
        }
    }
}
