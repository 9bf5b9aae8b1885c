/*
 * Starts cloud recognition of stroke points as an async job in the view model's scope and suspends
 * until it completes, handing the actual work to CloudOcrScope.
 */
package com.bytedance.edu.tutor.study.oral.vm

import android.graphics.PointF
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.study.oral.model2.OralTextBlock
import hippo.oral_cal.api.kotlin.OralCalOCRByPointsResponse
import kotlinx.coroutines.async

//云端识别
class CloudOcr internal constructor(private val model: OralPracticeViewModel, private val points: List<List<PointF>>) : suspend () -> Pair<OralCalOCRByPointsResponse, List<OralTextBlock>?> {
    suspend fun recognize(): Pair<OralCalOCRByPointsResponse, List<OralTextBlock>?> {
        // await rethrows any exception from the job, and clearing the view model cancels it
        // because it lives in viewModelScope.
        return model.viewModelScope.async {
            CloudOcrScope(points).invoke()
        }.await()
    }

    override suspend fun invoke(): Pair<OralCalOCRByPointsResponse, List<OralTextBlock>?> {
        return recognize()
    }
}
