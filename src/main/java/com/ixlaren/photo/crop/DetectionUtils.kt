/*
 * Gate checks for detection: a detection-ID response passes only when it is non-null, has a
 * non-zero ID, is audit Approved and has status code 0; only five search modes are supported.
 */
package com.ixlaren.photo.crop

import com.ixlaren.photo.model.SearchMode
import hippo.api.turing.question_search.detection.kotlin.AuditStatus
import hippo.api.turing.question_search.detection.kotlin.GenDetectionIDResponse

internal fun isValidResponse(response: GenDetectionIDResponse?): Boolean {
    if (response == null) {
        return false
    }

    if (response.detectionId == 0L) {
        return false
    }

    if (response.auditStatus != AuditStatus.Approved) {
        return false
    }

    if (response.statusInfo.statusCode != 0) {
        return false
    }

    return true
}

/**
 * A null mode falls to else and returns false.
 */
internal fun isSupportedMode(mode: SearchMode?): Boolean {
    return when (mode) {
        SearchMode.AI_QA -> true
        SearchMode.SINGLE_SEARCH -> true
        SearchMode.NOTEBOOK_PHOTO -> true
        SearchMode.HOMEWORK_CORRECTION -> true
        SearchMode.CROSS_PAGE -> true
        else -> false
    }
}
