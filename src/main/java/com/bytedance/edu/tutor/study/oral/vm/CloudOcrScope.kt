/*
 * Moves the cloud request onto Dispatchers.Default so the synchronous service call does not run on
 * the caller's dispatcher, and returns CloudOcrRequest's pair unchanged.
 */
package com.bytedance.edu.tutor.study.oral.vm

import android.graphics.PointF
import com.bytedance.edu.tutor.study.oral.model2.OralTextBlock
import hippo.oral_cal.api.kotlin.OralCalOCRByPointsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CloudOcrScope internal constructor(private val points: List<List<PointF>>) : suspend () -> Pair<OralCalOCRByPointsResponse, List<OralTextBlock>?> {
    suspend fun recognize(): Pair<OralCalOCRByPointsResponse, List<OralTextBlock>?> {
        return withContext(Dispatchers.Default) {
            CloudOcrRequest(points).invoke()
        }
    }

    override suspend fun invoke(): Pair<OralCalOCRByPointsResponse, List<OralTextBlock>?> {
        return recognize()
    }
}
