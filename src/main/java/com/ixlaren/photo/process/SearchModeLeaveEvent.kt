/*
 * Event for leaving a search mode: the mode, an album photo count string defaulting to "0", and
 * the reason.
 */
package com.ixlaren.photo.process

import com.ixlaren.photo.model.SearchMode

class SearchModeLeaveEvent(
    val searchMode: SearchMode,
    val albumPhotoNumber: String = "0",
    val leaveReason: String
) : PhotoSearchEvent()
