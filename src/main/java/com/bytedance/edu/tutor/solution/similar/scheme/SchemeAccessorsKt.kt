/*
 * Extension getters read SimilarScheme fields from any SchemeSource, falling back to an empty
 * list, 0, 0L or an empty string for other implementations.
 */
package com.bytedance.edu.tutor.solution.similar.scheme

import com.bytedance.frameworks.apm.trace.MethodCollector

fun SchemeSource.getSimilarList(): List<SolutionInfo> {
    MethodCollector.i(9249)
    // Stored first so the closing trace call runs on both branches.
    val similarList = if (this is SimilarScheme) this.similarList else emptyList()
    MethodCollector.o(9249)
    return similarList
}

fun SchemeSource.getIndex(): Int {
    return if (this is SimilarScheme) this.index else 0
}

fun SchemeSource.getFromSearchId(): Long {
    return (this as? SimilarScheme)?.fromSearchId ?: 0L
}

fun SchemeSource.getFromResultId(): Long {
    return (this as? SimilarScheme)?.fromResultId ?: 0L
}

fun SchemeSource.getEnterFrom(): String {
    return (this as? SimilarScheme)?.enterFrom ?: ""
}
