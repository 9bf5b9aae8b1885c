/*
 * Loads the notice center into a paged list for the UI: getMessageCenterData fetches the first
 * page and replaces everything, fetchMore appends the page after nextCursor, and refreshPage
 * reloads one page and swaps its items in place. Every parsed item carries the cursor it was
 * requested with, which is how mergeNotices finds the items to overwrite. Results reach observers
 * through two LiveData streams, the item list and a LoadStatus, both posted from inside the API
 * call. refreshing and pendingCursor are public and read by refreshPage, and markNoticeReadById
 * reports a read and then asks the unread manager to recount.
 */
package com.bytedance.edu.tutor.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.TutorUnreadManager
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.login.itemdata.CursorItemData
import com.bytedance.edu.tutor.login.itemdata.MessageGroupData
import com.bytedance.edu.tutor.login.itemdata.MessageItemData
import com.bytedance.edu.tutor.login.util.DateFormatter
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.k12.hippo.model.kotlin.NoticeGroup
import com.edu.k12.hippo.model.kotlin.NoticeType
import hippo.api.turing.notice.kotlin.GetNoticeCenterRequest
import hippo.api.turing.notice.kotlin.GetNoticeCenterResponse
import hippo.api.turing.notice.kotlin.MarkNoticeReadByIdRequest
import hippo.api.turing.user_api.kotlin.rpc.UserApiService

class MessageCenterViewModel : ViewModel() {

    /**
     * Looked up on first use; the result may be null, in which case markNoticeReadById sends 0 as
     * the uid.
     */
    private val accountService by lazy { getService(AccountService::class) }

    private val appInfoService by lazy { getService(AppInfoService::class) }

    /**
     * Backing list of all loaded items in display order; observers only ever receive copies of it.
     */
    private val messages = mutableListOf<CursorItemData>()
    /**
     * Cursor sent by fetchMore; it is 0 at start and whenever the server returns no cursor.
     */
    private var nextCursor = 0L
    private var previousCursor = 0L;
    /**
     * Only updated by a page with content, so an empty fetchMore page reports the earlier value
     * again.
     */
    private var hasMore = false
    /**
     * When true while mergeNotices handles cursor 0, group unread counts are shown as 0.
     * refreshPage sets it back to false on success, on a failing status code and on error.
     */
    var refreshing = false
    /**
     * Cursor of the page refreshPage reloads; null means the first page, sent as 0.
     */
    var pendingCursor: Long? = null

    private val _loadStatus = MutableLiveData<LoadStatus>()
    val loadStatus: LiveData<LoadStatus>
        get() = _loadStatus
    private val _messages = MutableLiveData<List<CursorItemData>>()
    val messagesLiveData: LiveData<List<CursorItemData>>
        get() = _messages

    /**
     * Start is set with value rather than postValue, so this must be called on the main thread;
     * the later statuses are posted because they are set inside the API call.
     */
    fun getMessageCenterData() {
        val request = GetNoticeCenterRequest(
            listOf(NoticeGroup.TuringCommunity),
            NoticeGroup.TuringSystem,
            0, 0, 30
        )
        _loadStatus.value = LoadStatus.Start
        viewModelApiCall {
            apiAction {
                val response = UserApiService.getNoticeCenterSync(request)
                // A non-zero status code counts as a failure, and the list and cursors are left as
                // they were.
                if (response.statusInfo.statusCode != 0) {
                    _loadStatus.postValue(LoadStatus.Fail)
                    return@apiAction
                }
                // Reset before the empty check, so when the first page has no content a later
                // fetchMore starts again from 0.
                nextCursor = 0L
                if (response.splitNoticeList.isEmpty() && response.mergeNoticeGroupList.isEmpty()) {
                    _loadStatus.postValue(LoadStatus.NoContent)
                } else {
                    // The list is cleared only when the new page has content; on NoContent the old
                    // items stay and no new list is posted.
                    messages.clear()
                    // Items are stamped with request.maxCursor so refreshPage can later find and
                    // replace exactly this page.
                    appendNotices(response, request.maxCursor)
                    hasMore = response.hasMore
                    previousCursor = nextCursor
                    nextCursor = response.nextCursor ?: 0L
                    _loadStatus.postValue(if(hasMore) LoadStatus.HasMore else LoadStatus.NoMore)
                }
            }
            onError {
                _loadStatus.postValue(LoadStatus.Fail)
            }
        }
    }

