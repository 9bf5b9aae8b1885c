/*
 * Holds the state of one container session: identifiers, schema, loader, bridge, callbacks and
 * config helper objects created along with the session. The dispatch methods forward to the
 * dispatcher with this session's id. release drops the references the session holds.
 */
package com.bytedance.ies.bullet.core

import android.content.Context
import android.net.Uri
import com.bytedance.ies.argus.api.ArgusContainerDelegate
import com.bytedance.ies.bullet.base.core.common.Components
import com.bytedance.ies.bullet.base.utils.params.SessionParams
import com.bytedance.ies.bullet.core.common.Scenes
import com.bytedance.ies.bullet.core.kit.bridge.Bridge
import com.bytedance.ies.bullet.core.kit.bridge.IBridge3Registry
import com.bytedance.ies.bullet.service.base.BulletLoader
import com.bytedance.ies.bullet.service.base.Releasable
import com.bytedance.ies.bullet.service.base.api.ApiHandler
import com.bytedance.ies.bullet.service.base.utils.SessionParamsCache
import com.bytedance.ies.bullet.service.monitor.AbsBulletMonitorCallback
import com.bytedance.ies.bullet.service.monitor.MonitorCallbackProvider
import com.bytedance.ies.bullet.service.schema.SchemaData
import com.bytedance.ies.bullet.service.schema.SchemaWrapper
import com.bytedance.ies.bullet.service.sdk.SchemaService

class BulletSession : Releasable {
    /**
     * This is lazy, so sessionId is read on first access. With the no-arg constructor that read
     * throws unless sessionId was assigned first.
     */
    val sessionParams: SessionParams by lazy {
        SessionParams().apply {
            put("session_id", sessionId)
        }
    }

    var monitorCallback: AbsBulletMonitorCallback = MonitorCallbackProvider.getDefault()
    var settings: BulletSettings = BulletSettings()
    var bid: String? = "default_bid"

    @Volatile
    var schema: SchemaData? = null
    var context: Context? = null
    var uri: Uri? = null

    // Falls back to a schema built from the bid and an empty uri when none is set yet
    var schemaWrapper: SchemaWrapper =
        SchemaWrapper(schema ?: SchemaService.getInstance().generateSchemaData(bid, Uri.EMPTY))
    var bulletLoader: BulletLoader? = null
    /**
     * Only the one-argument constructor assigns this. Otherwise it must be set before
     * sessionParams, dispatchToCaller or dispatchToCallee are used.
     */
    lateinit var sessionId: String
    var scene: Scenes = Scenes.Card
    var component: Components = Components.View
    var plugins: MutableList<BulletEventCallback> = mutableListOf()

    /**
     * This captures bid on first access and uses the literal default if bid is null at that
     * moment.
     */
    private val defaultBid by lazy { AppStateDispatcher(bid ?: "default_bid") }
    var renderer: BulletEventCallback? = null
    var loaded: Boolean = false
    var firstScreen: Boolean = false
    var bridge: Bridge? = null
    var bridgeRegistry: IBridge3Registry? = null
    var ready: Boolean? = null

    @Volatile
    var sessionParamsCache: SessionParamsCache? = null
    var apiHandler: ApiHandler? = null
    var originalUri: Uri? = null

    /* Container Parameters */

    val pluginRegistry = BulletParams()
    val containerConfig = ContainerConfig()
    val loaderConfig = BulletContainerConfig()
    val contextHolder = BulletLoadConfig()
    val eventCenter = ResourceLoadInfo()
    /**
     * It receives this session while the constructor is still running, so the fields declared
     * below it are not yet initialized at that point.
     */
    val lifecycleHelper = BulletContextHolder(this)
    val routeHandler = BulletSwitches()
    val dispatcher = BottomLayoutV3Module()
    var argusSession: ArgusContainerDelegate? = createArgusContainerDelegate()

    /* Session Status Flag */
    var closed: Boolean = false

    constructor()

    constructor(sessionId: String) {
        this.sessionId = sessionId
    }

    /**
     * True once contextHolder's fallback holds a non-null value.
     */
    fun hasContext() = contextHolder.fallback != null

    fun dispatchToCaller(caller: Context) {
        dispatcher.dispatchToCaller(caller, sessionId)
    }

    fun dispatchToCallee(callee: Context, scenes: Scenes) {
        dispatcher.dispatchToCallee(callee, sessionId, scenes)
    }

    /**
     * closed is left unchanged here. plugins is cleared in place, so any other holder of that same
     * list sees it empty.
     */
    override fun release() {
        renderer = null
        plugins.clear()
        containerConfig.kitConfig = null
        loaderConfig.container = null
        apiHandler = null
        bulletLoader = null
        context = null
        bridge = null
        bridgeRegistry = null
        // Events are cleared before the reference is dropped, and the ?. call skips this step when
        // the delegate is already null.
        argusSession?.clearEvents()
        argusSession = null
    }

}
