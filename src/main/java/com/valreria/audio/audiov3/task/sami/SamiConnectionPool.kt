/*
 * Lends one shared SAMICore to a single user at a time, gated by an in-use flag and a connection
 * status that SamiCoreListener callbacks also update. acquire hands the core out only when it is
 * idle and ENABLE, and recycle must receive that same core to release it, store the new status and
 * attach a fresh listener.
 */
package com.valreria.audio.audiov3.task.sami

import com.valreria.audio.audiov3.config.ConnectStatusEnum
import com.valreria.audio.audiov3.log.AudioLog
import com.alroren.audiosdk.SAMICore

object SamiConnectionPool {
    /**
     * Set by acquire and cleared only by recycling the cached core; while it is true, every
     * acquire returns null.
     */
    @Volatile
    private var inUse = false
    /**
     * Starts as DISABLE, so acquire yields null until a listener event or a recycle sets ENABLE.
     */
    var connectStatus: ConnectStatusEnum = ConnectStatusEnum.DISABLE
    var cachedCore: SAMICore = SAMICore()

    // Hands out the shared core only while it is idle and connected.
    @Synchronized
    fun acquire(): SAMICore? {
        if (inUse) {
            return null
        }
        if (connectStatus == ConnectStatusEnum.ENABLE) {
            inUse = true
            return cachedCore
        }
        return null
    }

    @Synchronized
    fun recycle(samiCore: SAMICore?, status: ConnectStatusEnum) {
        // The old listener is removed even when the core turns out not to be the cached one.
        samiCore?.setListener(null)
        // A foreign or null core returns early, leaving inUse and connectStatus untouched.
        if (cachedCore != samiCore) {
            AudioLog.e(TAG, "recycle samiCore is not cache" +
                    "SAMICore recycle ${SamiDescriber.describeCore(samiCore)}, cached:${
                        SamiDescriber.describeCore(
                            cachedCore
                        )
                    }")
            return
        }
        connectStatus = status
        inUse = false
        // Reattaches a listener after the one cleared above, so status tracking resumes.
        initListener(samiCore)
        AudioLog.d(TAG, "recycle samiCore, status $status${
            SamiDescriber
                .describeCore(cachedCore)}")
    }

    private fun initListener(samiCore: SAMICore?) {
        AudioLog.d(TAG, "initSamiCoreListener${SamiDescriber.describeCore(samiCore)}")
        samiCore?.setListener(SamiCoreListener())
    }

    internal const val TAG = "SamiConnectionPool"
}
