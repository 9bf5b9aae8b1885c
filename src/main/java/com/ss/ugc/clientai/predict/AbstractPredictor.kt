/*
 * Base predictor that runs runPredict on each predict call until it returns true, after which
 * predict does nothing. Subclasses may override isFinished, which predict checks first.
 */
package com.ss.ugc.clientai.predict

abstract class AbstractPredictor : PredictCallback {

    private var result: AIPredictResult = AIPredictResult(AIPredictResult.statusNone)

    private var finished = false

    private var listener: PredictTarget? = null

    open val isFinished: Boolean
        get() = finished

    protected abstract fun runPredict(): Boolean

    final override fun predict() {
        if (isFinished) return
        finished = runPredict()
    }

    override fun setResult(target: PredictTarget) {
        listener = target
    }
}
