/*
 * Describes one prediction class by id, name and similarity. The shared default has code -1, name
 * Default and percentage 1.
 */
package com.ss.ugc.clientai.predict

data class PredictState(
    /**
     * 分类id
     */
    val code: Int,
    /**
     * 分类名称
     */
    val name: String,
    /**
     * promise(相似度 0-1)
     */
    val percentage: Float
) {
    companion object {
        internal val DEFAULT: PredictState = PredictState(-1, "Default", 1F)
        val default: PredictState
            get() = DEFAULT
    }
}
