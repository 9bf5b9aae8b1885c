/*
 * Package-internal helpers that send messages tagged "PhotoSearch" to the facade's logger.
 */
package com.ixlaren.photo.util

import com.ixlaren.photo.search.PhotoSearchFacade

/**
 * Package-wide shortcuts that route messages to PhotoSearchFacade.getLogger().
 */
internal fun logInfo(msg: String) {
    PhotoSearchFacade.getLogger().logInfo("PhotoSearch", msg)
}

internal fun logError(msg: String) {
    // Passes a new Throwable carrying the same message.
    PhotoSearchFacade.getLogger().logError("PhotoSearch", msg, Throwable(msg))
}
