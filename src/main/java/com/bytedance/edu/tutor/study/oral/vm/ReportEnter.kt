/*
 * Sends one enter report carrying the given time to the service; any exception is caught and
 * logged, so callers never see the failure.
 */
package com.bytedance.edu.tutor.study.oral.vm

import com.ss.android.agilelogger.ALog
import hippo.oral_cal.api.kotlin.ReportEnterRequest
import hippo.oral_cal.api.kotlin.rpc.OralCalApiService

//上报进入
class ReportEnter internal constructor(private val reportTime: Long) : suspend () -> Unit {
    suspend fun report() {
        runCatching {
            OralCalApiService.reportEnterSync(ReportEnterRequest(reportTime))
        }.onFailure {
            ALog.e("OralPra-ViewModel", "report enter fail", it)
        }
    }

    override suspend fun invoke() {
        return report()
    }
}
