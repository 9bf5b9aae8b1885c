package com.bytedance.edu.tutor.pitaya

import com.bytedance.pitaya.api.bean.PTYTaskConfig
import com.bytedance.pitaya.api.bean.PTYTaskData
import com.ss.ugc.clientai.predict.AbstractPredictor
import org.json.JSONObject

/**
 * Runs the named model package on the pitaya core; PredictCallback hands its label to PitayaManager.
 */
class PitayaEngine(private val modelName: String) : AbstractPredictor() {
    override fun runPredict(): Boolean {
        PitayaManager.getCore().runTask(modelName, PTYTaskData(JSONObject()), PTYTaskConfig(false, null, -1.0f), PredictCallback())
        return true
    }
}