    /**
     * Appends the next page to the end of the list. No Start status is posted here. An empty page
     * leaves the cursors and hasMore untouched, so the posted status repeats the previous HasMore
     * or NoMore.
     */
    fun fetchMore() {
        val request = GetNoticeCenterRequest(
            listOf(NoticeGroup.TuringCommunity),
            NoticeGroup.TuringSystem,
            0, nextCursor, 10
        )
        viewModelApiCall {
            apiAction {
                val response = UserApiService.getNoticeCenterSync(request)
                if (response.statusInfo.statusCode != 0) {
                    _loadStatus.postValue(LoadStatus.Fail)
                    return@apiAction
                }
                if (!response.splitNoticeList.isEmpty() || !response.mergeNoticeGroupList.isEmpty()) {
                    appendNotices(response, request.maxCursor)
                    hasMore = response.hasMore
                    previousCursor = nextCursor
                    nextCursor = response.nextCursor ?: 0L
                }
                _loadStatus.postValue(if(hasMore) LoadStatus.HasMore else LoadStatus.NoMore)
            }
            onError {
                _loadStatus.postValue(LoadStatus.Fail)
            }
        }
    }

    /**
     * Reloads the page at pendingCursor and writes it over the items already loaded for that
     * cursor instead of clearing the list. NoContent is posted only when the first page comes back
     * empty; an empty later page still goes through mergeNotices, which then posts the list
     * unchanged. A successful reload posts no HasMore or NoMore status.
     */
    fun refreshPage() {
        val request = GetNoticeCenterRequest(
            listOf(NoticeGroup.TuringCommunity),
            NoticeGroup.TuringSystem,
            0, pendingCursor ?: 0, 10
        )
        viewModelApiCall {
            apiAction {
                val response = UserApiService.getNoticeCenterSync(request)
                if (response.statusInfo.statusCode != 0) {
                    _loadStatus.postValue(LoadStatus.Fail)
                    refreshing = false
                    return@apiAction
                }
                if (response.splitNoticeList.isEmpty() && response.mergeNoticeGroupList.isEmpty() && request.maxCursor == 0L) {
                    _loadStatus.postValue(LoadStatus.NoContent)
                } else {
                    mergeNotices(response, request.maxCursor)
                }
                // Not reached on a failing status code or an error, so pendingCursor then still
                // points at the same page.
                pendingCursor = null
                refreshing = false
            }
            onError {
                _loadStatus.postValue(LoadStatus.Fail)
                refreshing = false
            }
        }
    }

    /**
     * Converts a response into items, groups first and then split notices, each stamped with
     * cursor, adds them to the end of messages and posts a copy.
     */
    private fun appendNotices(response: GetNoticeCenterResponse, cursor: Long){
        val items = mutableListOf<CursorItemData>()
        response.mergeNoticeGroupList.forEach {
            // A group with no create time is formatted from the current time.
            val item = MessageGroupData(
                it.noticeGroup, it.noticeContent,
                DateFormatter.formatRelativeTime(it.noticeCreateTime ?: System.currentTimeMillis()),
                it.unreadCount, it.noticeTitle, it.icon.imageUrl, it.schema, cursor
            )
            items += item
        }
        response.splitNoticeList.forEach {
            // Each notice type reads its own payload; when that payload is null, the labelled
            // return yields null and the notice is dropped. Any type other than the two named ones
            // is read as a system notice, whose content is passed without an empty-string
            // fallback.
            val item: MessageItemData? = when(it.noticeType) {
                NoticeType.TuringLiveTutorReadyNotice -> {
                    with(it.liveTutorNotice) item@{
                        this ?: return@item null
                        MessageItemData(
                            this.content ?: "",
                            DateFormatter.formatRelativeTime(it.createTime),
                            it.hasRead ?: false, this.icon?.imageUrl ?: "",
                            userName = this.title ?: "", userSchema = this.schema, noticeId = it.noticeId,
                            noticeType = it.noticeType, cursor = cursor
                        )
                    }
                }
                NoticeType.TuringFeedbackReplyNotice -> {
                    with(it.feedbackReplyNotice) item@{
                        this ?: return@item null
                        MessageItemData(
                            this.content ?: "",
                            DateFormatter.formatRelativeTime(it.createTime),
                            it.hasRead ?: false, this.icon?.imageUrl ?: "",
                            userName = this.title ?: "", userSchema = this.schema, noticeId = it.noticeId,
                            noticeType = it.noticeType, cursor = cursor
                        )
                    }
                }
                else -> {
                    with(it.turingSystemNotice) item@{
                        this ?: return@item null
                        MessageItemData(
                            this.content,
                            DateFormatter.formatRelativeTime(it.createTime),
                            it.hasRead ?: false, this.icon?.imageUrl ?: "",
                            userName = this.title ?: "", userSchema = this.schema, noticeId = it.noticeId,
                            noticeType = it.noticeType, cursor = cursor
                        )
                    }
                }
            }
            if (item != null) {
                items += item
            }
        }
        messages += items
        // A copy of the backing list is posted, so later appends do not change the list
        // observers already hold.
        _messages.postValue(messages.toList())
    }

