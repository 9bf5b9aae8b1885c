/*
 * Carries a prediction's status code and its current PredictState. toString prints the status
 * together with the state's code and percentage.
 */
package com.ss.ugc.clientai.predict

class AIPredictResult(
    var status: Int = 0
) {

    /**
     * This starts as the shared default state, with code -1.
     */
    var predictState: PredictState = PredictState.default

    val history = mutableListOf<PredictState>()

    companion object StatusCompanion {
        val statusNone: Int
            get() = STATUS_NONE

        const val STATUS_FAILED = -2
        const val STATUS_NONE = -1
    }

    override fun toString(): String {
        return "AIPredictResult{status=${status}, predic=${predictState.code}, confid=${predictState.percentage}}"
    }
}
