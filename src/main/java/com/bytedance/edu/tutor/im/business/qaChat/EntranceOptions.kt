/*
 * Bundles the settings for one entry point: its strategy, subtitle, visibility, jump scheme and
 * entrance type, plus optional image, detection and wrong-question references.
 */
package com.bytedance.edu.tutor.im.business.qaChat

import hippo.api.ai_tutor.biz.kotlin.TutorEntranceType

/**
 * Only pieceId and enterType are var, so callers can change them after construction. enterType
 * defaults to ResultPageActionbar and may be set to null.
 */
data class EntranceOptions(
    val key: String?,
    var pieceId: Long? = null,
    val strategy: EntranceStrategy,
    val subTitle: String = "",
    val isVisible: Boolean = true,
    val jumpScheme: String? = null,
    var enterType: TutorEntranceType? = TutorEntranceType.ResultPageActionbar,
    val imageURL: String? = null,
    val imageURI: String? = null,
    val croppedImageBase64: String? = null,
    val detectionId: Long? = null,
    /**
     * 错题本id
     */
    val wrongQuestionRecordId: Long? = null,
    val noNeedExpose: Boolean = false
)
