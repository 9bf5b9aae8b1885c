package com.ixlaren.photo.util

import com.ixlaren.photo.search.PhotoSearchFacade

/**
 * Package-wide shortcuts that route messages to PhotoSearchFacade.photoApi.
 */
internal fun logInfo(msg: String) {
    PhotoSearchFacade.photoApi.logInfo(msg)
}

internal fun logError(msg: String) {
    PhotoSearchFacade.photoApi.logError(msg)
}
