package com.edu.tutor.guix.placeholder

/**
 * loading result.
 */
enum class LoadResult {
    START_LOAD,   //start loading new page content.
    FINISH_LOAD,
    INVALID_HOST,
    NET_ERROR, // the net work error
    EMPTY, // the page content is empty
    UNKNOWN,  // Unknown error
    ERROR_CAN_RETRY,
    /**
     * Mirrors AIEmptyView.EmptyState.ERROR_NO_LOADING.
     */
    ERROR_NO_LOADING,
}
