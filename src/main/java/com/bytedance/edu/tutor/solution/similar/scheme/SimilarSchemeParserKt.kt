/*
 * Builds a SimilarScheme from a nullable schema model by decoding its similarList JSON string with
 * Gson and copying the other fields across unchanged.
 */
package com.bytedance.edu.tutor.solution.similar.scheme

import com.bytedance.edu.tutor.roma.SimilarQuestionActivitySchemaModel
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.agilelogger.ALog

fun SimilarQuestionActivitySchemaModel?.parseAsSimilarScheme(): SimilarScheme {
    MethodCollector.i(9250)
    // A null model gives an all-default scheme, still closing the trace call first.
    if (this == null) {
        val scheme = SimilarScheme()
        MethodCollector.o(9250)
        return scheme
    }
    val list: List<SolutionInfo> =
        Gson().fromJson<List<SolutionInfo>>(similarList, object : TypeToken<List<SolutionInfo>>() {}.type) ?: emptyList()
    ALog.i("[similar_page]", "parseAsSimilarScheme:" + list.joinToString("\n") + ", similarList:" + similarList)
    // Copying into a new ArrayList keeps the scheme's list separate from Gson's result.
    val solutions: MutableList<SolutionInfo> = ArrayList()
    solutions.addAll(list)
    val scheme = SimilarScheme(solutions, index, fromSearchId, fromResultId, enterFrom, fromWrongQuestion)
    MethodCollector.o(9250)
    return scheme
}
