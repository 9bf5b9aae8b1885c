/*
 * Holds one guide record for a search, with optional piece, result, item and knowledge fields. It
 * turns that record into a display style and into popup text for tracking.
 */
package com.bytedance.edu.tutor.solution.wrongbookguide

import androidx.annotation.Keep
import hippo.common.frontier.kotlin.AddWrongQuestionBookGuideScene
import hippo.common.frontier.kotlin.AddWrongQuestionBookGuideType
import xr.toWrongBookGuideStyle

@Keep
data class WrongBookGuideInfo(
    val searchId: Long,
    val pieceId: Long?,
    val resultId: Long?,
    val itemIndex: Int?,
    val popupTitle: String?,
    val popupBody: String?,
    val scene: AddWrongQuestionBookGuideScene,
    val guideType: AddWrongQuestionBookGuideType,
    val thirdKnowledgeId: Long?,
    val thirdKnowledgeName: String?,
    val experimentGroup: Int?,
    val rawPayload: String?,
    val updateTimeMillis: Long
) {
    // Valid when at least one of title or body has non-blank text.
    fun hasValidText(): Boolean {
        return !popupTitle.isNullOrBlank() || !popupBody.isNullOrBlank()
    }

    /**
     * The style depends only on guideType, through the imported toWrongBookGuideStyle extension;
     * scene and experimentGroup play no part in it.
     */
    fun toGuideStyle(): WrongBookGuideStyle {
        return guideType.toWrongBookGuideStyle()
    }

    /**
     * A null title or body becomes an empty string, so both tracking fields are never null. If
     * both are null, the result is two empty strings.
     */
    fun toPopupTrackContent(): WrongBookGuidePopupTrackContent {
        return WrongBookGuidePopupTrackContent(
            title = popupTitle.orEmpty(),
            body = popupBody.orEmpty()
        )
    }
}
