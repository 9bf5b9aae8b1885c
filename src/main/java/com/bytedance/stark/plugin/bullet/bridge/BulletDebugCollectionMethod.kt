/*
 * Serves a bridge call that picks a debug action by its function name. It returns the
 * resource-loader or JSB records kept for the calling engine view, that view's Lynx global props,
 * or a Gecko channel version, or else it toggles the resource-loader CDN cache or clears Gecko
 * resources. Each branch replies once through the callback, with onSuccess carrying the result's
 * data or onFailure with code -3, and then returns. Arguments other than the function name come
 * from the extraParam map.
 */
package com.bytedance.stark.plugin.bullet.bridge

import com.bytedance.ies.stark.core.jsb.JsbManager
import com.bytedance.ies.stark.core.lynx.LynxManager
import com.bytedance.ies.stark.core.resource.ResourceManager
import com.bytedance.ies.stark.framework.HybridDevTool
import com.bytedance.sdk.xbridge.cn.registry.core.c
import com.bytedance.sdk.xbridge.cn.registry.core.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.ss.android.agilelogger.ALog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BulletDebugCollectionMethod : AbsBulletDebugCollectionMethodIDL() {

    @Suppress("REDUNDANT_ELSE_IN_WHEN")
    @Throws(JSONException::class)
    override fun handle(
            bridgeContext: f,
            params: BulletDebugCollectionParamModel,
            callback: CompletionBlock<BulletDebugCollectionResultModel>
    ) {

        // The request is logged before any check, so calls that later fail are logged too.
        ALog.i("BulletDebugCollectionMethod", "function == ${params.function}, param == ${params.extraParam}")
        
        // The dev tool is switched on for every call, even one that ends in onFailure, before any
        // manager is queried.
        HybridDevTool.setEnabled(true)

        when(params.function){
            "getRLLog" -> {
                // Records are scoped to the bridge context's engine view and each is serialized
                // with toJSONObject into one array; an empty list gives an empty array, not a
                // failure.
                val instanceOrNullResponseList = ResourceManager.getInstanceOrNullResponseList(bridgeContext.engineView)
                val jsonArray = JSONArray()
                instanceOrNullResponseList.forEach {
                    jsonArray.put(it.toJSONObject())
                }
                callback.onSuccess(c.a(BulletDebugCollectionResultModel::class).apply{
                    this.setData(jsonArray)
                })
                return
            }
            "getJsbLog" -> {
                // Same shape as getRLLog, but over the JSB requests recorded for this view.
                val instanceRequestList = JsbManager.getInstanceRequestList(bridgeContext.engineView)
                val jsonArray = JSONArray()
                instanceRequestList.forEach {
                    jsonArray.put(it.toJSONObject())
                }
                callback.onSuccess(c.a(BulletDebugCollectionResultModel::class).apply {
                    this.setData(jsonArray)
                })
                return
            }
            "getGlobalProps" -> {
                callback.onSuccess(c.a(BulletDebugCollectionResultModel::class).apply {
                    // The props go straight into setData with no serialization step here.
                    this.setData(LynxManager.getGlobalProps(bridgeContext.engineView))
                })
                return
            }

            "getGeckoID" -> {
                // try to get param
                if(params.extraParam?.containsKey("accessKey") != true){
                    // fail
                    callback.onFailure(-3, "accessKey is necessary param")
                    return
                }
                // The accessKey check has already returned when extraParam is null, so this check
                // only has to catch a map that lacks the channel key.
                if(params.extraParam?.containsKey("channel") == false){
                    // fail
                    callback.onFailure(-3, "channel is necessary param")
                    return
                }

                // The values are cast with as, so a value of another type, such as a channel
                // stored as the Int 1, or a null under the key, throws out of handle instead of
                // reaching onFailure.
                val accessKey: String = params.extraParam?.get("accessKey") as String
                val channel: String = params.extraParam?.get("channel") as String

                val version = ResourceManager.getGeckoChannelVersion(accessKey, channel = channel)
                callback.onSuccess(c.a(BulletDebugCollectionResultModel::class).apply {
                    this.setData(version)
                })
                return
            }
            "setRLDisable" -> {
                // try to get param
                if(params.extraParam?.containsKey("disableCache") != true){
                    // fail
                    callback.onFailure(-3, "disableCache is necessary param")
                    return
                }
                // The same cast rule applies: the string "true" here throws rather than being
                // parsed.
                val disableCache = params.extraParam?.get("disableCache") as Boolean
                // The flag is set on ResourceManager itself, not per engine view, and the reply
                // carries an empty JSONObject.
                ResourceManager.setXResourceLoaderCDNCacheDisabled(disableCache)
                callback.onSuccess(c.a(BulletDebugCollectionResultModel::class).apply {
                    this.setData(JSONObject())
                })
                return
            }
            "clearGeckoCache" -> {
                // This needs no parameters; success is reported with an empty JSONObject.
                ResourceManager.clearGeckoResource()
                callback.onSuccess(c.a(BulletDebugCollectionResultModel::class).apply {
                    this.setData(JSONObject())
                })
                return
            }
            else -> {
                // fail
                callback.onFailure(-3, "function is error or empty")
                // A null or unknown function name lands here and fails with -3, the same code used
                // for missing params.
                return
            }
        }
    }

    /**
     * Returns true for every call, declaring that handle may run in the background.
     */
    override fun canRunInBackground() = true

}
