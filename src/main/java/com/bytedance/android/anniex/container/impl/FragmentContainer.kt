/*
 * Wraps an embeddable fragment container. At construction it picks a lite or standard fragment
 * host from a bundle flag. getFragment lazily creates one AnnieXFragment bound to that host and to
 * the listener taken from the builder. release frees the host and drops the listener, but it
 * leaves the cached fragment in place.
 */
package com.bytedance.android.anniex.container.impl

import androidx.fragment.app.Fragment
import com.bytedance.android.anniex.base.builder.FragmentContainerBuilder
import com.bytedance.android.anniex.base.container.ContainerHost
import com.bytedance.android.anniex.base.container.ContainerInterface
import com.bytedance.android.anniex.base.container.api.FragmentContainerApi
import com.bytedance.android.anniex.base.container.listener.ContainerListener
import com.bytedance.android.anniex.container.StandardFragmentHost
import com.bytedance.android.anniex.container.ui.AnnieXFragment
import com.bytedance.android.anniex.lite.container.LiteFragmentHost
import com.bytedance.frameworks.apm.trace.MethodCollector

class FragmentContainer(builder: FragmentContainerBuilder) : AbstractContainer(), FragmentContainerApi {

    private val builder: FragmentContainerBuilder

    private val container: ContainerHost

    private var listener: ContainerListener?

    private var fragment: AnnieXFragment? = null

    init {
        MethodCollector.i(50883)
        this.builder = builder
        container = createContainer(builder)
        listener = builder.listener
        MethodCollector.o(50883)
    }

    private fun createContainer(builder: FragmentContainerBuilder): ContainerHost {
        MethodCollector.i(50928)
        // A missing bundle_annie_x_flow flag counts as false, so the standard host is the default.
        val containerHost = if (builder.bundle.getBoolean("bundle_annie_x_flow", false)) {
            LiteFragmentHost(builder)
        } else {
            StandardFragmentHost(builder)
        }
        MethodCollector.o(50928)
        return containerHost
    }

    fun getFragment(): Fragment {
        MethodCollector.i(50961)
        // Only the first call builds the fragment; later calls return the same instance without
        // re-attaching anything.
        if (fragment == null) {
            fragment = AnnieXFragment(builder).apply {
                attachContainer(container)
            }
            listener?.also {
                fragment?.setListener(it)
            }
        }
        val result: Fragment = fragment as AnnieXFragment
        MethodCollector.o(50961)
        return result
    }

    override fun getContainer(): ContainerInterface = container

    /**
     * After release, getFragment still returns the cached fragment. A fragment first created after
     * release gets no listener, because listener is now null.
     */
    fun release() {
        container.release()
        listener = null
    }
}
