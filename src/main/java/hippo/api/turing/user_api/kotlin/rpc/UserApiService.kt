/*
 * Exposes the user-side calls of a remote service as suspend functions, one for each pair of
 * request and response types imported above. A private interface declares every call, binding each
 * method to a route string made of an HTTP verb and a path, and marking its body as JSON. The
 * companion object obtains an implementation of that interface through the RPC library and
 * forwards each request to the matching method, returning the response unchanged. No state is
 * shared between calls and no call order is enforced here, so each wrapper can be used on its own
 * from any coroutine.
 */
package hippo.api.turing.user_api.kotlin.rpc

import com.bytedance.rpc.annotation.f
import com.bytedance.rpc.annotation.h
import com.bytedance.rpc.annotation.j
import com.bytedance.rpc.n
import com.bytedance.rpc.serialize.SerializeType
import hippo.api.turing.media.kotlin.GetAppImageXUploadTokenRequest
import hippo.api.turing.media.kotlin.GetAppImageXUploadTokenResponse
import hippo.api.turing.media.kotlin.GetLatexImageRequest
import hippo.api.turing.media.kotlin.GetLatexImageResponse
import hippo.api.turing.media.kotlin.GetVideoUploadTokenRequest
import hippo.api.turing.media.kotlin.GetVideoUploadTokenResponse
import hippo.api.turing.media.kotlin.MGetImagesRequest
import hippo.api.turing.media.kotlin.MGetImagesResponse
import hippo.api.turing.media.kotlin.MGetVideosRequest
import hippo.api.turing.media.kotlin.MGetVideosResponse
import hippo.api.turing.notice.kotlin.GetNoticeCenterRequest
import hippo.api.turing.notice.kotlin.GetNoticeCenterResponse
import hippo.api.turing.notice.kotlin.GetNoticeGroupListRequest
import hippo.api.turing.notice.kotlin.GetNoticeGroupListResponse
import hippo.api.turing.notice.kotlin.GetUserUnreadCountRequest
import hippo.api.turing.notice.kotlin.GetUserUnreadCountResponse
import hippo.api.turing.notice.kotlin.MarkNoticeReadByIdRequest
import hippo.api.turing.notice.kotlin.MarkNoticeReadByIdResponse
import hippo.api.turing.notice.kotlin.MarkNoticeReadRequest
import hippo.api.turing.notice.kotlin.MarkNoticeReadResponse
import hippo.api.turing.report.kotlin.ReportUserItemRequest
import hippo.api.turing.report.kotlin.ReportUserItemResponse
import hippo.api.turing.study_record.kotlin.DeleteStudyRecordV2Request
import hippo.api.turing.study_record.kotlin.DeleteStudyRecordV2Response
import hippo.api.turing.study_record.kotlin.GetStudyRecordListRequest
import hippo.api.turing.study_record.kotlin.GetStudyRecordListResponse
import hippo.api.turing.user_abtest.kotlin.GetAbTestGroupRequest
import hippo.api.turing.user_abtest.kotlin.GetAbTestGroupResponse
import hippo.api.turing.user_frame.kotlin.CreateFeedbackRequest
import hippo.api.turing.user_frame.kotlin.CreateFeedbackResponse
import hippo.api.turing.user_frame.kotlin.GetActivityBannerRequest
import hippo.api.turing.user_frame.kotlin.GetActivityBannerResponse
import hippo.api.turing.user_frame.kotlin.GetAppLaunchConfRequest
import hippo.api.turing.user_frame.kotlin.GetAppLaunchConfResponse
import hippo.api.turing.user_frame.kotlin.GetLearnTabV2Request
import hippo.api.turing.user_frame.kotlin.GetLearnTabV2Response
import hippo.api.turing.user_frame.kotlin.GetSplashScreenAdRequest
import hippo.api.turing.user_frame.kotlin.GetSplashScreenAdResponse
import hippo.api.turing.user_frame.kotlin.GetUserCyberRobotListRequest
import hippo.api.turing.user_frame.kotlin.GetUserCyberRobotListResponse
import hippo.api.turing.user_frame.kotlin.GetUserTooltipRequest
import hippo.api.turing.user_frame.kotlin.GetUserTooltipResponse
import hippo.api.turing.user_frame.kotlin.MarkTooltipReadRequest
import hippo.api.turing.user_frame.kotlin.MarkTooltipReadResponse
import hippo.api.turing.user_frame.kotlin.ReportSplashScreenAdRequest
import hippo.api.turing.user_frame.kotlin.ReportSplashScreenAdResponse
import hippo.api.turing.user_popup.kotlin.CheckPopupConditionRequest
import hippo.api.turing.user_popup.kotlin.CheckPopupConditionResponse
import hippo.api.turing.user_register.kotlin.AppLaunchRequest
import hippo.api.turing.user_register.kotlin.AppLaunchResponse
import hippo.api.turing.user_register.kotlin.CertParentModeRequest
import hippo.api.turing.user_register.kotlin.CertParentModeResponse
import hippo.api.turing.user_register.kotlin.GetCertifyInfoRequest
import hippo.api.turing.user_register.kotlin.GetCertifyInfoResponse
import hippo.api.turing.user_register.kotlin.GetLandingTabRequest
import hippo.api.turing.user_register.kotlin.GetLandingTabResponse
import hippo.api.turing.user_register.kotlin.GetOdinIdRequest
import hippo.api.turing.user_register.kotlin.GetOdinIdResponse
import hippo.api.turing.user_register.kotlin.GetPublicKeyRequest
import hippo.api.turing.user_register.kotlin.GetPublicKeyResponse
import hippo.api.turing.user_register.kotlin.GetRegisterConfigRequest
import hippo.api.turing.user_register.kotlin.GetRegisterConfigResponse
import hippo.api.turing.user_register.kotlin.GetUserInfoRequest
import hippo.api.turing.user_register.kotlin.GetUserInfoResponse
import hippo.api.turing.user_register.kotlin.GetUserSettingRequest
import hippo.api.turing.user_register.kotlin.GetUserSettingResponse
import hippo.api.turing.user_register.kotlin.RecordUserBehaviorRequest
import hippo.api.turing.user_register.kotlin.RecordUserBehaviorResponse
import hippo.api.turing.user_register.kotlin.SetCertifyInfoRequest
import hippo.api.turing.user_register.kotlin.SetCertifyInfoResponse
import hippo.api.turing.user_register.kotlin.SetUserSettingRequest
import hippo.api.turing.user_register.kotlin.SetUserSettingResponse
import hippo.api.turing.user_register.kotlin.UpdateUserInfoRequest
import hippo.api.turing.user_register.kotlin.UpdateUserInfoResponse

