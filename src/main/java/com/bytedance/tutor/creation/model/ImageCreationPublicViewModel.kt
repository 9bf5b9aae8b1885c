/*
 * Runs AI picture creation from a ViewModel: it checks or generates images from a prompt, loads
 * the style groups and inspiration tokens for one creation subtype, and publishes a chosen image
 * as a post. Each public method wraps its AigcApiService call in viewModelApiCall and reports
 * results only through LiveData, using postValue so values can be set from inside the request
 * block. Failures are signalled in-band by null lists, a FAILURE status or a PublishPostData with
 * postId -1, usually alongside a toast. No method depends on another having run first.
 */
package com.bytedance.tutor.creation.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.tools.JsonUtils as JsonUtil
import com.bytedance.edu.tutor.xbridge.idl.event.CreatePicRecordJSBEvent
import com.bytedance.edu.tutor.xbridge.idl.event.ImageJSB
import com.bytedance.news.common.service.manager.ext.ServiceLocator
import com.bytedance.rpc.model.kotlin.CreativePicToolSubType
import com.bytedance.rpc.model.kotlin.InspirationTokenType
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.tutor.guix.toast.ToastManager as ToastHelper
import com.edu.tutor.middleware.network.config.NetworkTimeoutConfig
import hippo.api.turing.aigc.kotlin.CreateAIPicRequest
import hippo.api.turing.aigc.kotlin.GetCreativePicToolConfigRequest
import hippo.api.turing.aigc.kotlin.InspirationTokenConfig
import hippo.api.turing.aigc.kotlin.PicStyleGroupConfig
import hippo.api.turing.aigc.kotlin.PublishPicPostRequest
import hippo.api.turing.aigc.kotlin.PublishPicPostResponse
import hippo.api.turing.aigc.kotlin.service.AigcApiService

class ImageCreationPublicViewModel: ViewModel() {
    /**
     * Status moves from LOADING to SUCCESS or FAILURE, and only getStyleAndInspirationConfig sets
     * it.
     */
    enum class LoadingStatus{
        LOADING,
        SUCCESS,
        FAILURE

    }
    //创作成功和失败
    private var _createPicSuccess = MutableLiveData<Boolean>()
    /**
     * Only set when createAIPic runs with checkStatus == true, so it answers the check-only
     * request and never a generation request.
     */
    val createPicSuccess: LiveData<Boolean>
        get() = _createPicSuccess
    //生成图片列表
    private var _algoImageList = MutableLiveData<List<Image>>()
    /**
     * A posted null means generation failed. A non-null value is always a non-empty list, because
     * the success branch requires isNotEmpty.
     */
    val algoImageList: LiveData<List<Image>>
        get() = _algoImageList
    // 记录id
    private var _recordId = MutableLiveData<Long>()
    /**
     * Set only on a successful generation, together with spendTime and algoImageList, so observers
     * can pair the record with that image list.
     */
    val recordId: LiveData<Long>
        get() = _recordId
    //生成图片耗时
    private var _spendTime = MutableLiveData<Long>()
    val spendTime: LiveData<Long>
        get() = _spendTime
    //风格配置
    private var _picStyleGroups = MutableLiveData<List<PicStyleGroupConfig>>()
    val picStyleGroups: LiveData<List<PicStyleGroupConfig>>
        get() = _picStyleGroups
    //启发词配置
    private var _inspirationTokens = MutableLiveData<List<InspirationTokenConfig>>()
    val inspirationTokens: LiveData<List<InspirationTokenConfig>>
        get() = _inspirationTokens
    //风格启发词加载状态
    private val _loadingStatus = MutableLiveData<LoadingStatus>()
    val loadingStatus: LiveData<LoadingStatus>
        get() = _loadingStatus

    private val accountService by lazy {
        ServiceLocator.getService(AccountService::class)!!
    }
    /**
     * Unlike the other fields, this is public, mutable and has no read-only view. postId is the
     * server id on success and -1 on every failure.
     */
    var publishPostData = MutableLiveData<PublishPostData>()

