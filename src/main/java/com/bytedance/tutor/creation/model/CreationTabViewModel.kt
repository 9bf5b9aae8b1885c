/*
 * Drives a content-creation tab by loading a banner, a paged post feed, a paged topic ranking list
 * and a creative picture tool config from the AIGC service, and publishing each result through
 * LiveData. Each paged list keeps a cursor and a mutable backing list. The first-page loaders
 * clear and refill that list, and the load-more calls send the stored cursor back and append to
 * it. updateFeedState and updateTopicFeedState pair the current state with its list before
 * posting. The first-page loaders should run before the load-more calls, so that a cursor is
 * stored.
 */
package com.bytedance.tutor.creation.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import hippo.api.turing.aigc.kotlin.BannerInfo
import hippo.api.turing.aigc.kotlin.CreativePicToolConfig
import hippo.api.turing.aigc.kotlin.FeedMainPageRequest
import hippo.api.turing.aigc.kotlin.FeedPostInfo
import hippo.api.turing.aigc.kotlin.GetBannerContentRequest
import hippo.api.turing.aigc.kotlin.GetCreativePicToolConfigRequest
import hippo.api.turing.aigc.kotlin.TopicMainPageRequest
import hippo.api.turing.aigc.kotlin.TopicRankingInfo
import hippo.api.turing.aigc.kotlin.service.AigcApiService as AigcApi

class CreationTabViewModel : ViewModel() {

    /**
     * Values posted to loadingStatus, which only getCreativePicToolConfig posts to.
     */
    enum class LoadingStatus {

        LOADING,

        SUCCESS,

        FAILURE
    }

    val bannerInfo = MutableLiveData<List<BannerInfo>>()

    /**
     * Sent as the limit on every feed request; topicPageSize does the same for topic requests.
     */
    private val feedPageSize = 10

    private val topicPageSize = 5

    /**
     * The last state passed to updateFeedState, which pairs it with feedPosts.
     */
    private var feedState: CreationFeedState = CreationFeedState.Empty

    //  帖子信息列表Viewmodel
    val feedData = MutableLiveData<CreationFeedData>()

    /**
     * Holds the nextCursor from the last feed response. A null value is read as "no further
     * pages", and getMoreFeedList sends it as the request cursor.
     */
    private var feedCursor: String? = null

    /**
     * Collects every page of posts. Only a non-empty first-page response clears it; load-more
     * responses append to it.
     */
    private val feedPosts = mutableListOf<FeedPostInfo>()

    private var topicFeedState: CreationTopicFeedState = CreationTopicFeedState.Empty

    val topicFeedData = MutableLiveData<CreationTopicFeedData>()

    private var topicCursor: String? = null

    private val topicRankings = mutableListOf<TopicRankingInfo>()

    val loadingStatus = MutableLiveData<LoadingStatus>()

    private val creativeTools = MutableLiveData<List<CreativePicToolConfig>>()

    /**
     * Reset to false at the start of each getCreativePicToolConfig call, and set to true only when
     * a tool list arrives.
     */
    private var isCreativeToolLoaded: Boolean = false

    // Set from outside; SUCCESS is only posted once both parts have loaded
    var isExtraLoaded: Boolean = false

    fun getCreationBannerInfo() {
        viewModelApiCall {
            request {
                val response =
                    AigcApi.getBannerContent(GetBannerContentRequest())
                // A null list and an empty list both post null, so observers never receive an
                // empty banner list.
                if (response.bannerInfoList.isNullOrEmpty()) {
                    bannerInfo.postValue(null)
                } else {
                    // Drops null entries from the list before posting.
                    bannerInfo.postValue(response.bannerInfoList?.filterNotNull())
                }
            }
            onError {
                bannerInfo.postValue(null)
            }
        }
    }

    fun updateFeedState(state: CreationFeedState) {
        feedState = state
        // Every state change reposts the list as well, so observers always get the state together
        // with the current posts.
        feedData.postValue(CreationFeedData(feedState, feedPosts))
    }

    fun updateTopicFeedState(state: CreationTopicFeedState) {
        topicFeedState = state
        topicFeedData.postValue(CreationTopicFeedData(topicFeedState, topicRankings))
    }

    fun getFeedList() {
        viewModelApiCall {
            request {
                // INIT is posted before the network call, so observers see it while the request is
                // in flight.
                updateFeedState(CreationFeedState.INIT)
                val feedMainPageResponse = AigcApi.getFeedList(FeedMainPageRequest().apply {
                    limit = feedPageSize
                    cursor = ""
                })
                // A non-zero status code or a missing statusInfo posts Empty but does not return.
                // The list check below still runs and can post again: statusCode 1 with three
                // posts and a non-null cursor ends in HasMore.
                feedMainPageResponse.statusInfo?.let {
                    if (it.statusCode != 0) {
                        updateFeedState(CreationFeedState.Empty)
                    }
                } ?: run {
                    updateFeedState(CreationFeedState.Empty)
                }
                // The cursor is stored even when the list turns out empty.
                feedCursor = feedMainPageResponse.nextCursor
                feedMainPageResponse.feedPostInfoList?.let {
                    if (it.isNullOrEmpty()) {
                        updateFeedState(CreationFeedState.Empty)
                    } else {
                        feedPosts.clear()
                        feedPosts.addAll(it)
                        // A null cursor yields NoMore, otherwise HasMore. A single full page of 10
                        // posts with a cursor yields HasMore.
                        if (feedCursor == null) {
                            updateFeedState(CreationFeedState.NoMore)
                        } else {
                            updateFeedState(CreationFeedState.HasMore)
                        }
                    }
                } ?: run {
                    updateFeedState(CreationFeedState.Empty)
                }
            }
            onError {
                updateFeedState(CreationFeedState.Empty)
            }
        }
    }

