/*
 * Opens a Pitaya socket connection to a URL supplied by the bridge caller and answers the call
 * once with the first settled connection state. handle decodes the "ws_url" parameter and passes
 * it to connect. The state callback then completes the bridge call with code 1 on "connected", or
 * fails it with the state and info text.
 */
package com.bytedance.edu.tutor.pitaya

import android.net.Uri
import com.bytedance.ies.bullet.core.kit.bridge.BridgeMethodBase
import com.bytedance.ies.bullet.service.base.bridge.IBridgeMethod
import com.bytedance.pitaya.api.PTYSocketStateCallback
import com.bytedance.pitaya.api.PitayaApiProvider
import com.bytedance.sdk.xbridge.cn.protocol.StatefulMethod
import provider.ProviderFactory
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class AppStartPitayaSessionMethod(providerFactory: ProviderFactory) : BridgeMethodBase(providerFactory), StatefulMethod {
    override val name: String = "app.StartPitayaSession"

    override var access: IBridgeMethod.Access = IBridgeMethod.Access.PUBLIC

    override fun handle(params: JSONObject, callback: IBridgeMethod.Callback) {
        var socketUrl = params.optString("ws_url")
        // Uri.decode undoes percent-encoding, so a URL sent in encoded form reaches connect as a
        // plain URL.
        socketUrl = Uri.decode(socketUrl)
        val api = PitayaApiProvider.get()
        // The socket may report several states over its life, so this flag makes sure the bridge
        // callback is answered only once.
        val replied = AtomicBoolean(false)
        api.connect(socketUrl, object : PTYSocketStateCallback {
            override fun onSocketStateChange(state: String, info: String?) {
                // "connecting" is treated as interim and returns without claiming the flag; the
                // first other state wins compareAndSet and all later states return here, e.g.
                // connecting, connected, closed replies only for connected.
                if (state == "connecting" || !replied.compareAndSet(false, true)) return
                if (state == "connected") {
                    val result = JSONObject().apply {
                        put("code", 1)
                    }
                    callback.onComplete(result)
                } else {
                    callback.onError(11, "state:$state,info=$info")
                }
            }
        })
    }

    companion object {
    }
}
