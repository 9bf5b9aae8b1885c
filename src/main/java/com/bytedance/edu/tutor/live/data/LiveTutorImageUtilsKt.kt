package com.bytedance.edu.tutor.live.data

import android.util.Base64
import com.valreria.im.internal.util.isNonEmpty
import hippo.api.ai_tutor.biz.kotlin.LiveTutorV2Params

/**
 * Utility functions for processing LiveTutorV2 image data.
 */

/**
 * Get image data as a data URI.
 * Priority: base64 > url.
 *
 * @return A string representing the image: data URI, URL, or null.
 */
fun LiveTutorV2Params.getImageDataUri(): String? {
    val base64 = getImageBase64()
    return when {
        // Base64 wins over a URL. The MIME type is read from the decoded bytes so the data URI
        // matches the payload, and getImageBase64 already maps empty strings to null.
        base64.isNonEmpty() -> "data:${base64!!.detectMimeType()};base64,$base64"
        else -> this.getImageUrl()
    }
}

/**
 * Detect the image MIME type from base64 encoded data.
 */
private fun String.detectMimeType(): String {
    // Bad base64 or unmatched leading bytes both give PNG, so this never throws to the caller.
    return try {
        val bytes = Base64.decode(this, Base64.DEFAULT)
        when {
            bytes.size >= 3 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte() -> "image/jpeg"
            bytes.size >= 6 && bytes[0] == 0x52.toByte() && bytes[1] == 0x49.toByte() -> "image/webp"
            else -> "image/png" // Default to PNG
        }
    } catch (e: Exception) {
        "image/png" // Default to PNG on error
    }
}

/**
 * Get image URL from newQueryParams.createDetectionContent.
 * Checks pieceContent[0].image[0].imageUrl first.
 * Falls back to createDetectionContent.detectionContent.image[0].imageUrl.
 */
private fun LiveTutorV2Params.getImageUrl(): String? {
    val newQueryParams = this.newQueryParams
    val pieceContentUrl = newQueryParams
        ?.createDetectionContent
        ?.pieceContent
        ?.firstOrNull()
        ?.image
        ?.firstOrNull()
        ?.imageUrl
        ?.takeIf { it.isNotEmpty() }

    // An empty pieceContent URL counts as missing, so detectionContent is tried next. The result
    // is null only when both are missing or empty.
    return pieceContentUrl ?: this.newQueryParams
        ?.createDetectionContent
        ?.detectionContent
        ?.image
        ?.firstOrNull()
        ?.imageUrl
        ?.takeIf { it.isNotEmpty() }
}

/**
 * Get image base64 from newQueryParams.createDetectionContent.
 * Checks pieceContent[0].image[0].imageBase64 first.
 * Falls back to createDetectionContent.detectionContent.image[0].imageBase64.
 */
private fun LiveTutorV2Params.getImageBase64(): String? {
    val newQueryParams = this.newQueryParams
    val pieceContentBase64 = newQueryParams
        ?.createDetectionContent
        ?.pieceContent
        ?.firstOrNull()
        ?.image
        ?.firstOrNull()
        ?.imageBase64
        ?.takeIf { it.isNotEmpty() }

    return pieceContentBase64 ?: this.newQueryParams
        ?.createDetectionContent
        ?.detectionContent
        ?.image
        ?.firstOrNull()
        ?.imageBase64
        ?.takeIf { it.isNotEmpty() }
}

/**
 * Get user text query from newQueryParams.userTextQuery.
 */
fun LiveTutorV2Params.getUserTextQuery(): String? {
    // An empty query is returned as null, so callers need only a null check.
    return newQueryParams?.userTextQuery?.takeIf { it.isNotEmpty() }
}