/**
 * Holds no instance state or instance methods: every usable entry point sits in the companion
 * object, so callers use the class name directly, as in UserApiService.getUserInfoSync(request),
 * and never need to construct it.
 */
class UserApiService {

    /**
     * Being private, this interface can only be reached through the companion's wrappers, so
     * adding a call means declaring it here and adding a forwarding function below. Each method
     * pairs one route string with the same two further annotations and JSON serialization. The
     * leading backslash in every route escapes the dollar sign, so the runtime string begins with
     * a literal "$" rather than Kotlin string interpolation.
     */
    private interface UserApiServiceApi {
        /**
         * The route is used exactly as written; the server has to expose the same path, so the
         * spelling must not be changed on one side only.
         */
        @f(a = "\$POST /hippo/turing/user/v1/register/app_lauch")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun appLaunch(request: AppLaunchRequest): AppLaunchResponse

        /**
         * Shares the register path prefix with the other account calls such as certify info, user
         * info and user settings.
         */
        @f(a = "\$POST /hippo/turing/user/v1/register/cert_parent")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun certParentMode(request: CertParentModeRequest): CertParentModeResponse

        /**
         * Asks the server whether a popup's condition holds; the answer is carried in the response
         * type, and this layer does not interpret it.
         */
        @f(a = "\$POST /hippo/turing/user/v1/popup/check_condition")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun checkPopupCondition(request: CheckPopupConditionRequest): CheckPopupConditionResponse

        @f(a = "\$POST /hippo/turing/user/v1/frame/create_feedback")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun createFeedback(request: CreateFeedbackRequest): CreateFeedbackResponse

        /**
         * The V2 suffix appears only in the method and type names; the path still sits under v1
         * and differs from other study record routes only by its last segment.
         */
        @f(a = "\$POST /hippo/turing/user/v1/study_record/delete_v2")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun deleteStudyRecordV2(request: DeleteStudyRecordV2Request): DeleteStudyRecordV2Response

