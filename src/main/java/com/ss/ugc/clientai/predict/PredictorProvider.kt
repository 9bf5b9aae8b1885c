/*
 * Supplies a PredictCallback that callers then drive through predict.
 */
package com.ss.ugc.clientai.predict

interface PredictorProvider {
    fun getPredictor(): PredictCallback
}
