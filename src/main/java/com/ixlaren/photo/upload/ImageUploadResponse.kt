/*
 * Pairs an uploaded image's URI with its trace id, detection id and rejection flag.
 */
package com.ixlaren.photo.upload

data class ImageUploadResponse(
    val traceId: String,
    val uri: String,
    val detectionId: Long?,
    val isRejection: Boolean
)
