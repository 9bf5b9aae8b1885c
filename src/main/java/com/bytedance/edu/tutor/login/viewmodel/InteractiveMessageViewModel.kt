/*
 * Loads interaction notices for the community notice group and keeps them as MessageItemData in
 * messageList. It publishes a copy of that list and a LoadStatus through LiveData. refresh loads
 * the first page, loadMore appends pages from nextCursor, and reloadFromClickedCursor fetches
 * again the page whose cursor was stored through setCursor or clickedCursor, patching it in place.
 * Each item stores the maxCursor of the request that produced it, which is how refreshNotices
 * later finds that page's items. The last two methods send read marks for one notice or for whole
 * groups.
 */
package com.bytedance.edu.tutor.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.login.itemdata.MessageItemData
import com.edu.k12.hippo.model.kotlin.NoticeGroup
import hippo.api.turing.notice.kotlin.GetNoticeGroupListRequest
import hippo.api.turing.notice.kotlin.GetNoticeGroupListResponse
import hippo.api.turing.notice.kotlin.MarkNoticeReadByIdRequest
import hippo.api.turing.notice.kotlin.MarkNoticeReadRequest
import kotlinx.coroutines.GlobalScope
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.edu.tutor.login.util.DateFormatter

class InteractiveMessageViewModel : ViewModel() {
    /**
     * Copied from the last non-empty response and used to choose between HasMore and NoMore; an
     * empty loadMore page leaves it as it was.
     */
    var hasMore = false

    // 下一页的cursor
    var nextCursor = 0L
    /**
     * Receives the old nextCursor just before nextCursor is replaced; after refresh it is always
     * 0, because nextCursor is reset first.
     */
    var lastCursor = 0L // 上一页的cursor
    /**
     * maxCursor of the page that reloadFromClickedCursor should fetch again; null is sent as 0,
     * and it is cleared only after a response whose status code is 0.
     */
    private var cursor: Long? = null

    private val accountService by lazy {
        getService(AccountService::class)
    }

    private val appInfoService by lazy {
        getService(AppInfoService::class)
    }

    /**
     * Mutable backing list, changed only by appendNotices and refreshNotices; observers get
     * snapshots of it, never the list itself.
     */
    val messageList = mutableListOf<MessageItemData>()

    val loadStatus = MutableLiveData<LoadStatus>()

    private val messageListLiveData = MutableLiveData<List<MessageItemData>>()

    /**
     * Shares the cursor field with setCursor, so either one sets the page that
     * reloadFromClickedCursor fetches.
     */
    var clickedCursor: Long?
        get() = this.cursor
        set(value) { this.cursor = value }

    fun setCursor(cursor: Long?) {
        this.cursor = cursor
    }

    fun loadStatus(): LiveData<LoadStatus> = loadStatus

    fun messageList(): LiveData<List<MessageItemData>> = messageListLiveData

    /**
     *  获取互动消息中心数据
     */
    fun refresh() {
        // The first page always asks with maxCursor 0 and count 30, so every item it loads is
        // tagged with cursor 0.
        val param = GetNoticeGroupListRequest(
            minCursor = 0,
            maxCursor = 0,
            count = 30,
            noticeGroup = NoticeGroup.TuringCommunity,
            needMark = true
        )
        // setValue rather than postValue is used here, so refresh must be called on the main
        // thread, as LiveData requires; the later updates use postValue.
        loadStatus.value = LoadStatus.Start
        viewModelApiCall {
            apiCall {
                val response = UserApiService.getNoticeGroupListSync(param)
                if (response.statusInfo.statusCode == 0) {
                    nextCursor = 0L
                    // On an empty first page the old messageList, hasMore and cursors stay
                    // unchanged and only NoContent is posted.
                    if (response.getNoticeItemList.isEmpty()) {
                        loadStatus.postValue(LoadStatus.NoContent)
                    } else {
                        // The list is cleared only once a non-empty page has arrived, so a failed
                        // or empty refresh keeps the items already shown.
                        messageList.clear()
                        appendNotices(response, param.maxCursor)
                        hasMore = response.hasMore
                        lastCursor = nextCursor
                        // A missing nextCursor becomes 0.
                        nextCursor = response.nextCursor ?: 0L
                        loadStatus.postValue(
                            when {
                                hasMore -> LoadStatus.HasMore
                                else -> LoadStatus.NoMore
                            }
                        )
                    }
                } else {
                    loadStatus.postValue(LoadStatus.Fail)
                }
            }
            onError {
                loadStatus.postValue(LoadStatus.Fail)
            }
        }
    }

