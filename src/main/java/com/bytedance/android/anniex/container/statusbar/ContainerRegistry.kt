/*
 * Keeps registered containers in an insertion-ordered map from containerId to a weak reference, so
 * registration does not keep a container alive. register first closes older containers with the
 * same bdxTag when the launch mode asks for it. unregister closes and releases a container, and
 * isTopContainer compares against the last entry.
 */
package com.bytedance.android.anniex.container.statusbar

import com.bytedance.android.anniex.base.container.ContainerInterface
import com.bytedance.ies.bullet.service.base.isPipEnabled
import com.bytedance.ies.bullet.service.sdk.param.LaunchMode
import java.lang.ref.WeakReference

object ContainerRegistry {

    private val containers by lazy { LinkedHashMap<String, WeakReference<ContainerInterface>>() }

    private fun getContainerMap() = containers

    fun getContainers() = getContainerMap()

    fun register(container: ContainerInterface) {
        container.bdxTag?.also { bdxTag ->
            closeSameTagContainers(bdxTag, container.bdxLaunchMode, container)
        }
        // Re-registering an existing containerId replaces the reference but keeps the key's
        // original position, so the container does not become the top one.
        getContainerMap()[container.containerId] = WeakReference(container)
    }

    fun unregister(containerId: String): Boolean {
        // If the container was already garbage collected, its key is still removed, but nothing is
        // closed and the result is false.
        return getContainerMap().remove(containerId)?.get()?.let {
            it.close()
            it.release()
            true
        } ?: false
    }

    fun getContainer(containerId: String): ContainerInterface? {
        return getContainerMap()[containerId]?.get()
    }

    fun closeSameTagContainers(bdxTag: String, launchMode: LaunchMode, container: ContainerInterface? = null) {
        when (launchMode) {
            LaunchMode.REMOVE_SAME_PAGE -> {
                // Keys are collected first and removed afterwards, because unregister changing the
                // map inside forEach would throw ConcurrentModificationException.
                val needClose = mutableListOf<String>()
                getContainerMap().entries.forEach { set ->
                    if (set.value.get()?.bdxTag == bdxTag) {
                        // When isPipEnabled is true, only same-tag containers in a different
                        // system context are closed.
                        if (isPipEnabled()) {
                            if (set.value.get()?.systemContext != container?.systemContext) {
                                needClose.add(set.key)
                            }
                        } else {
                            needClose.add(set.key)
                        }
                    }
                }
                needClose.forEach {
                    unregister(it)
                }
            }
            else -> {}
        }
    }


    @JvmStatic
    fun isTopContainer(container: ContainerInterface): Boolean {
        return if (getContainers().entries.isNotEmpty()) {
            getContainers().entries.lastOrNull()?.value?.get() == container
        } else {
            false
        }
    }

}
