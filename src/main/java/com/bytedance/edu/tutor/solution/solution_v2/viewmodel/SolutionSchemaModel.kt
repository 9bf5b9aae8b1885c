/*
 * Holds a solution page's launch parameters: constructor values are fixed at creation, and mutable
 * extras are assigned afterwards.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import hippo.api.turing.question_search.detection.kotlin.ResultPageType

data class SolutionSchemaModel(
    val detectionId: Long,
    val photoUUID: String?,
    val photoStamp: Long?,
    val photoEnterMethod: String,
    val enterType: LocalEnterType,
    val resultPageType: ResultPageType?,
    val localUri: String?,
    val radio: String?,
    val schemaRectString: String? = null,
    val singleToWhole: String?,
    val relatedDetectionId: String?,
    val isFromTab: Int,
    val searchType: String?,
    val beforeSearchId: Long?,
    val photoType: BackgroundPhotoType = BackgroundPhotoType.None,
    val supportDeepThink: Boolean = false,
    val dataVersion: Int,
    val schemaPieceId: Long? = null,
    val schemaResultId: Long? = null
) {
    /**
     * Properties declared in the body are left out of the generated equals, hashCode, toString and
     * copy, so two models that differ only here compare equal, and copy() resets them to their
     * defaults.
     */
    var wrongBookSchemeParam: WrongBookSchemeParam? = null
    var fromResultId: String? = null
    var fromSearchId: String? = null
    var enterFrom: String? = null
    var subEnterFrom: String? = null
    var itemIdList: List<Long>? = null
    var initIndex = 0
    var backgroundPicUrl: String? = null
    var similarDetectionId: String? = null
    var similarItemId: String? = null
    var pageEnterType: String? = null
    var translateId: String? = null
    var translateType: String? = null
}
