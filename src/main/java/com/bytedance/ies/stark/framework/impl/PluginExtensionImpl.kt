/*
 * Gives plugins the activity held by the CoreComponent and that activity's content root as found
 * by ViewUtil; getContentRoot throws if that lookup returns null.
 */
package com.bytedance.ies.stark.framework.impl

import android.app.Activity
import android.view.ViewGroup
import com.bytedance.ies.stark.framework.CoreComponent
import com.bytedance.ies.stark.framework.listener.PluginExtension
import com.bytedance.ies.stark.util.ViewUtil

class PluginExtensionImpl(private val component: CoreComponent) : PluginExtension {

    override fun getActivity(): Activity {
        return component.getActivity()
    }

    override fun getContentRoot(): ViewGroup {
        return ViewUtil.getActivityRoot(component.getActivity())!!
    }

}
