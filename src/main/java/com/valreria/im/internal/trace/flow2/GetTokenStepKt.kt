/*
 * Copies a token request's NetworkResult onto a GetTokenStep, so that its report reflects the
 * outcome.
 */
package com.valreria.im.internal.trace.flow2

import com.valreria.im.internal.audio.proto.RTCToken
import com.valreria.im.internal.network.link.impl.NetworkResult

fun GetTokenStep.applyTokenResult(result: NetworkResult<RTCToken>) {
    logId = result.getLogId()
    // These come from the shared error, whatever the result type. A missing error gives 0 and an
    // empty message.
    errorCode = result.getError()?.getCode() ?: 0
    errorMessage = result.getError()?.getMessage() ?: ""
    // Success forces status 200 and server error 0, whatever values were set before.
    if (result is NetworkResult.Success) {
        roomId = result.getBody()?.roomId
        httpStatusCode = 200
        serverErrorCode = 0
    } else if (result is NetworkResult.NetworkUnAvailable) {
        // Cancel, HttpError and ServerError leave the status fields as they were.
        httpStatusCode = 0
    } else if (result is NetworkResult.Cancel) {
    } else if (result is NetworkResult.HttpError) {
    } else if (result is NetworkResult.ServerError) {
    } else if (result is NetworkResult.ResolveError) {
        ext = result.json
    }
}
