package hippo.rpc.story.kotlin.service

import com.bytedance.rpc.annotation.f
import com.bytedance.rpc.annotation.h
import com.bytedance.rpc.annotation.j
import com.bytedance.rpc.model.kotlin.GetStoryListRequest
import com.bytedance.rpc.model.kotlin.GetStoryListResponse
import com.bytedance.rpc.n
import com.bytedance.rpc.serialize.SerializeType

/** The story calls of the app's server, as suspend functions over the RPC layer. */
class StoryApi {

    private interface StoryRpc {
        @f(a = "\$POST /hippo/story/v1/story/list")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getStoryList(request: GetStoryListRequest): GetStoryListResponse
    }

    companion object {
        /** The stories of the robot that the request names. */
        suspend fun getStoryList(request: GetStoryListRequest): GetStoryListResponse =
            n.a(StoryRpc::class.java).getStoryList(request)
    }
}
