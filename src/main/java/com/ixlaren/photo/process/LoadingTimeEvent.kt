package com.ixlaren.photo.process

/** How long a picture's processing took, with its sizes, reported under [eventKey]. */
class LoadingTimeEvent(
    val timeCost: Long,
    val processCost: Long,
    val orginalKb: Float,
    val baseSize: Float,
    val base64Size: Float,
    val resolution: String,
    val eventKey: String,
    val status: String,
    val imageType: String?,
    val searchType: String?,
    val fallBack: Int?,
    val width: Int?,
    val height: Int?,
    val search_tab: String?
) : PhotoSearchEvent()
