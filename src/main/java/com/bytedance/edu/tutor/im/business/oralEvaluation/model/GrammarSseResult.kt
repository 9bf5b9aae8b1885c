/*
 * Mutable grammar result holding a finish flag, optional level and stage, judgment and example
 * text (whole and segment), and a LiveData of GrammarSseSegment.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.model

import androidx.lifecycle.MutableLiveData

/**
 * Default expressions run per construction, so each instance gets its own MutableLiveData.
 */
data class GrammarSseResult(
    var finishState: Boolean,
    var level: Int? = null,
    var judgmentTotal: String? = null,
    var judgmentSegment: String? = null,
    var exampleTotal: String? = null,
    var exampleSegment: String? = null,
    var stage: Int? = null,
    var callback: MutableLiveData<GrammarSseSegment> = MutableLiveData()
)
