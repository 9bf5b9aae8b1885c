package com.bytedance.ies.stark.framework.service.lynx

import android.view.View
import com.bytedance.ies.stark.framework.service.IAutoService
import org.json.JSONObject

/**
 * Like the other IAutoService interfaces, this is obtained through ServiceManager.getService,
 * whose result is nullable, so callers must handle a missing implementation.
 */
interface ILynxService : IAutoService {

    /**
     * Whether lynx debug is enabled.
     */
    fun isLynxDebugEnable(): Boolean

    /**
     * Loads lynx devtool shared library file.
     */
    fun loadLynxDevToolSo(): Boolean

    /**
     * Gets vm sdk version
     */
    fun getVmSdkVersion(): String

    /**
     * Gets lynx version
     */
    fun getLynxVersion(): String

    /**
     * Opens card by url, url can be a http address or a schema.
     */
    fun openCard(url: String?)

    /**
     * Adds lynx global client to get lynx event
     */
    fun addLynxGlobalClient(client: LynxGlobalClient)

    /**
     * Removes lynx global client to get lynx event
     */
    fun removeLynxGlobalClient(client: LynxGlobalClient)

    /**
     * get global props
     */
    fun getGlobalProps(view: View?): Map<String, Any>?

    /**
     * set global props
     */
    fun setGlobalProps(view: View?, props: Map<String, Any>)

    /**
     * Sends devtool message to js bridge
     */
    fun sendDevToolMessage(lynxInstance: View, eventName: String, eventDetail: JSONObject)

}
