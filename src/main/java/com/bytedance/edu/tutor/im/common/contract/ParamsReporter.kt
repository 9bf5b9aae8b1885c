package com.bytedance.edu.tutor.im.common.contract

import org.json.JSONException
import org.json.JSONObject

/**
 * 公共参数管理
 */
interface ParamsReporter {

    fun setParams(param: JSONObject) {}

    /**
     * The default bodies of setParams, addParams, addCustomParams and removeCustomParams do nothing; only overriding
     * implementations store anything.
     */
    @Throws(JSONException::class)
    fun addParams(param: JSONObject){}

    fun setCustomParams(customParam: Map<String, Any?>)

    fun addCustomParams(customParam: Map<String, Any?>){}

    fun putCustomParams(customParam: Map<String, Any?>)

    fun removeCustomParams(customParam: Map<String, Any?>) {}
}
