/*
 * Exposes the SDK's seven component slots from one singleton. Each override casts a backing
 * singleton from this package to the interface the SDK asks for. The public accessors below return
 * those same objects. Every getter is a custom get(), so it runs again on each read. A cast throws
 * ClassCastException at that moment if the object lacks the interface.
 */
package com.bytedance.edu.tutor.call.deps

import com.valreria.im.depend.AppEnvironment
import com.valreria.im.depend.EventTracker
import com.valreria.im.depend.FlowDelegate
import com.valreria.im.depend.Logger2 as ImLogger
import com.valreria.im.depend.KeyValueStore
import com.valreria.im.depend.SdkComponents
import com.valreria.im.depend.SdkInfo
import com.valreria.im.depend.SettingsStore

object DependProvider : SdkComponents {
    override val eventReporter get() = trackingDepend as EventTracker

    override val accountProvider get() = callDepend as SdkInfo

    override val networkService get() = networkDepend as FlowDelegate

    override val hostEnvironment get() = sessionDepend as AppEnvironment

    override val settingsStore get() = settingsDepend as SettingsStore

    override val keyValueStore get() = storageDepend as KeyValueStore

    /**
     * Unlike the other slots, logger reads LogDepend directly rather than through one of the
     * public accessors.
     */
    override val logger get() = LogDepend as ImLogger

    val trackingDepend get() = TrackingDepend

    val callDepend get() = AccountDependImpl

    val networkDepend get() = NetworkDependImpl

    val sessionDepend get() = AppDependImpl

    val settingsDepend get() = SettingsDepend

    val storageDepend get() = KevaStorage
}
