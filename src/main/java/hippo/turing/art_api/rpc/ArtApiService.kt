/*
 * Wraps five calls to a remote service for essay correction, writing feedback and camera guide
 * configuration. Each public companion method gets a proxy for the private interface from
 * RpcService, passes its request through unchanged and returns the response. No state is kept
 * between calls, and the only ordering need is that callers run inside a coroutine.
 */
package hippo.turing.art_api.rpc

import com.bytedance.rpc.RpcService
import com.bytedance.rpc.annotation.f
import com.bytedance.rpc.annotation.h
import com.bytedance.rpc.annotation.j
import com.bytedance.rpc.serialize.SerializeType
import hippo.api.turing.essay_correct.kotlin.CreateEssayV2Request
import hippo.api.turing.essay_correct.kotlin.CreateEssayV2Response
import hippo.api.turing.essay_correct.kotlin.GetEssayConfRequest
import hippo.api.turing.essay_correct.kotlin.GetEssayConfResponse
import hippo.api.turing.writing.kotlin.CreateWritingFeedbackRequest
import hippo.api.turing.writing.kotlin.CreateWritingFeedbackResponse
import hippo.api.turing.writing.kotlin.GetWritingConfRequest
import hippo.api.turing.writing.kotlin.GetWritingConfResponse
import hippo.api.turing.writing_v2.kotlin.GetCameraGuideConfRequest
import hippo.api.turing.writing_v2.kotlin.GetCameraGuideConfResponse

/**
 * The class holds no instance members, so callers use the companion methods directly, as in
 * ArtApiService.getWritingConfSync(request).
 */
class ArtApiService {
    companion object {
        /**
         * Calls RpcService.getProxy again on every wrapper call. Because the interface is private,
         * the wrappers below are the only way to reach it.
         */
        private suspend fun proxy(): ArtApiServiceApi {
            return RpcService.getProxy(ArtApiServiceApi::class.java)
        }

        // 批改
        suspend fun createEssayV2Sync(request: CreateEssayV2Request): CreateEssayV2Response {
            // There is no try/catch here, so any exception thrown by the proxy call reaches the
            // caller as it is.
            return proxy().createEssayV2(request)
        }

        // 获取批改配置
        suspend fun getEssayConfSync(request: GetEssayConfRequest): GetEssayConfResponse {
            return proxy().getEssayConf(request)
        }

        // 创建写作反馈报告
        suspend fun createWritingFeedbackSync(request: CreateWritingFeedbackRequest): CreateWritingFeedbackResponse {
            return proxy().createWritingFeedback(request)
        }

        // 获取写作配置
        suspend fun getWritingConfSync(request: GetWritingConfRequest): GetWritingConfResponse {
            return proxy().getWritingConf(request)
        }

        // 获取拍照引导配置
        suspend fun getCameraGuideConfSync(request: GetCameraGuideConfRequest): GetCameraGuideConfResponse {
            // This call uses a writing_v2 path, unlike the two writing calls above it.
            return proxy().getCameraGuideConf(request)
        }

        /**
         * Each method pairs a request type with its response type and carries a POST path under
         * /hippo/turing/art/v1. Adding an endpoint needs a method here and a matching public
         * wrapper above.
         */
        private interface ArtApiServiceApi {
            // 批改
            @f(a = "\$POST /hippo/turing/art/v1/essay_correct/create_v2")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun createEssayV2(request: CreateEssayV2Request): CreateEssayV2Response

            // 获取批改配置
            @f(a = "\$POST /hippo/turing/art/v1/essay_correct/conf/get")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun getEssayConf(request: GetEssayConfRequest): GetEssayConfResponse

            // 创建写作反馈报告
            @f(a = "\$POST /hippo/turing/art/v1/writing/feedback/create")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun createWritingFeedback(request: CreateWritingFeedbackRequest): CreateWritingFeedbackResponse

            // 获取写作配置
            @f(a = "\$POST /hippo/turing/art/v1/writing/conf/get")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun getWritingConf(request: GetWritingConfRequest): GetWritingConfResponse

            // 获取拍照引导配置
            @f(a = "\$POST /hippo/turing/art/v1/writing_v2/get_camera_guide_conf")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun getCameraGuideConf(request: GetCameraGuideConfRequest): GetCameraGuideConfResponse
        }
    }
}