    fun createAIPic(
        subType:CreativePicToolSubType,
        prompt: String?=null,
        styleId: Long ?=null,
        checkStatus: Boolean?=null,
        inspirationTokenType:InspirationTokenType?=null,
        pointId:Long?=null
    ){
        // An empty or null prompt shows a toast and returns before any network call, leaving every
        // LiveData unchanged.
        if (prompt.isNullOrEmpty()){
            ToastHelper.showToast("请更新描述词")
            return
        }
        viewModelApiCall {
            request {
                val req = CreateAIPicRequest(
                    subType = subType,
                    descriptionToken = prompt,
                    picStyleId = styleId,
                    onlyCqc = checkStatus,
                    inspirationTokenType=inspirationTokenType,
                    pointId = pointId
                )
                // Set right before createAIPic so this request goes out with this read timeout.
                // Nothing in this method resets it afterwards.
                NetworkTimeoutConfig.setTimeout(readTimeout = 30000)
                val resp = AigcApiService.createAIPic(req)
                // Only true selects check-only mode. Both null and false take the generation
                // branch below.
                if (checkStatus==true){
                    if (resp.statusInfo?.statusCode==0){
                        _createPicSuccess.postValue(true)
                    }else{
                        _createPicSuccess.postValue(false)
                        val toastMsg = resp.statusInfo?.toastMsg
                        // An empty toastMsg shows the generic message. A null toastMsg skips the
                        // let below, so no toast appears at all.
                        if (toastMsg?.isEmpty() == true){
                            ToastHelper.showToast("啊哦，发生了未知问题，请重试～")
                        }else{
                            toastMsg?.let { ToastHelper.showToast(it) }
                        }
                    }
                }else{
                    // Status code 0 with an empty or null image list still counts as failure and
                    // posts null below.
                    if (resp.statusInfo?.statusCode==0 && resp.algoImageList?.isNotEmpty() == true){
                        _recordId.postValue(resp.recordId)
                        _spendTime.postValue(resp.spendTime)
                        // The JSB event that follows carries only the first image, serialised
                        // through toImageJson.
                        _algoImageList.postValue(resp.algoImageList)
                        // 生图JSB事件埋点
                        CreatePicRecordJSBEvent(
                            subType = subType.value,
                            image = toImageJson(resp.algoImageList),
                            descriptionToken = prompt ?: "",
                            picStyleId = styleId?.toString() ?: ""
                        ).send()
                    }else{
                        _algoImageList.postValue(null)
                        val toastMsg = resp.statusInfo?.toastMsg
                        if (toastMsg?.isEmpty() == true){
                            ToastHelper.showToast("啊哦，发生了未知问题，请重试～")
                        }else{
                            toastMsg?.let { ToastHelper.showToast(it) }
                        }
                    }
                }
            }

            onError { error ->
                if (checkStatus==false){
                    _algoImageList.postValue(null)
                }
                ToastHelper.showToast("啊哦，发生了未知问题，请重试～")
            }
        }
    }

    /**
     * 获取风格 启发词
     */
    fun getStyleAndInspirationConfig(subTypeParam: CreativePicToolSubType) {
        viewModelApiCall {
            request {
                // Posted inside the request block, so observers see LOADING just before the config
                // call.
                _loadingStatus.postValue(LoadingStatus.LOADING)
                val picReq = GetCreativePicToolConfigRequest(onlyToolConfig = false)
                val picResponse = AigcApiService.getCreativePicToolConfig(picReq)
                val creativeToolConfigs = picResponse.creativeToolList
                // A null tool list counts as a failure. An empty list instead matches nothing in
                // the loop below.
                if (creativeToolConfigs==null){
                    _loadingStatus.postValue(LoadingStatus.FAILURE)
                    _picStyleGroups.postValue(null)
                    _inspirationTokens.postValue(null)
                    return@request
                }
                // The loop does not stop at a match, so if several configs share the subtype, the
                // last one's values are posted last. If none match, loadingStatus stays LOADING
                // and the lists keep their previous values.
                creativeToolConfigs.forEach {toolConfig->
                    if (toolConfig.subType == subTypeParam) {
                        _loadingStatus.postValue(LoadingStatus.SUCCESS)
                        _picStyleGroups.postValue(toolConfig.picStyleGroupConfig)
                        _inspirationTokens.postValue(toolConfig.inspirationTokenConfigList)
                    }
                }

            }

            onError { error ->
                _loadingStatus.postValue(LoadingStatus.FAILURE)
                _picStyleGroups.postValue(null)
                _inspirationTokens.postValue(null)
            }
        }
    }

