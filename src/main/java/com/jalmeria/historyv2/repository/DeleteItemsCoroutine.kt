/*
 * Sends a single synchronous delete request for all given record pairs and turns the outcome into
 * a SrcResult. A non-zero status gives Err with the server message. Success gives Ok with an empty
 * page and no diff. Any exception is logged and gives Err with a fixed message.
 */
package com.jalmeria.historyv2.repository

import com.bytedance.rpc.model.kotlin.StudyRecordPair
import com.ss.android.agilelogger.ALog
import hippo.api.turing.study_record.kotlin.DeleteStudyRecordV2Request
import hippo.api.turing.user_api.kotlin.rpc.UserApiService

internal suspend fun deleteItemsOnScope(
    ids: List<StudyRecordPair>
): StudyHistoryRepositoryV2.SrcResult {
    return try {
        val request = DeleteStudyRecordV2Request(ids)
        val rsp = UserApiService.deleteStudyRecordV2Sync(request)
        // Only status code 0 counts as success, and this early return skips the error log.
        if (rsp.statusInfo.statusCode != 0) {
            return StudyHistoryRepositoryV2.SrcResult.Err("net_error", rsp.statusInfo.statusMsg)
        }
        StudyHistoryRepositoryV2.SrcResult.Ok(
            StudyHistoryRepositoryV2.PageResult(
                items = emptyList(),
                diffResult = null,
            )
        )
    } catch (e: Exception) {
        ALog.e(
            "StudyHistoryRepositoryV2",
            "deleteItems error: ${e.message}, items: ${ids.map { "${it.recordType}-${it.recordId}, " }}"
        )

        StudyHistoryRepositoryV2.SrcResult.Err("net_error", "删除失败请重试")
    }
}
