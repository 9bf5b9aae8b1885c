/*
 * A companion-object facade that forwards question-search requests to matching methods of a
 * private interface. Each public suspend wrapper takes one request model, calls the interface
 * method it is paired with, and returns that method's response unchanged. No error handling,
 * caching or other logic is added. Each interface method carries an annotation string with a POST
 * path under /hippo/turing/qs/v1. The paths fall into handwriting-erase, feedback, detection and
 * general-vision groups. Nothing is stored between calls, so this code enforces no call order; any
 * sequence the server expects is left to callers.
 */
package hippo.turing.question_search.api

import com.bytedance.rpc.annotation.f
import com.bytedance.rpc.annotation.h
import com.bytedance.rpc.annotation.j
import com.bytedance.rpc.model.kotlin.CreateEraseRequest
import com.bytedance.rpc.model.kotlin.CreateEraseResponse
import com.bytedance.rpc.model.kotlin.CreateQuestionSearchFeedbackRequest
import com.bytedance.rpc.model.kotlin.CreateQuestionSearchFeedbackResponse
import com.bytedance.rpc.model.kotlin.DeletePageRequest
import com.bytedance.rpc.model.kotlin.DeletePageResponse
import com.bytedance.rpc.model.kotlin.DeleteQuestionSearchFeedbackRequest
import com.bytedance.rpc.model.kotlin.DeleteQuestionSearchFeedbackResponse
import com.bytedance.rpc.model.kotlin.GetEraseResultRequest
import com.bytedance.rpc.model.kotlin.GetEraseResultResponse
import com.bytedance.rpc.model.kotlin.GetPageResultRequest
import com.bytedance.rpc.model.kotlin.GetPageResultResponse
import com.bytedance.rpc.model.kotlin.GetQuestionSearchFeedbackConfRequest
import com.bytedance.rpc.model.kotlin.GetQuestionSearchFeedbackConfResponse
import com.bytedance.rpc.model.kotlin.GetQuestionSearchFeedbackRequest
import com.bytedance.rpc.model.kotlin.GetQuestionSearchFeedbackResponse
import com.bytedance.rpc.model.kotlin.SubmitPageRequest
import com.bytedance.rpc.model.kotlin.SubmitPageResponse
import com.bytedance.rpc.n
import com.bytedance.rpc.serialize.SerializeType
import hippo.api.turing.question_search.algorithm_detection.kotlin.QuestionDetectionRequest
import hippo.api.turing.question_search.algorithm_detection.kotlin.QuestionDetectionResponse
import hippo.api.turing.question_search.detection.kotlin.GenDetectionIDRequest
import hippo.api.turing.question_search.detection.kotlin.GenDetectionIDResponse
import hippo.api.turing.question_search.detection.kotlin.GetOrCreateDetectionQuestionRequest
import hippo.api.turing.question_search.detection.kotlin.GetOrCreateDetectionQuestionResponse
import hippo.api.turing.question_search.detection.kotlin.QuestionDataReportRequest
import hippo.api.turing.question_search.detection.kotlin.QuestionDataReportResponse
import hippo.api.turing.question_search.detection.kotlin.GenSearchPieceRequest
import hippo.api.turing.question_search.detection.kotlin.GenSearchPieceResponse
import hippo.api.turing.question_search.detection.kotlin.ReGenSearchPieceRequest
import hippo.api.turing.question_search.detection.kotlin.ReGenSearchPieceResponse
import hippo.api.turing.question_search.question.kotlin.GetRecommendPromptRequest
import hippo.api.turing.question_search.question.kotlin.GetRecommendPromptResponse
import hippo.api.turing.question_search.question.kotlin.UploadImageRequest
import hippo.api.turing.question_search.question.kotlin.UploadImageResponse

/**
 * Holds no instance members, so callers reach every function through the class name, for example
 * QuestionSearchApiService.createEraseSync(req).
 */
