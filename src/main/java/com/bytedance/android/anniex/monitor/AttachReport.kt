package com.bytedance.android.anniex.monitor

import com.bytedance.android.anniex.ability.service.IAnnieXContextProvider
import com.bytedance.android.anniex.assemble.AssembleConfig
import com.bytedance.android.anniex.scene.core.SceneManager
import com.bytedance.ies.bullet.service.monitor.MonitorFieldRecorder

/**
 * Monitor task to report attach event
 * This task reports when a container is attached and sets scene information
 *
 * @property skipSceneSet Whether to skip setting scene
 * @property containerId Container identifier
 * @property sceneName Scene name
 */
internal class AttachReport(
    private val skipSceneSet: Boolean,
    private val containerId: String,
    private val sceneName: String?
) : () -> Unit {
    override fun invoke() {
        reportAttach()
    }

    fun reportAttach() {
        if (!skipSceneSet) {
            val sceneService = SceneManager.getInstance()
            // An explicit scene name wins; otherwise the container URI is used. With no URI
            // holder, toString() on null gives the text "null", which becomes the scene.
            val scene = sceneName
                ?: (AnnieXMonitor.bulletContext(containerId).uriHolder?.url()).toString()
            sceneService.bindScene(containerId, scene)
        }
        
        MonitorFieldRecorder.putString(containerId, "is_attached", "1")
        
        // A missing provider or context only leaves attach_scene unset. is_attached is already
        // recorded.
        val provider = AssembleConfig.serviceLocator.getService("default_bid", IAnnieXContextProvider::class.java)
        provider?.provideContext()?.let { contextInfo ->
            MonitorFieldRecorder.putString(containerId, "attach_scene", contextInfo.scene)
        }
    }
}
