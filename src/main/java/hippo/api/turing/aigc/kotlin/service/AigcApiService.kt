/*
 * Wraps thirteen aigc calls behind one private annotated interface. Each public function takes its
 * request, asks api() for the interface object, forwards the request to the matching method and
 * returns its response unchanged. Picture creation, tool config, points, post publishing, edits,
 * deletes, status changes, likes, topics, banners and the feed all follow this one path. Every
 * function suspends, so callers need a coroutine. Nothing here catches a failure thrown by the
 * call, so it reaches the caller.
 */
package hippo.api.turing.aigc.kotlin.service

import com.bytedance.rpc.annotation.f
import com.bytedance.rpc.annotation.h
import com.bytedance.rpc.annotation.j
import com.bytedance.rpc.model.kotlin.QueryUserPointInfosRequest
import com.bytedance.rpc.model.kotlin.QueryUserPointInfosResponse
import com.bytedance.rpc.n
import com.bytedance.rpc.serialize.SerializeType
import hippo.api.turing.aigc.kotlin.CreateAIPicRequest
import hippo.api.turing.aigc.kotlin.FeedMainPageRequest
import hippo.api.turing.aigc.kotlin.FeedMainPageResponse
import hippo.api.turing.aigc.kotlin.GetBannerContentRequest
import hippo.api.turing.aigc.kotlin.GetBannerContentResponse
import hippo.api.turing.aigc.kotlin.CreateAIPicResponse
import hippo.api.turing.aigc.kotlin.DelPostRequest
import hippo.api.turing.aigc.kotlin.DelPostResponse
import hippo.api.turing.aigc.kotlin.GetCreativePicToolConfigRequest
import hippo.api.turing.aigc.kotlin.GetCreativePicToolConfigResponse
import hippo.api.turing.aigc.kotlin.GetPostDetailInfoRequest
import hippo.api.turing.aigc.kotlin.GetPostDetailInfoResponse
import hippo.api.turing.aigc.kotlin.IsToBeLikePostRequest
import hippo.api.turing.aigc.kotlin.IsToBeLikePostResponse
import hippo.api.turing.aigc.kotlin.GetTopicListRequest
import hippo.api.turing.aigc.kotlin.GetTopicListResponse
import hippo.api.turing.aigc.kotlin.ModifyPostInfoRequest
import hippo.api.turing.aigc.kotlin.ModifyPostInfoResponse
import hippo.api.turing.aigc.kotlin.PublishPicPostRequest
import hippo.api.turing.aigc.kotlin.PublishPicPostResponse
import hippo.api.turing.aigc.kotlin.TopicMainPageRequest
import hippo.api.turing.aigc.kotlin.TopicMainPageResponse
import hippo.api.turing.aigc.kotlin.UpdatePostStatusRequest
import hippo.api.turing.aigc.kotlin.UpdatePostStatusResponse

/**
 * The image creation (aigc) endpoints under /hippo/turing/aigc, called as suspend functions; the
 * proxy for the interface below is fetched on every call, as the other services do.
 */
object AigcApiService {

    /**
     * Because the interface is private, only api() below can name it. Each method pairs a request
     * type with one route string and JSON as the serialize type.
     */
    private interface AigcApi {
        /**
         * The backslash escapes the dollar sign, so the literal text is $POST followed by the
         * path, not a Kotlin string template.
         */
        @f(a = "\$POST /hippo/turing/aigc/v1/pic/create")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun createAIPic(request: CreateAIPicRequest): CreateAIPicResponse

        @f(a = "\$POST /hippo/turing/aigc/v1/tool/config")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getCreativePicToolConfig(request: GetCreativePicToolConfigRequest): GetCreativePicToolConfigResponse

        @f(a = "\$POST /hippo/turing/aigc/v1/point/user_points")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun queryUserPointInfos(request: QueryUserPointInfosRequest): QueryUserPointInfosResponse

        @f(a = "\$POST /hippo/turing/aigc/v1/post/publish")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun publishPicPost(request: PublishPicPostRequest): PublishPicPostResponse

        /**
         * This is the topic list route. The topic main_page route further down is a separate
         * endpoint with its own request type.
         */
        @f(a = "\$POST /hippo/turing/aigc/v1/topic/list")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getTopicList(request: GetTopicListRequest): GetTopicListResponse