    /**
     * Builds items the same way appendNotices does, except that group unread counts become 0 when
     * the first page is reloaded while refreshing is set; the items then overwrite the existing
     * ones with the same cursor.
     */
    private fun mergeNotices(response: GetNoticeCenterResponse, cursor: Long) {
        val items = mutableListOf<CursorItemData>()
        response.mergeNoticeGroupList.forEach {
            val item = MessageGroupData(
                it.noticeGroup, it.noticeContent,
                DateFormatter.formatRelativeTime(it.noticeCreateTime ?: System.currentTimeMillis()),
                if (cursor == 0L && refreshing) 0 else it.unreadCount, it.noticeTitle, it.icon.imageUrl, it.schema, cursor
            )
            items += item
        }
        response.splitNoticeList.forEach {
            val item: MessageItemData? = when(it.noticeType) {
                NoticeType.TuringLiveTutorReadyNotice -> {
                    with(it.liveTutorNotice) item@{
                        this ?: return@item null
                        MessageItemData(
                            this.content ?: "",
                            DateFormatter.formatRelativeTime(it.createTime),
                            it.hasRead ?: false, this.icon?.imageUrl ?: "",
                            userName = this.title ?: "", userSchema = this.schema, noticeId = it.noticeId,
                            noticeType = it.noticeType, cursor = cursor
                        )
                    }
                }
                NoticeType.TuringFeedbackReplyNotice -> {
                    with(it.feedbackReplyNotice) item@{
                        this ?: return@item null
                        MessageItemData(
                            this.content ?: "",
                            DateFormatter.formatRelativeTime(it.createTime),
                            it.hasRead ?: false, this.icon?.imageUrl ?: "",
                            userName = this.title ?: "", userSchema = this.schema, noticeId = it.noticeId,
                            noticeType = it.noticeType, cursor = cursor
                        )
                    }
                }
                else -> {
                    with(it.turingSystemNotice) item@{
                        this ?: return@item null
                        MessageItemData(
                            this.content,
                            DateFormatter.formatRelativeTime(it.createTime),
                            it.hasRead ?: false, this.icon?.imageUrl ?: "",
                            userName = this.title ?: "", userSchema = this.schema, noticeId = it.noticeId,
                            noticeType = it.noticeType, cursor = cursor
                        )
                    }
                }
            }
            if (item != null) {
                items += item
            }
        }
        // Items already loaded for this cursor are replaced in order, the rest are appended
        var existCount = 0
        // Example: three loaded items carry cursor 0 and the reload returns five. The three slots
        // get items 0 to 2, existCount ends at 3, and items 3 and 4 go to the end of the whole
        // list, not after that cursor's block. With only two new items, existCount still reaches 3
        // because it counts matching slots, the third old item stays, and diff is -1, so repeat
        // runs zero times.
        messages.forEachIndexed { index, cursorItemData ->
            if (cursorItemData.cursor == cursor) {
                val item = items.getOrNull(existCount++)
                if (item != null) {
                    messages[index] = item
                }
            }
        }
        val diff = items.size - existCount
        repeat(diff) {
            val item = items.getOrNull(it + existCount)
            if (item != null) {
                messages += item
            }
        }
        _messages.postValue(messages.toList())
    }

    /**
     * Reports one notice as read with the current uid and aid, using 0 for either when its service
     * or value is null; the aid is narrowed to Int. The response is not checked: once the call
     * returns, the unread count is requested again. There is no onError block here.
     */
    fun markNoticeReadById(noticeId: Long) {
        val uid = accountService?.getUid() ?: 0L
        val aid = appInfoService?.getAid()?.toInt() ?: 0
        val req = MarkNoticeReadByIdRequest(uid, noticeId, aid)
        viewModelApiCall {
            apiAction {
                val rsp = UserApiService.markNoticeReadByIdSync(req)
                TutorUnreadManager.instance.requestUnread()
            }
        }
    }
}
