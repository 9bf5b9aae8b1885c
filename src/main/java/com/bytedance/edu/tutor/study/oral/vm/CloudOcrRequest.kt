/*
 * Sends every stroke as a list of double-precision points to the oral calculation service in one
 * synchronous call, then parses the returned text into text blocks. The raw response is returned
 * together with the parsed blocks, which are null when parsing fails.
 */
package com.bytedance.edu.tutor.study.oral.vm

import android.graphics.PointF
import com.bytedance.edu.tutor.study.oral.model2.OralTextBlock
import com.bytedance.edu.tutor.study.util.OralQuestionParseHelper
import hippo.oral_cal.api.kotlin.OCRPoint
import hippo.oral_cal.api.kotlin.OralCalOCRByPointsRequest
import hippo.oral_cal.api.kotlin.OralCalOCRByPointsResponse
import hippo.oral_cal.api.kotlin.rpc.OralCalApiService

class CloudOcrRequest internal constructor(private val points: List<List<PointF>>) : suspend () -> Pair<OralCalOCRByPointsResponse, List<OralTextBlock>?> {

    suspend fun recognize(): Pair<OralCalOCRByPointsResponse, List<OralTextBlock>?> {
        val request = OralCalOCRByPointsRequest(points.map { path -> path.map { OCRPoint(it.x.toDouble(), it.y.toDouble()) } })
        val result = OralCalApiService.oralCalOCRByPointsSync(request)
        // Adds the tex tags only when the text does not already start with one, so "1+1=" becomes
        // "<tex>1+1=</tex>".
        val text = result.text.let { if (it.startsWith("<tex>")) it else "<tex>$it</tex>" }
        // A parse error yields null instead of failing the whole request.
        val parsed: List<OralTextBlock>? = kotlin.runCatching { OralQuestionParseHelper.parseOralQuestion(text) }.getOrNull()
        return Pair(result, parsed)
    }

    override suspend fun invoke(): Pair<OralCalOCRByPointsResponse, List<OralTextBlock>?> {
        return recognize()
    }

}
