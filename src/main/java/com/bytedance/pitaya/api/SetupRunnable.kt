/*
 * Carries the arguments of one host setup into the "pty-setup" thread that hostSetupNew starts,
 * and runs PitayaInstance.asyncSetupNew there, so the blocking setup work stays off the caller's
 * thread.
 */
package com.bytedance.pitaya.api

import android.content.Context
import com.bytedance.pitaya.api.bean.InjectAbility
import com.bytedance.pitaya.api.bean.PTYSetupInfo
import com.bytedance.pitaya.inner.api.bean.SetupInfo

internal class SetupRunnable(
    private val info: SetupInfo,
    private val instance: PitayaInstance,
    private val ptySetupInfo: PTYSetupInfo,
    private val callback: PTYSetupCallback?,
    private val context: Context,
    private val injectAbility: InjectAbility?,
    private val provideAppLog: Boolean
) : Runnable {
    override fun run() {
        instance.asyncSetupNew(context, info, ptySetupInfo, injectAbility, callback, provideAppLog)
    }
}