        @f(a = "\$POST /hippo/turing/aigc/v1/post/modify")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun modifyPostInfo(request: ModifyPostInfoRequest): ModifyPostInfoResponse

        @f(a = "\$POST /hippo/turing/aigc/v1/banner/content")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getBannerContent(request: GetBannerContentRequest): GetBannerContentResponse

        @f(a = "\$POST /hippo/turing/aigc/v1/feed/main_page")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getFeedList(request: FeedMainPageRequest): FeedMainPageResponse

        /**
         * The public wrapper for this method is an overload named getTopicList, not
         * getTopicMainPage.
         */
        @f(a = "\$POST /hippo/turing/aigc/v1/topic/main_page")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getTopicMainPage(request: TopicMainPageRequest): TopicMainPageResponse

        @f(a = "\$POST /hippo/turing/aigc/v1/post/detail")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getPostDetailInfo(request: GetPostDetailInfoRequest): GetPostDetailInfoResponse

        @f(a = "\$POST /hippo/turing/aigc/v1/post/delete")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun delPost(request: DelPostRequest): DelPostResponse

        @f(a = "\$POST /hippo/turing/aigc/v1/post/status")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun updatePostStatus(request: UpdatePostStatusRequest): UpdatePostStatusResponse

        @f(a = "\$POST /hippo/turing/aigc/v1/post/like")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun isToBeLikePost(request: IsToBeLikePostRequest): IsToBeLikePostResponse
    }

    /**
     * This is the one place that names the interface class, and every wrapper below goes through
     * it. Changing how the interface object is obtained means changing only this line.
     */
    private fun api(): AigcApi = n.a(AigcApi::class.java)

    suspend fun createAIPic(request: CreateAIPicRequest): CreateAIPicResponse = api().createAIPic(request)

    suspend fun getCreativePicToolConfig(request: GetCreativePicToolConfigRequest): GetCreativePicToolConfigResponse =
        api().getCreativePicToolConfig(request)

    /**
     * Its request and response types come from the com.bytedance.rpc.model.kotlin package, unlike
     * the other aigc types here.
     */
    suspend fun queryUserPointInfos(request: QueryUserPointInfosRequest): QueryUserPointInfosResponse =
        api().queryUserPointInfos(request)

    suspend fun publishPicPost(request: PublishPicPostRequest): PublishPicPostResponse = api().publishPicPost(request)

    /**
     * Overload resolution picks this function for a GetTopicListRequest and sends it to the
     * topic/list route.
     */
    suspend fun getTopicList(request: GetTopicListRequest): GetTopicListResponse = api().getTopicList(request)

    suspend fun modifyPostInfo(request: ModifyPostInfoRequest): ModifyPostInfoResponse = api().modifyPostInfo(request)

    suspend fun getBannerContent(request: GetBannerContentRequest): GetBannerContentResponse = api().getBannerContent(request)

    /**
     * Sends the request to the feed/main_page route, while its request and response types carry
     * the FeedMainPage name.
     */
    suspend fun getFeedList(request: FeedMainPageRequest): FeedMainPageResponse = api().getFeedList(request)

    /**
     * Shares its name with the function above but takes a TopicMainPageRequest and calls
     * getTopicMainPage, so it reaches the topic/main_page route. Kotlin chooses between the two by
     * the argument's type, so passing the other request type selects the other endpoint.
     */
    suspend fun getTopicList(request: TopicMainPageRequest): TopicMainPageResponse = api().getTopicMainPage(request)

    suspend fun getPostDetailInfo(request: GetPostDetailInfoRequest): GetPostDetailInfoResponse = api().getPostDetailInfo(request)

    suspend fun delPost(request: DelPostRequest): DelPostResponse = api().delPost(request)

    suspend fun updatePostStatus(request: UpdatePostStatusRequest): UpdatePostStatusResponse = api().updatePostStatus(request)

    /**
     * Forwards to the post/like route; what the request asks for is carried in
     * IsToBeLikePostRequest, not set here.
     */
    suspend fun isToBeLikePost(request: IsToBeLikePostRequest): IsToBeLikePostResponse = api().isToBeLikePost(request)
}