public class QuestionSearchApiService {
    public companion object {
        /**
         * Every wrapper calls this before its request, so n.a is asked for the QuestionSearchRpc
         * implementation on each call rather than once. Because this function and the interface
         * methods are suspend, every wrapper must also be suspend and can run only inside a
         * coroutine or another suspend function.
         */
        private suspend fun getService(): QuestionSearchRpc = n.a(QuestionSearchRpc::class.java)
        /**
         * 创建擦除任务
         */
        public suspend fun createEraseSync(req: CreateEraseRequest): CreateEraseResponse
            = getService().createErase(req)
        /**
         * 保存用户反馈
         */
        public suspend fun createQuestionSearchFeedbackSync(req: CreateQuestionSearchFeedbackRequest): CreateQuestionSearchFeedbackResponse
            = getService().createQuestionSearchFeedback(req)
        /**
         * Forwards a DeletePageRequest to deletePage. Its path sits under handwrite_erase/page
         * beside the paths of submitPage and getPageResult.
         */
        public suspend fun deletePageSync(req: DeletePageRequest): DeletePageResponse
            = getService().deletePage(req)
        /**
         * 删除保存的用户反馈
         */
        public suspend fun deleteQuestionSearchFeedbackSync(req: DeleteQuestionSearchFeedbackRequest): DeleteQuestionSearchFeedbackResponse
            = getService().deleteQuestionSearchFeedback(req)
        /**
         * 生成detection id
         */
        public suspend fun genDetectionIDSync(req: GenDetectionIDRequest): GenDetectionIDResponse
            = getService().genDetectionId(req)
        /**
         * 获取擦除结果
         */
        public suspend fun getEraseResultSync(req: GetEraseResultRequest): GetEraseResultResponse
            = getService().getEraseResult(req)
        /**
         * Like every wrapper, this one catches nothing, so any exception thrown by
         * getOrCreateDetectionQuestion reaches the caller as is.
         */
        public suspend fun getOrCreateDetectionQuestionSync(req: GetOrCreateDetectionQuestionRequest): GetOrCreateDetectionQuestionResponse
            = getService().getOrCreateDetectionQuestion(req)
        /**
         * Reads results from the handwrite_erase/page/result path. Nothing here links it to an
         * earlier submitPageSync call; any pairing depends only on what the request models carry.
         */
        public suspend fun getPageResultSync(req: GetPageResultRequest): GetPageResultResponse
            = getService().getPageResult(req)
        /**
         * 获取用户的反馈
         */
        public suspend fun getQuestionSearchFeedbackSync(req: GetQuestionSearchFeedbackRequest): GetQuestionSearchFeedbackResponse
            = getService().getQuestionSearchFeedback(req)
        /**
         * 获取反馈的配置
         */
        public suspend fun getQuestionSearchFeedbackConfSync(req: GetQuestionSearchFeedbackConfRequest): GetQuestionSearchFeedbackConfResponse
            = getService().getQuestionSearchFeedbackConf(req)
        /**
         * 获取推荐prompt
         */
        public suspend fun getRecommendPromptSync(req: GetRecommendPromptRequest): GetRecommendPromptResponse
            = getService().getRecommendPrompt(req)
        /**
         * 数据上报
         */
        public suspend fun questionDataReportSync(req: QuestionDataReportRequest): QuestionDataReportResponse
            = getService().reportQuestionData(req)
        /**
         * 检测问题
         */
        public suspend fun questionDetectionSync(req: QuestionDetectionRequest): QuestionDetectionResponse
            = getService().detectQuestion(req)
        /**
         * Calls the detection/search/re_gen path, the sibling of the detection/search/gen path
         * used by genSearchPieceSync below. The two requests use different model types, so one
         * request cannot be passed to the other call.
         */
        public suspend fun reGenSearchPieceSync(req: ReGenSearchPieceRequest): ReGenSearchPieceResponse
            = getService().reGenSearchPiece(req)
        /**
         * Maps to detection/search/gen: a piece's search results for new search content.
         */
        public suspend fun genSearchPieceSync(req: GenSearchPieceRequest): GenSearchPieceResponse
            = getService().genSearchPiece(req)
        /**
         * Sends a SubmitPageRequest to the handwrite_erase/page/submit path and returns its
         * SubmitPageResponse as received.
         */
        public suspend fun submitPageSync(req: SubmitPageRequest): SubmitPageResponse
            = getService().submitPage(req)
        /**
         * 上传图片
         */
        public suspend fun uploadImageSync(req: UploadImageRequest): UploadImageResponse
            = getService().uploadImage(req)

        /**
         * Being private and nested in the companion, this interface can be named only inside the
         * companion; getService passes its Class object to n.a. Three method names differ from
         * their wrappers: detectQuestion serves questionDetectionSync, reportQuestionData serves
         * questionDataReportSync, and genDetectionId serves genDetectionIDSync. Adding an endpoint
         * needs both an annotated method here and a public wrapper above.
         */
        private interface QuestionSearchRpc {
            // The backslash escapes the dollar sign, so Kotlin keeps the literal text $POST
            // instead of reading it as a template for a variable named POST. Every method here
            // carries the same second and third annotations, so a new method should copy all three
            // lines.
            @f(a = "\$POST /hippo/turing/qs/v1/handwrite_erase/erase/create")
            @h(a = true)
            @j(a = SerializeType.JSON)
            public suspend fun createErase(req: CreateEraseRequest): CreateEraseResponse

            // create_feedback and del_feedback sit directly under v1, as do get_feedback and
            // feedback_conf, rather than under a shared feedback/ prefix.
            @f(a = "\$POST /hippo/turing/qs/v1/create_feedback")
            @h(a = true)
            @j(a = SerializeType.JSON)
            public suspend fun createQuestionSearchFeedback(req: CreateQuestionSearchFeedbackRequest): CreateQuestionSearchFeedbackResponse

            @f(a = "\$POST /hippo/turing/qs/v1/handwrite_erase/page/delete")
            @h(a = true)
            @j(a = SerializeType.JSON)
            public suspend fun deletePage(req: DeletePageRequest): DeletePageResponse

            @f(a = "\$POST /hippo/turing/qs/v1/del_feedback")
            @h(a = true)
            @j(a = SerializeType.JSON)
            public suspend fun deleteQuestionSearchFeedback(req: DeleteQuestionSearchFeedbackRequest): DeleteQuestionSearchFeedbackResponse

            // Erase creation and erase results use separate paths under handwrite_erase/erase, and
            // this code relates the two calls in no way.
            @f(a = "\$POST /hippo/turing/qs/v1/handwrite_erase/erase/result")
            @h(a = true)
            @j(a = SerializeType.JSON)
            public suspend fun getEraseResult(req: GetEraseResultRequest): GetEraseResultResponse

            // Page results come from handwrite_erase/page/result, the same page group as the
            // delete and submit paths.
            @f(a = "\$POST /hippo/turing/qs/v1/handwrite_erase/page/result")
            @h(a = true)
            @j(a = SerializeType.JSON)
            public suspend fun getPageResult(req: GetPageResultRequest): GetPageResultResponse

            // Feedback configuration uses its own request and response models, apart from the get,
            // create and delete feedback calls.
            @f(a = "\$POST /hippo/turing/qs/v1/feedback_conf")
            @h(a = true)
            @j(a = SerializeType.JSON)
            public suspend fun getQuestionSearchFeedbackConf(req: GetQuestionSearchFeedbackConfRequest): GetQuestionSearchFeedbackConfResponse

            @f(a = "\$POST /hippo/turing/qs/v1/get_feedback")
            @h(a = true)
            @j(a = SerializeType.JSON)
            public suspend fun getQuestionSearchFeedback(req: GetQuestionSearchFeedbackRequest): GetQuestionSearchFeedbackResponse

            @f(a = "\$POST /hippo/turing/qs/v1/handwrite_erase/page/submit")
            @h(a = true)
            @j(a = SerializeType.JSON)
            public suspend fun submitPage(req: SubmitPageRequest): SubmitPageResponse

            // This is the only detection path directly under v1; the others sit under detection/.
            // Its models also come from the algorithm_detection package rather than the detection
            // package.
            @f(a = "\$POST /hippo/turing/qs/v1/algorithm_detection")
            @h(a = true)
            @j(a = SerializeType.JSON)
            public suspend fun detectQuestion(req: QuestionDetectionRequest): QuestionDetectionResponse

            // Returns the response of the detection/gen_id path. The wrapper above spells the name
            // genDetectionIDSync, with capital ID.
            @f(a = "\$POST /hippo/turing/qs/v1/detection/gen_id")
            @h(a = true)
            @j(a = SerializeType.JSON)
            public suspend fun genDetectionId(req: GenDetectionIDRequest): GenDetectionIDResponse

            // Uses the detection/get_or_create path, with models from the detection package like
            // the other detection/ paths.
            @f(a = "\$POST /hippo/turing/qs/v1/detection/get_or_create")
            @h(a = true)
            @j(a = SerializeType.JSON)
            public suspend fun getOrCreateDetectionQuestion(req: GetOrCreateDetectionQuestionRequest): GetOrCreateDetectionQuestionResponse

            // Data reporting shares the detection/ prefix and model package with the ID,
            // get-or-create and search paths.
            @f(a = "\$POST /hippo/turing/qs/v1/detection/data_report")
            @h(a = true)
            @j(a = SerializeType.JSON)
            public suspend fun reportQuestionData(req: QuestionDataReportRequest): QuestionDataReportResponse

            @f(a = "\$POST /hippo/turing/qs/v1/detection/search/re_gen")
            @h(a = true)
            @j(a = SerializeType.JSON)
            public suspend fun reGenSearchPiece(req: ReGenSearchPieceRequest): ReGenSearchPieceResponse

            // Uses the detection/search/gen path, the counterpart of re_gen above, with its own
            // GenSearchPiece models.
            @f(a = "\$POST /hippo/turing/qs/v1/detection/search/gen")
            @h(a = true)
            @j(a = SerializeType.JSON)
            public suspend fun genSearchPiece(req: GenSearchPieceRequest): GenSearchPieceResponse

            // The two general_vision paths take their models from the question package, not the
            // detection packages.
            @f(a = "\$POST /hippo/turing/qs/v1/general_vision/get_recommend_prompt")
            @h(a = true)
            @j(a = SerializeType.JSON)
            public suspend fun getRecommendPrompt(req: GetRecommendPromptRequest): GetRecommendPromptResponse

            // Image upload is declared with the same SerializeType.JSON annotation as every other
            // method here.
            @f(a = "\$POST /hippo/turing/qs/v1/general_vision/upload_image")
            @h(a = true)
            @j(a = SerializeType.JSON)
            public suspend fun uploadImage(req: UploadImageRequest): UploadImageResponse

        }
    }
}
