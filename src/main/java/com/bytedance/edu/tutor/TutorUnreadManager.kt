package com.bytedance.edu.tutor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.news.common.service.manager.ServiceManager2
import com.edu.k12.hippo.model.kotlin.NoticeGroup
import com.ss.android.agilelogger.ALog
import hippo.api.turing.notice.kotlin.GetUserUnreadCountRequest
import hippo.api.turing.notice.kotlin.MarkNoticeReadByIdRequest
import hippo.api.turing.notice.kotlin.MarkNoticeReadRequest
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Unread notices of the signed-in user: tells the server when one has been read.
 */
object TutorUnreadManager {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Callers that reach the manager through its instance get this object. */
    val instance: TutorUnreadManager
        get() = this

    private val groupUnread = mutableMapOf<NoticeGroup, MutableLiveData<Int>>()

    /** Unread count of one notice group, none until the server tells; pages watch it for their red dot. */
    fun getGroupUnreadLiveData(group: NoticeGroup): LiveData<Int> = groupUnread.getOrPut(group) { MutableLiveData(0) }

    /** Unread messages of the message center, the my tab's red dot. */
    fun getMineTabUnread(): MutableLiveData<Int> = getGroupUnreadLiveData(NoticeGroup.TuringSystem) as MutableLiveData<Int>

    /** Unread entries of the learning history. */
    fun getLearnHistoryUnread(): MutableLiveData<Int> = getGroupUnreadLiveData(NoticeGroup.TuringUserLearDetail) as MutableLiveData<Int>

    fun clearGroupUnread(group: NoticeGroup) {
        (getGroupUnreadLiveData(group) as MutableLiveData<Int>).postValue(0)
    }

    /** The Q&A tab shows the unread count of the Q&A notice group. */
    fun clearQaTabUnread() = clearGroupUnread(NoticeGroup.AQ)

    /** Marks every notice of the groups read: their counts drop to 0 and the server is told. */
    fun markGroupsRead(groups: List<NoticeGroup>) {
        groups.forEach { clearGroupUnread(it) }
        val accountService: AccountService? = ServiceManager2.getService(AccountService::class.java)
        val appInfoService: AppInfoService? = ServiceManager2.getService(AppInfoService::class.java)
        val request = MarkNoticeReadRequest(accountService?.getUid() ?: 0L, groups, appInfoService?.getAid()?.toIntOrNull() ?: 0)
        scope.launch {
            try {
                UserApiService.markNoticeReadSync(request)
            } catch (e: Exception) {
                ALog.e("TutorUnreadManager", "markGroupsRead $groups failed", e)
            }
        }
    }

    fun markReadByNoticeId(noticeId: Long) {
        // Without the services, uid and aid go to the server as 0, as the message center does.
        val accountService: AccountService? = ServiceManager2.getService(AccountService::class.java)
        val appInfoService: AppInfoService? = ServiceManager2.getService(AppInfoService::class.java)
        val request = MarkNoticeReadByIdRequest(
            accountService?.getUid() ?: 0L,
            noticeId,
            appInfoService?.getAid()?.toIntOrNull() ?: 0
        )
        scope.launch {
            try {
                UserApiService.markNoticeReadByIdSync(request)
            } catch (e: Exception) {
                ALog.e("TutorUnreadManager", "markReadByNoticeId $noticeId failed", e)
            }
        }
    }

    /** Asks the server for the user's unread notices again, as pages do after reading some. */
    fun requestUnread() {
        scope.launch {
            try {
                UserApiService.getUserUnreadCountSync(GetUserUnreadCountRequest())
            } catch (e: Exception) {
                ALog.e("TutorUnreadManager", "requestUnread failed", e)
            }
        }
    }
}