        @f(a = "\$POST /hippo/turing/user/v1/abtest/group")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getAbTestGroup(request: GetAbTestGroupRequest): GetAbTestGroupResponse

        @f(a = "\$POST /hippo/turing/user/v1/frame/get_activity_banner")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getActivityBanner(request: GetActivityBannerRequest): GetActivityBannerResponse

        /**
         * One of two upload token calls in this interface, alongside the video token route further
         * down; both share the media path prefix.
         */
        @f(a = "\$POST /hippo/turing/user/v1/media/get_imagex_token")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getAppImageXUploadToken(request: GetAppImageXUploadTokenRequest): GetAppImageXUploadTokenResponse

        @f(a = "\$POST /hippo/turing/user/v1/frame/get_app_launch_conf")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getAppLaunchConf(request: GetAppLaunchConfRequest): GetAppLaunchConfResponse

        /**
         * One of six routes declared with GET; the others are landing tab, learn tab, register
         * config, robot list and user info. Every remaining route uses POST, even calls that only
         * read data.
         */
        @f(a = "\$GET /hippo/turing/user/v1/register/get_certify_info")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getCertifyInfo(request: GetCertifyInfoRequest): GetCertifyInfoResponse

        @f(a = "\$GET /hippo/turing/user/v1/register/landing_tab")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getLandingTab(request: GetLandingTabRequest): GetLandingTabResponse

        /**
         * Its path nests two segments, latex_img and get, under media, unlike the flat media
         * routes around it.
         */
        @f(a = "\$POST /hippo/turing/user/v1/media/latex_img/get")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getLatexImage(request: GetLatexImageRequest): GetLatexImageResponse

        /**
         * Both the path version segment and the method name carry version 2, unlike most routes
         * here, which sit under v1.
         */
        @f(a = "\$GET /hippo/turing/user/v2/frame/get_learn_tab")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getLearnTabV2(request: GetLearnTabV2Request): GetLearnTabV2Response

        @f(a = "\$POST /hippo/turing/user/v1/notice/get_notice_center")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getNoticeCenter(request: GetNoticeCenterRequest): GetNoticeCenterResponse

        @f(a = "\$POST /hippo/turing/user/v1/notice/get_notice_group_list")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getNoticeGroupList(request: GetNoticeGroupListRequest): GetNoticeGroupListResponse

        /**
         * Goes through POST although, like getUserInfo, it only fetches a value.
         */
        @f(a = "\$POST /hippo/turing/user/v1/register/get_odin_id")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getOdinId(request: GetOdinIdRequest): GetOdinIdResponse

        /**
         * The only register route under v2; every other register route in this interface is under
         * v1.
         */
        @f(a = "\$POST /hippo/turing/user/v2/register/get_public_key")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getPublicKey(request: GetPublicKeyRequest): GetPublicKeyResponse

        @f(a = "\$GET /hippo/turing/user/v1/register/config")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getRegisterConfig(request: GetRegisterConfigRequest): GetRegisterConfigResponse

        @f(a = "\$POST /hippo/turing/user/v1/frame/get_splash_screen_ad")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getSplashScreenAd(request: GetSplashScreenAdRequest): GetSplashScreenAdResponse

        @f(a = "\$POST /hippo/turing/user/v1/study_record/list")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getStudyRecordList(request: GetStudyRecordListRequest): GetStudyRecordListResponse

        /**
         * The path ends in get_robot_list while the method and types use a longer name, so
         * searching by either one alone misses the other.
         */
        @f(a = "\$GET /hippo/turing/user/v1/frame/get_robot_list")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getUserCyberRobotList(request: GetUserCyberRobotListRequest): GetUserCyberRobotListResponse

        @f(a = "\$GET /hippo/turing/user/v1/register/get_user_info")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getUserInfo(request: GetUserInfoRequest): GetUserInfoResponse

        @f(a = "\$POST /hippo/turing/user/v1/register/get_user_setting")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getUserSetting(request: GetUserSettingRequest): GetUserSettingResponse

        @f(a = "\$POST /hippo/turing/user/v1/tooltip/get")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getUserTooltip(request: GetUserTooltipRequest): GetUserTooltipResponse

