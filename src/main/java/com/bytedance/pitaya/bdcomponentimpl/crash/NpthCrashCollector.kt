/*
 * Adapts the CrashInfoCollector interface to Npth. Extra-info callbacks are wrapped so Npth can
 * pull key/value data when a crash of the chosen type is collected. Custom tags are passed
 * straight to Npth's tag calls. The untyped override casts its arguments and delegates to the
 * typed registerCallback.
 */
package com.bytedance.pitaya.bdcomponentimpl.crash

import com.bytedance.crash.AttachUserData
import com.bytedance.crash.CrashType
import com.bytedance.crash.Npth
import com.bytedance.pitaya.jniwrapper.ReflectionCall
import com.bytedance.pitaya.thirdcomponent.crash.CrashExtraInfoCallback
import com.bytedance.pitaya.thirdcomponent.crash.CrashInfoCollector

class NpthCrashCollector : CrashInfoCollector {

    // inject CrashExtraInfoCallback to Npth
    fun registerCallback(type: Int, callback: CrashExtraInfoCallback) {
        // Type codes map 0 to JAVA, 1 to NATIVE, and any other value, such as 2 or -1, to ALL.
        Npth.addAttachUserData(CrashExtraInfoAdapter(callback), when (type) {
            0 -> CrashType.JAVA
            1 -> CrashType.NATIVE
            else -> CrashType.ALL
        })
    }

    override fun registerCallback(
        crashType: Any,
        callback: ReflectionCall
    ) {
        // Throws ClassCastException if crashType is not an Int or callback is not a
        // CrashExtraInfoCallback.
        registerCallback(crashType as Int, callback as CrashExtraInfoCallback)
    }

    // add custom tag
    override fun addCustomTag(tagName: String, tagValue: String) {
        Npth.addTag(tagName, tagValue)
    }

    override fun removeCustomTag(tagName: String) {
        Npth.removeTag(tagName)
    }

    // get current page
    override fun currentPage(): String {
        return com.bytedance.crash.runtime.a.a_2.a().b()
    }

    private class CrashExtraInfoAdapter(
        private val callback: CrashExtraInfoCallback
    ) : AttachUserData {
        /**
         * The crash type Npth passes in is ignored, so the callback's map is returned for every
         * type.
         */
        override fun getUserData(crashType: CrashType): MutableMap<String, String> {
            return callback.getCrashExtraInfo()
        }
    }
}