    /**
     * Maps each notice item, using an empty string for any missing text or URL and false for a
     * missing hasRead. Tags every item with the given cursor, appends the items to messageList and
     * posts a snapshot.
     */
    fun appendNotices(response: GetNoticeGroupListResponse, cursor: Long) {
        val list = mutableListOf<MessageItemData>()
        response.getNoticeItemList.forEach {
            list.add(
                MessageItemData(
                    shortInfo = it.turingCommunityNotice?.content ?: "",
                    timeInfo = DateFormatter.formatRelativeTime(it.createTime),
                    isRead = it.hasRead ?: false,
                    avatarUrl = it.turingCommunityNotice?.noticeUserInfo?.avatar?.imageUrl
                        ?: "",
                    creationUrl = it.turingCommunityNotice?.image?.imageUrl ?: "",
                    userName = it.turingCommunityNotice?.noticeUserInfo?.nickname ?: "",
                    creationSchema = it.turingCommunityNotice?.postSchema,
                    userSchema = it.turingCommunityNotice?.noticeUserInfo?.schema,
                    noticeId = it.noticeId,
                    noticeType = it.noticeType,
                    cursor = cursor
                )
            )
        }
        messageList.addAll(list)
        // This posts a copy, so later loads do not change the list the UI holds.
        messageListLiveData.postValue(messageList.toList())
    }

    /**
     *  获取更多 互动消息中心数据
     */
    fun loadMore() {
        // Pages backward from nextCursor, 10 items at a time, and posts no Start status, unlike
        // refresh.
        val param = GetNoticeGroupListRequest(
            minCursor = 0,
            maxCursor = nextCursor,
            count = 10,
            noticeGroup = NoticeGroup.TuringCommunity,
            needMark = true
        )

        viewModelApiCall {
            apiCall {
                val response = UserApiService.getNoticeGroupListSync(param)
                if (response.statusInfo.statusCode == 0) {
                    // An empty page changes no cursor and no hasMore, so the status posted below
                    // repeats the previous HasMore or NoMore.
                    if (response.getNoticeItemList.isNotEmpty()) {
                        appendNotices(response, param.maxCursor)
                        hasMore = response.hasMore
                        lastCursor = nextCursor
                        nextCursor = response.nextCursor ?: 0L
                    }
                    loadStatus.postValue(
                        when {
                            hasMore -> LoadStatus.HasMore
                            else -> LoadStatus.NoMore
                        }
                    )
                } else {
                    loadStatus.postValue(LoadStatus.Fail)
                }
            }
            onError {
                loadStatus.postValue(LoadStatus.Fail)
            }
        }
    }

    /**
     *  刷新消息中心
     */
    fun reloadFromClickedCursor() {
        // Fetches the page again from the stored cursor; it changes neither hasMore nor
        // nextCursor.
        val param = GetNoticeGroupListRequest(
            minCursor = 0,
            maxCursor = cursor ?: 0,
            count = 10,
            noticeGroup = NoticeGroup.TuringCommunity,
            needMark = true
        )
        viewModelApiCall {
            apiCall {
                val getNoticeGroupListResponse = UserApiService.getNoticeGroupListSync(param)
                if (getNoticeGroupListResponse.statusInfo.statusCode == 0) {
                    // A nonzero cursor goes through refreshNotices even with no items, which
                    // leaves the list as it was and posts it again; only cursor 0 with no items
                    // yields NoContent.
                    if (getNoticeGroupListResponse.getNoticeItemList.isNotEmpty() || param.maxCursor != 0L) {
                        refreshNotices(getNoticeGroupListResponse, param.maxCursor)
                    } else {
                        loadStatus.postValue(LoadStatus.NoContent)
                    }
                    setCursor(null)
                } else {
                    loadStatus.postValue(LoadStatus.Fail)
                }
            }
            onError {
                loadStatus.postValue(LoadStatus.Fail)
            }
        }
    }