        /**
         * Part of the notice group with notice center, group list and the two mark-read calls, all
         * POST under the same notice prefix.
         */
        @f(a = "\$POST /hippo/turing/user/v1/notice/get_user_unread_count")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getUserUnreadCount(request: GetUserUnreadCountRequest): GetUserUnreadCountResponse

        @f(a = "\$POST /hippo/turing/user/v1/media/get_video_token")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getVideoUploadToken(request: GetVideoUploadTokenRequest): GetVideoUploadTokenResponse

        /**
         * Both batch media fetches, this one and mGetImages, share the mget prefix in their paths.
         */
        @f(a = "\$POST /hippo/turing/user/v1/media/mget_videos")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun mGetVideos(request: MGetVideosRequest): MGetVideosResponse

        @f(a = "\$POST /hippo/turing/user/v1/notice/mark_notice_read")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun markNoticeRead(request: MarkNoticeReadRequest): MarkNoticeReadResponse

        /**
         * Differs from markNoticeRead only by its own request type and path suffix; which notices
         * are marked is decided by the request contents.
         */
        @f(a = "\$POST /hippo/turing/user/v1/notice/mark_notice_read_by_id")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun markNoticeReadById(request: MarkNoticeReadByIdRequest): MarkNoticeReadByIdResponse

        @f(a = "\$POST /hippo/turing/user/v1/tooltip/mark_read")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun markTooltipRead(request: MarkTooltipReadRequest): MarkTooltipReadResponse

        /**
         * Both wrappers mGetImagesSync and mgetImagesSync in the companion forward to this single
         * declaration.
         */
        @f(a = "\$POST /hippo/turing/user/v1/media/mget_images")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun mGetImages(request: MGetImagesRequest): MGetImagesResponse

        @f(a = "\$POST /hippo/turing/user/v1/register/record_user_behavior")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun recordUserBehavior(request: RecordUserBehaviorRequest): RecordUserBehaviorResponse

        @f(a = "\$POST /hippo/turing/user/v1/frame/report_splash_screen_ad")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun reportSplashScreenAd(request: ReportSplashScreenAdRequest): ReportSplashScreenAdResponse

        /**
         * The only route under the report prefix; its types come from the report package rather
         * than user_frame.
         */
        @f(a = "\$POST /hippo/turing/user/v1/report/report_user_item")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun reportUserItem(request: ReportUserItemRequest): ReportUserItemResponse

        @f(a = "\$POST /hippo/turing/user/v1/register/set_certify_info")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun setCertifyInfo(request: SetCertifyInfoRequest): SetCertifyInfoResponse

        @f(a = "\$POST /hippo/turing/user/v1/register/set_user_setting")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun setUserSetting(request: SetUserSettingRequest): SetUserSettingResponse

        /**
         * Last of the write calls under register, together with set_certify_info and
         * set_user_setting, all declared with POST.
         */
        @f(a = "\$POST /hippo/turing/user/v1/register/update_user_info")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun updateUserInfo(request: UpdateUserInfoRequest): UpdateUserInfoResponse

    }

