/*
 * Holds one image upload's details, plus optional callbacks that receive the response or a failure
 * message string.
 */
package com.ixlaren.photo.upload

data class ImageUploadRequest(
    val traceId: String,
    val detectionId: Long?,
    val imagePath: String,
    val isRejection: Boolean,
    val onSuccess: ((ImageUploadResponse) -> Unit)?,
    val onFailure: ((String) -> Unit)?
)
