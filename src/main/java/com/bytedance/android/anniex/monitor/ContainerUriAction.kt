package com.bytedance.android.anniex.monitor

import android.net.Uri

import com.bytedance.ies.bullet.service.base.utils.UriHolder

/**
 * Monitor task to set container URI
 * This task updates the URI associated with a container ID in the bullet context
 *
 * @property containerId Container identifier
 * @property uri URI to associate with the container
 */
internal class ContainerUriAction(
    private val containerId: String,
    private val uri: Uri
) : () -> Unit {
    override fun invoke() {
        setContainerUri()
    }

    fun setContainerUri() {
        // Replaces the context's URI holder. AttachReport falls back to this URI when no scene
        // name is given.
        AnnieXMonitor.bulletContext(containerId).uriHolder = UriHolder(uri)
    }
}
