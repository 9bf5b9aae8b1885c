/*
 * Predictor contract: predict runs the predictor, and setResult hands it a PredictTarget.
 */
package com.ss.ugc.clientai.predict

interface PredictCallback {
    fun predict()

    fun setResult(result: PredictTarget)
}