    fun publishPost(
        subType:Int,//创作类型
        token:String,//描述词token
        descriptionStr:String,//描述词
        imageUri: String,
        imageUrl:String,
        picStyleId: Long?=null,
        topicId: Long?=null,
        inspirationTokenType: Int?,
        pointId: Long?=null,
        picRecordId: Long?=null
    ){
        // Built before the call, so the post always carries exactly one image.
        val imageList = mutableListOf(Image(imageUri = imageUri, imageUrl = imageUrl))
        viewModelApiCall {
            request {
                val req = PublishPicPostRequest().apply {
                    // The Int subtype is turned into the enum through fromValue, and topicId and
                    // inspirationTokenType go through the extension helpers at the end of this
                    // class.
                    this.subType = CreativePicToolSubType.fromValue(subType)
                    this.descriptionToken = token
                    this.description = descriptionStr
                    this.picList =  imageList
                    this.picStyleId = picStyleId
                    this.topicIdList = topicId.toTopicIdList()
                    this.inspirationTokenType = inspirationTokenType.toInspirationTokenType()
                    this.pointId = pointId
                    this.picRecordId = picRecordId
                }
                val resp: PublishPicPostResponse = AigcApiService.publishPicPost(req)
                // Status code 0 posts the server postId with an empty toastMsg. Every failure posts
                // postId -1.
                if (resp.statusInfo?.statusCode==0){
                  publishPostData.postValue(
                      PublishPostData(
                          postId = resp.postId
                          , toastMsg = ""
                      )
                  )
                }else{
                    // A non-empty server toastMsg is passed through. Otherwise the generic message
                    // is used, so a failed post always carries text to show.
                    if (!resp.statusInfo?.toastMsg.isNullOrEmpty()) {
                        publishPostData.postValue(
                            PublishPostData(
                                postId = -1
                                    , toastMsg = (resp.statusInfo?.toastMsg ?: "啊哦，发生了未知问题，请重试～"
                                        )
                                    )
                        )
                    } else publishPostData.postValue(
                        PublishPostData(
                            postId = -1
                            , toastMsg = "啊哦，发生了未知问题，请重试～"
                        )
                    )
                }
            }
            // A thrown error is reported the same way as a non-zero status code: postId -1 with
            // the generic message.
            onError { error ->
                publishPostData.postValue(
                    PublishPostData(
                        postId = -1
                        , toastMsg = "啊哦，发生了未知问题，请重试～"
                    )
                )
            }
        }
    }

    /**
     * Serialises only the first image. A null or empty list returns an empty string instead of
     * JSON, so the event then carries "" as its image.
     */
    fun toImageJson(imageList: List<Image>?): String {
        var imageJSB = ImageJSB("","")
        val image = imageList?.getOrNull(0)
        if (imageList.isNullOrEmpty() || image == null) {
            return ""
        }
        imageJSB = ImageJSB(
            image.imageUri,
            image.imageUrl,
            image.width,
            image.height,
            image.format,
            image.largeUrl,
            image.middleUrl,
            image.smallUrl,
            image.isDynamic,
            image.isSigned,
            image.template
        )
        return JsonUtil.toJson(imageJSB)
    }
    /**
     * Wraps a topic id in a one-element list, for example 42 becomes [42], and returns null when
     * there is no id.
     */
    fun Long?.toTopicIdList():List<Long>? {
        return try {
            if (this!=null){
                listOf(this)
            }else null
        }catch (e:Exception){
            TutorLogger.e("ImageCreationSaveViewModel", e.printStackTrace().toString())
            null
        }
    }

    /**
     * A null code stays null. Any other value is resolved through InspirationTokenType.fromValue.
     */
    fun Int?.toInspirationTokenType():InspirationTokenType? {
        if (this!=null) {
            return InspirationTokenType.fromValue(
                this
            )
        }
        return null
    }

    companion object
}
