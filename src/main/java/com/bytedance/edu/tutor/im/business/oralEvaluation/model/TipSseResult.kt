/*
 * Mutable tip result holding whole and segment tip text (empty by default), a finish flag, a
 * TipSseSegment LiveData, and start and end times that default to zero.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.model

import androidx.lifecycle.MutableLiveData

data class TipSseResult(
    var finishState: Boolean,
    var tipTotal: String = "",
    var tipSegment: String = "",
    var callback: MutableLiveData<TipSseSegment> = MutableLiveData(),
    var startTime: Long = 0,
    var endTime: Long = 0
)