    /**
     * The new items replace, in order, the existing items tagged with the same cursor. Extra new
     * items are appended after the whole list, not after that page.
     */
    fun refreshNotices(response: GetNoticeGroupListResponse, cursor: Long) {
        var count = 0
        val list = mutableListOf<MessageItemData>()
        response.getNoticeItemList.forEach {
            list.add(
                MessageItemData(
                    shortInfo = it.turingCommunityNotice?.content ?: "",
                    timeInfo = DateFormatter.formatRelativeTime(it.createTime),
                    isRead = it.hasRead ?: false,
                    avatarUrl = it.turingCommunityNotice?.noticeUserInfo?.avatar?.imageUrl
                        ?: "",
                    creationUrl = it.turingCommunityNotice?.image?.imageUrl ?: "",
                    userName = it.turingCommunityNotice?.noticeUserInfo?.nickname ?: "",
                    creationSchema = it.turingCommunityNotice?.postSchema,
                    userSchema = it.turingCommunityNotice?.noticeUserInfo?.schema,
                    noticeId = it.noticeId,
                    noticeType = it.noticeType,
                    cursor = cursor
                )
            )
        }

        // Replace the items of this page in place, then append the rest
        messageList.forEachIndexed { index, messageItemData ->
            if (messageItemData.cursor == cursor) {
                // Example: three old items are tagged 50 and five new ones arrive; the first three
                // new items replace them and count ends at 3.
                list.getOrNull(count)?.let { messageList[index] = it }
                // count grows even when the new page has fewer items than the old one. With 2 new
                // items and 3 old, the third old item stays and count becomes 3.
                count++
            }
        }

        // Continuing the examples: with five new items and count 3, new items 3 and 4 are
        // appended. With two new items, 2 - 3 is negative, the range is empty and nothing is
        // added.
        for (i in 0 until list.size - count) {
            val messageItem = list.getOrNull(i + count) ?: continue
            messageList.add(messageItem)
        }

        messageListLiveData.postValue(messageList.toList())
    }

    /**
     * 标记单条通知为已读
     */
    fun markAsRead(noticeId: Long) {
        // A missing uid or aid is sent as 0. An aid that is not numeric makes Integer.parseInt
        // throw here, in the caller, before any request is made.
        val markNoticeRequest = MarkNoticeReadByIdRequest(
            uid = accountService?.getUid() ?: 0L,
            noticeId = noticeId,
            aid = appInfoService?.getAid()?.let { Integer.parseInt(it) } ?: 0
        )
        viewModelApiCall {
            apiCall {
                // The response is ignored, and the item's isRead in messageList is not updated.
                UserApiService.markNoticeReadByIdSync(markNoticeRequest)
            }
        }
    }

    /**
     *  标记所给group下的所有为已读
     */
    fun markGroupsRead(noticeGroupList: List<NoticeGroup>) {
        // Built the same way as in markAsRead, including the parseInt behaviour.
        val markNoticeRequest = MarkNoticeReadRequest(
            uid = accountService?.getUid() ?: 0L,
            noticeGroup = noticeGroupList,
            aid = appInfoService?.getAid()?.let { Integer.parseInt(it) } ?: 0
        )

        // GlobalScope is not tied to this ViewModel, so the request keeps running after the
        // ViewModel is cleared.
        GlobalScope.safeLaunch {
            UserApiService.markNoticeReadSync(markNoticeRequest)
        }
    }
}