    /**
     * Every public function here is a suspend wrapper that fetches the interface implementation
     * and calls one method on it, so callers must run inside a coroutine or another suspend
     * function. Failures from the RPC layer are not caught here and propagate to the caller
     * unchanged.
     */
    companion object {

        /**
         * Passes the Java class of the private interface to n.a and returns the result cast to
         * that interface type. No field keeps the returned object, so every wrapper call requests
         * it again, and any reuse would have to come from n.a itself.
         */
        private suspend fun getUserApiService(): UserApiServiceApi {
            return n.a(UserApiServiceApi::class.java)
        }

        /**
         * Like every wrapper below, it runs two steps in order: obtain the interface
         * implementation, then invoke the matching method and return its response as is. Despite
         * the Sync suffix, the function is a suspend function and suspends instead of blocking the
         * calling thread.
         */
        suspend fun appLaunchSync(request: AppLaunchRequest): AppLaunchResponse {
            return getUserApiService().appLaunch(request)
        }

        /**
         * Forwards the request unchanged; no fields are checked or filled in before sending.
         */
        suspend fun certParentModeSync(request: CertParentModeRequest): CertParentModeResponse {
            return getUserApiService().certParentMode(request)
        }

        suspend fun checkPopupConditionSync(request: CheckPopupConditionRequest): CheckPopupConditionResponse {
            return getUserApiService().checkPopupCondition(request)
        }

        suspend fun createFeedbackSync(request: CreateFeedbackRequest): CreateFeedbackResponse {
            return getUserApiService().createFeedback(request)
        }

        /**
         * Keeps the V2 suffix of the interface method so the pairing with the v1 delete path above
         * stays visible.
         */
        suspend fun deleteStudyRecordV2Sync(request: DeleteStudyRecordV2Request): DeleteStudyRecordV2Response {
            return getUserApiService().deleteStudyRecordV2(request)
        }

        suspend fun getAbTestGroupSync(request: GetAbTestGroupRequest): GetAbTestGroupResponse {
            return getUserApiService().getAbTestGroup(request)
        }

        suspend fun getActivityBannerSync(request: GetActivityBannerRequest): GetActivityBannerResponse {
            return getUserApiService().getActivityBanner(request)
        }

        /**
         * Returns the token response as delivered; whether the token is still valid when used is
         * outside this code.
         */
        suspend fun getAppImageXUploadTokenSync(request: GetAppImageXUploadTokenRequest): GetAppImageXUploadTokenResponse {
            return getUserApiService().getAppImageXUploadToken(request)
        }

        suspend fun getAppLaunchConfSync(request: GetAppLaunchConfRequest): GetAppLaunchConfResponse {
            return getUserApiService().getAppLaunchConf(request)
        }

        /**
         * Reaches one of the GET routes; the request object is handed over the same way as for
         * POST routes, so callers need nothing different.
         */
        suspend fun getCertifyInfoSync(request: GetCertifyInfoRequest): GetCertifyInfoResponse {
            return getUserApiService().getCertifyInfo(request)
        }

        suspend fun getLandingTabSync(request: GetLandingTabRequest): GetLandingTabResponse {
            return getUserApiService().getLandingTab(request)
        }

        /**
         * Forwards to the nested latex_img route; the image data or reference comes back in the
         * response type.
         */
        suspend fun getLatexImageSync(request: GetLatexImageRequest): GetLatexImageResponse {
            return getUserApiService().getLatexImage(request)
        }

        /**
         * Calls the same interface method as mgetImagesSync further down; the two names differ
         * only in the case of the letter G, so either one returns the same kind of result for the
         * same request.
         */
        suspend fun mGetImagesSync(request: MGetImagesRequest): MGetImagesResponse {
            return getUserApiService().mGetImages(request)
        }

        /**
         * Uses the v2 learn tab route, and its name carries the V2 suffix as well.
         */
        suspend fun getLearnTabV2Sync(request: GetLearnTabV2Request): GetLearnTabV2Response {
            return getUserApiService().getLearnTabV2(request)
        }

        suspend fun getNoticeCenterSync(request: GetNoticeCenterRequest): GetNoticeCenterResponse {
            return getUserApiService().getNoticeCenter(request)
        }

        suspend fun getNoticeGroupListSync(request: GetNoticeGroupListRequest): GetNoticeGroupListResponse {
            return getUserApiService().getNoticeGroupList(request)
        }

        /**
         * A plain pass-through with no caching, so the value is fetched from the server again on
         * every call.
         */
        suspend fun getOdinIdSync(request: GetOdinIdRequest): GetOdinIdResponse {
            return getUserApiService().getOdinId(request)
        }

        /**
         * Each call goes out afresh; nothing here keeps the key from an earlier response.
         */
        suspend fun getPublicKeySync(request: GetPublicKeyRequest): GetPublicKeyResponse {
            return getUserApiService().getPublicKey(request)
        }

        suspend fun getRegisterConfigSync(request: GetRegisterConfigRequest): GetRegisterConfigResponse {
            return getUserApiService().getRegisterConfig(request)
        }

        suspend fun getSplashScreenAdSync(request: GetSplashScreenAdRequest): GetSplashScreenAdResponse {
            return getUserApiService().getSplashScreenAd(request)
        }

        /**
         * Any paging or filtering lives in the request object; the wrapper adds nothing to it.
         */
        suspend fun getStudyRecordListSync(request: GetStudyRecordListRequest): GetStudyRecordListResponse {
            return getUserApiService().getStudyRecordList(request)
        }

        /**
         * Calls the route whose path ends in get_robot_list.
         */
        suspend fun getUserCyberRobotListSync(request: GetUserCyberRobotListRequest): GetUserCyberRobotListResponse {
            return getUserApiService().getUserCyberRobotList(request)
        }

        /**
         * Reaches a GET route; the response is returned without checks, so any error code inside
         * it has to be read by the caller.
         */
        suspend fun getUserInfoSync(request: GetUserInfoRequest): GetUserInfoResponse {
            return getUserApiService().getUserInfo(request)
        }

        suspend fun getUserSettingSync(request: GetUserSettingRequest): GetUserSettingResponse {
            return getUserApiService().getUserSetting(request)
        }

        suspend fun getUserTooltipSync(request: GetUserTooltipRequest): GetUserTooltipResponse {
            return getUserApiService().getUserTooltip(request)
        }

        /**
         * Suspends until the count response arrives; callers that show the count should refresh it
         * after markNoticeReadSync or markNoticeReadByIdSync completes.
         */
        suspend fun getUserUnreadCountSync(request: GetUserUnreadCountRequest): GetUserUnreadCountResponse {
            return getUserApiService().getUserUnreadCount(request)
        }

        suspend fun getVideoUploadTokenSync(request: GetVideoUploadTokenRequest): GetVideoUploadTokenResponse {
            return getUserApiService().getVideoUploadToken(request)
        }

        /**
         * Batch counterpart to the image fetch below, forwarding to mGetVideos.
         */
        suspend fun mGetVideosSync(request: MGetVideosRequest): MGetVideosResponse {
            return getUserApiService().mGetVideos(request)
        }

        suspend fun markNoticeReadSync(request: MarkNoticeReadRequest): MarkNoticeReadResponse {
            return getUserApiService().markNoticeRead(request)
        }

        /**
         * Marks notices through the by_id path, whereas markNoticeReadSync above uses the path
         * without that suffix.
         */
        suspend fun markNoticeReadByIdSync(request: MarkNoticeReadByIdRequest): MarkNoticeReadByIdResponse {
            return getUserApiService().markNoticeReadById(request)
        }

        /**
         * Sends the mark-read call for tooltips; the same tooltip data fetched again afterwards
         * reflects whatever the server stored.
         */
        suspend fun markTooltipReadSync(request: MarkTooltipReadRequest): MarkTooltipReadResponse {
            return getUserApiService().markTooltipRead(request)
        }

        /**
         * Second entry point for the batch image fetch, identical in effect to mGetImagesSync;
         * keeping both lets callers written against either name compile.
         */
        suspend fun mgetImagesSync(request: MGetImagesRequest): MGetImagesResponse {
            return getUserApiService().mGetImages(request)
        }

        /**
         * Sends the behavior record to the server and returns the server's response; no retry is
         * made if the call throws.
         */
        suspend fun recordUserBehaviorSync(request: RecordUserBehaviorRequest): RecordUserBehaviorResponse {
            return getUserApiService().recordUserBehavior(request)
        }

        /**
         * Reports on splash screen ads, paired with getSplashScreenAdSync, which fetches them; the
         * order in which they are used is left to callers.
         */
        suspend fun reportSplashScreenAdSync(request: ReportSplashScreenAdRequest): ReportSplashScreenAdResponse {
            return getUserApiService().reportSplashScreenAd(request)
        }

        suspend fun reportUserItemSync(request: ReportUserItemRequest): ReportUserItemResponse {
            return getUserApiService().reportUserItem(request)
        }

        /**
         * Writes certify info; reading it back needs a separate getCertifyInfoSync call, since
         * this function keeps nothing locally.
         */
        suspend fun setCertifyInfoSync(request: SetCertifyInfoRequest): SetCertifyInfoResponse {
            return getUserApiService().setCertifyInfo(request)
        }

        /**
         * Writes settings through POST; the matching read, getUserSettingSync, also uses POST.
         */
        suspend fun setUserSettingSync(request: SetUserSettingRequest): SetUserSettingResponse {
            return getUserApiService().setUserSetting(request)
        }

        /**
         * Last wrapper: it forwards the update and returns the server response. A new route needs
         * both an interface method and a wrapper like this one, placed in any order within each
         * block.
         */
        suspend fun updateUserInfoSync(request: UpdateUserInfoRequest): UpdateUserInfoResponse {
            return getUserApiService().updateUserInfo(request)
        }

    }

}