    /**
     * Posts no INIT state. A failed request posts MoreError and leaves the posts already loaded in
     * place.
     */
    fun getMoreFeedList() {
        viewModelApiCall {
            request {
                val feedMainPageResponse = AigcApi.getFeedList(FeedMainPageRequest().apply {
                    limit = feedPageSize
                    cursor = feedCursor
                })
                feedCursor = feedMainPageResponse.nextCursor
                // An empty but non-null list appends nothing, and the state then follows the
                // cursor alone.
                feedMainPageResponse.feedPostInfoList?.let {
                    feedPosts.addAll(it)
                    if (feedCursor == null) {
                        updateFeedState(CreationFeedState.NoMore)
                    } else {
                        updateFeedState(CreationFeedState.HasMore)
                    }
                } ?: run {
                    // A missing list ends paging with NoMore, whatever the cursor.
                    updateFeedState(CreationFeedState.NoMore)
                }
            }
            onError {
                updateFeedState(CreationFeedState.MoreError)
            }
        }
    }

    /**
     * Mirrors getFeedList for topics, with the same Empty handling for bad status codes and the
     * same possibility of a later overwrite.
     */
    fun getTopicFeedList() {
        viewModelApiCall {
            request {
                updateTopicFeedState(CreationTopicFeedState.INIT)
                val topicMainPageResponse = AigcApi.getTopicList(TopicMainPageRequest().apply {
                    limit = topicPageSize
                    cursor = ""
                })
                topicMainPageResponse.statusInfo?.let {
                    if (it.statusCode != 0) {
                        updateTopicFeedState(CreationTopicFeedState.Empty)
                    }
                } ?: run {
                    updateTopicFeedState(CreationTopicFeedState.Empty)
                }
                topicCursor = topicMainPageResponse.nextCursor
                topicMainPageResponse.topicRankingInfo?.let {
                    if (it.isNullOrEmpty()) {
                        updateTopicFeedState(CreationTopicFeedState.Empty)
                    } else {
                        topicRankings.clear()
                        topicRankings.addAll(it)
                        if (topicCursor == null) {
                            updateTopicFeedState(CreationTopicFeedState.NoMore)
                        } else {
                            updateTopicFeedState(CreationTopicFeedState.HasMore)
                        }
                    }
                } ?: run {
                    updateTopicFeedState(CreationTopicFeedState.Empty)
                }
            }
            onError {
                updateTopicFeedState(CreationTopicFeedState.Empty)
            }
        }
    }

    /**
     * Mirrors getMoreFeedList for topics: it appends to topicRankings and posts MoreError on
     * failure.
     */
    fun getMoreTopicFeedList() {
        viewModelApiCall {
            request {
                val topicMainPageResponse = AigcApi.getTopicList(TopicMainPageRequest().apply {
                    limit = topicPageSize
                    cursor = topicCursor
                })
                topicCursor = topicMainPageResponse.nextCursor
                topicMainPageResponse.topicRankingInfo?.let {
                    topicRankings.addAll(it)
                    if (topicCursor == null) {
                        updateTopicFeedState(CreationTopicFeedState.NoMore)
                    } else {
                        updateTopicFeedState(CreationTopicFeedState.HasMore)
                    }
                } ?: run {
                    updateTopicFeedState(CreationTopicFeedState.NoMore)
                }
            }
            onError {
                updateTopicFeedState(CreationTopicFeedState.MoreError)
            }
        }
    }

    /**
     * Exposes the tool list as read-only LiveData. Only this class posts to it.
     */
    fun getCreativeTools(): LiveData<List<CreativePicToolConfig>> {
        return creativeTools;
    }

    /**
     * Posts LOADING first. It posts SUCCESS only when a tool list arrives and isExtraLoaded is
     * already true; with isExtraLoaded false, no status after LOADING is posted here.
     */
    fun getCreativePicToolConfig() {
        isCreativeToolLoaded = false
        viewModelApiCall {
            request {
                loadingStatus.postValue(LoadingStatus.LOADING)
                val response =
                    AigcApi.getCreativePicToolConfig(GetCreativePicToolConfigRequest(true))
                // isCreativeToolLoaded is always false at this point, since it was reset above and
                // is set only in the else branch. A null tool list therefore always posts FAILURE,
                // and then posts null tools.
                if (response.creativeToolList == null) {
                    if (!isCreativeToolLoaded || !isExtraLoaded) {
                        loadingStatus.postValue(LoadingStatus.FAILURE)
                    }
                    creativeTools.postValue(null)
                } else {
                    isCreativeToolLoaded = true
                    creativeTools.postValue(response.creativeToolList)
                    if (isExtraLoaded && isCreativeToolLoaded) {
                        loadingStatus.postValue(LoadingStatus.SUCCESS)
                    }
                }
            }
            // A failed request clears the tools and posts FAILURE, whatever isExtraLoaded holds.
            onError {
                creativeTools.postValue(null)
                loadingStatus.postValue(LoadingStatus.FAILURE)
            }
        }
    }
}
