package hippo.ai_tutor.api.kotlin.rpc

import com.bytedance.frameworks.apm.trace.MethodCollector
import hippo.ai_tutor.api.exercise.kotlin.GetExerciseResultRequest
import hippo.ai_tutor.api.exercise.kotlin.GetExerciseResultResponse
import hippo.ai_tutor.api.kotlin.GetGameListRequest
import hippo.ai_tutor.api.kotlin.GetGameListResponse
import hippo.ai_tutor.api.kotlin.GetImTokenRequest
import hippo.ai_tutor.api.kotlin.GetImTokenResponse
import hippo.ai_tutor.api.kotlin.GetImageCreateAttrRequest
import hippo.ai_tutor.api.kotlin.GetImageCreateAttrResponse
import hippo.api.ai_tutor.live_tutor.kotlin.GetLiveTutorFixedQueryRequest
import hippo.api.ai_tutor.live_tutor.kotlin.GetLiveTutorFixedQueryResponse
import hippo.api.ai_tutor.live_tutor.kotlin.GetLiveTutorNoConsumeHistoryRequest
import hippo.api.ai_tutor.live_tutor.kotlin.GetLiveTutorNoConsumeHistoryResponse
import hippo.api.ai_tutor.wrong_book.kotlin.GetCustomizeBookListRequest
import hippo.api.ai_tutor.wrong_book.kotlin.GetCustomizeBookListResponse

/**
 * The class holds no state. Every entry point lives in the companion, so callers use
 * BrisaBexApiService.getXSync(...) without creating an instance.
 */
internal class BrisaBexApiService {
    // Suspend wrappers: each resolves the RPC service first, then forwards the request to it.
    companion object {
        suspend fun getCustomizeBookListSync(request: GetCustomizeBookListRequest): GetCustomizeBookListResponse {
            // Each i mark must be paired with an o mark carrying the same id. Every wrapper has
            // its own id, such as 39909 here and 40326 in the last one, so a new wrapper needs its
            // own matching pair.
            MethodCollector.i(39909)
            // This call suspends, so the time between the two marks includes waiting for the
            // response, not only local work.
            val res = getApiService().getCustomizeBookList(request)
            // If the call throws, the exception propagates before this line runs.
            MethodCollector.o(39909)
            return res
        }
    
        suspend fun getExerciseResultSync(request: GetExerciseResultRequest): GetExerciseResultResponse {
            MethodCollector.i(39925)
            val res = getApiService().getExerciseResult(request)
            MethodCollector.o(39925)
            return res
        }
    
        suspend fun getGameListSync(request: GetGameListRequest): GetGameListResponse {
            MethodCollector.i(40022)
            val res = getApiService().getGameList(request)
            MethodCollector.o(40022)
            return res
        }
    
        suspend fun getImTokenSync(request: GetImTokenRequest): GetImTokenResponse {
            MethodCollector.i(40136)
            val res = getApiService().getImToken(request)
            MethodCollector.o(40136)
            return res
        }
    
        suspend fun getImageCreateAttrSync(request: GetImageCreateAttrRequest): GetImageCreateAttrResponse {
            MethodCollector.i(40226)
            val res = getApiService().getImageCreateAttr(request)
            MethodCollector.o(40226)
            return res
        }
    
        suspend fun getLiveTutorFixedQuerySync(request: GetLiveTutorFixedQueryRequest): GetLiveTutorFixedQueryResponse {
            MethodCollector.i(40325)
            val res = getApiService().getLiveTutorFixedQuery(request)
            MethodCollector.o(40325)
            return res
        }
    
        suspend fun getLiveTutorNoConsumeHistorySync(request: GetLiveTutorNoConsumeHistoryRequest): GetLiveTutorNoConsumeHistoryResponse {
            MethodCollector.i(40326)
            val res = getApiService().getLiveTutorNoConsumeHistory(request)
            MethodCollector.o(40326)
            return res
        }
    
    }
}
