/*
 * Picture-leave event: loading and stay times are strings, while retry count and error code are
 * ints.
 */
package com.ixlaren.photo.process

class PictureLeaveEvent(
    val pictureId: String,
    val pictureFrom: String,
    val leaveReason: String,
    val loadingTime: String,
    val stayTime: String,
    val fromCache: Boolean,
    val retryCount: Int,
    val errorCode: Int
) : PhotoSearchEvent()
