/*
 * Models the stages of an image search as a sealed hierarchy, so consumers can match every case
 * exhaustively with when. The search moves from an idle state with an optional query, to a start
 * with a bitmap, to a prediction result, and ends in either a success carrying the payload or a
 * prediction error with the recognition result.
 */
package com.bytedance.edu.tutor.camera.component

import android.graphics.Bitmap
import com.bytedance.edu.tutor.camera.ability.RejectModelChecker.RecognitionResult
import com.bytedance.edu.tutor.camera.ability.request.ImageRequest2
import com.ixlaren.photo.model.RecognitionIntentType
import com.ixlaren.photo.process.SearchPayload
import hippo.api.turing.question_search.algorithm_detection.kotlin.IntentExtraInfo

sealed class SearchState {

    /**
     * Idle is a plain class, so two Idle instances are equal only if they are the same object.
     */
    class Idle(val query: String? = null, val intentType: RecognitionIntentType? = null) :
        SearchState()

    data class Start(val bitmap: Bitmap?) : SearchState()

    data class PredictComplete(
        val state: Int,
        val timeCost: Long,
        val imageRequest: ImageRequest2? = null
    ) : SearchState()

    data class Success(
        val searchPayload: SearchPayload,
        val predictTime: Int = 0,
        val isDirectToResult: Boolean = false
    ) : SearchState() {
        /**
         * These vars are declared in the body, not the constructor, so equals, hashCode and copy
         * ignore them, and a copy starts with them null.
         */
        var requestText: String? = null
        var extraInfo: IntentExtraInfo? = null
        var intentTypes: List<RecognitionIntentType>? = null
    }

    data class PredictError(val result: RecognitionResult, val searchPayload: SearchPayload?) :
        SearchState()
}
