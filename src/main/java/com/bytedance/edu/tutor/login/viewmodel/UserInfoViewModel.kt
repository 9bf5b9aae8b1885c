/*
 * Holds the state and actions behind the user profile and feedback screens, and backs each with
 * AccountService, UserApiService and LoginCacheStore. getUserInfo fetches the profile on
 * viewModelApiCall. It posts the result into the LiveData fields and caches the display values and
 * page schemas in LoginCacheStore, which the getName-style getters then read back. The permission
 * helpers run the caller's ApiAction once access is granted; otherwise they fall back to a
 * settings dialog. Feedback images pass through getImageUrl into imageMap, keyed by a
 * caller-chosen uniKey. postFeedBack later sends whatever imageMap holds, so an image is only
 * included once its upload has posted SUCCESS and removeImageCache has not dropped it.
 */
package com.bytedance.edu.tutor.login.viewmodel

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.account.AccountCallback
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.AccountStateListener
import com.bytedance.edu.tutor.account.LoginListener
import com.bytedance.edu.tutor.account.UserInfoCache
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.login2.R
import com.bytedance.edu.tutor.login.itemdata.GradeContent
import com.bytedance.edu.tutor.login.itemdata.ImageLoadStatus
import com.bytedance.edu.tutor.login.util.ClickTracker
import com.bytedance.edu.tutor.login.util.LoginCacheStore
import com.bytedance.edu.tutor.permission.PermissionCallback
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.k12.hippo.model.kotlin.GeoInfo
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.User
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.dialog.TutorAlertStyle
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.toast.ToastManager
import com.edu.tutor.middleware.network.api.INetBridge
import com.ixlaren.photo.json.UploadMediaUtil
import hippo.api.turing.media.kotlin.MGetImagesRequest
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_register.kotlin.GetUserInfoRequest
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class UserInfoViewModel: ViewModel() {

    companion object {
        /**
         * Within this class these codes are only compared in showPermissionDialog to pick the
         * dialog wording; they are not passed to any Android permission call here.
         */
        private val CAMERA_REQUEST_CODE: Int = 10001
        private val ALBUM_REQUEST_CODE: Int = 1001
        private val PERMISSION_REQUEST_CODE: Int = 1011
    }

    /**
     * May be null. When it is, getUserName returns "", isLogin returns false, and the name, grade,
     * avatar and frequency calls do nothing, so their callbacks never fire.
     */
    private val accountService: AccountService? = getService(AccountService::class)
    val appInfoService: AppInfoService? by lazy { getService(AppInfoService::class) }

    var cityList = MutableLiveData<List<GeoInfo>>()
    /**
     * Filled by getImageUrl under the caller's uniKey. When the server returns no image for the
     * uploaded uri, imageMap holds null and this map holds "" for that key.
     */
    val imageUrlMap = HashMap<Int, String>()
    val imageMap = HashMap<Int, Image?>()
    val loadResult = MutableLiveData<LoadResult>()
    val coinCount = MutableLiveData<Int>()
    val userInfo = MutableLiveData<User?>()
    /**
     * The Int is the uniKey passed to getImageUrl, so an observer can tell which image slot the
     * LOADING, SUCCESS or FAIL status belongs to.
     */
    val imageLoadStatus = MutableLiveData<Pair<ImageLoadStatus, Int>>()
    val taskCenterData = MutableLiveData<TaskCenterData?>()

    var avatarUrl: String? = null

    /**
     * These getters hand out the mutable fields typed as LiveData, so observers through them
     * cannot set values.
     */
    fun getLoadResult(): LiveData<LoadResult> {
        return loadResult
    }

    fun getCoinCount(): LiveData<Int> {
        return coinCount
    }

    fun getUserInfo(): LiveData<User?> {
        return userInfo
    }

    fun getImageLoadStatus(): LiveData<Pair<ImageLoadStatus, Int>> {
        return imageLoadStatus
    }

    fun getTaskCenterData(): LiveData<TaskCenterData?> {
        return taskCenterData
    }

    fun getUserName(): String {
        return accountService?.getUserName() ?: ""
    }

    fun getCityName(): String {
        // This returns the value saved by saveUserRegion, which getUserInfo fills with the
        // region name. It falls back to "".
        return LoginCacheStore.getUserRegion() ?: ""
    }


    fun getGradeName(): String {
        // Falls back to a fixed prompt label when getUserInfo has not cached a grade description
        // yet.
        return LoginCacheStore.getUserGrade() ?: "选择年级"
    }

    fun getAvatarFrameImage(): Image? {
        return LoginCacheStore.getAvatarFrame()
    }

    /**
     * Reads the coin count that getUserInfo stores with saveGoldNum, or 0 when nothing is cached.
     */
    fun getGrade(): Int {
        return LoginCacheStore.getGoldNum() ?: 0
    }

    /**
     * Posts the card cached by getUserInfo. When none is cached nothing is posted, so observers
     * keep their previous value.
     */
    fun updateTaskCenterInfo() = viewModelScope.launch() {
        LoginCacheStore.getTaskCenterCard()?.let { taskCenterData.postValue(it) }
    }

    /**
     * A grant runs the caller's action. A denial never runs it and instead opens the settings
     * dialog with camera wording.
     */
    fun requestCameraPermission(context: Activity, permissionCallback: ApiAction) {
        val permissions = arrayOf(Manifest.permission.CAMERA)
        PermissionUtils.requestPermissions(context, permissions, context.getString(R.string.x_open_camera),
            context.getString(R.string.x_camera_permission_desc), object : PermissionCallback {
                override fun success() {
                    permissionCallback.execute()
                }

                override fun fail(denies: Array<String>) {
                    showPermissionDialog(context, CAMERA_REQUEST_CODE)
                }
            })
    }

    /**
     * If ActivityFinder resolves no activity, nothing is shown and nothing is tracked. The title
     * names the camera only for CAMERA_REQUEST_CODE. Every other code, including
     * PERMISSION_REQUEST_CODE from the storage request, gets the album wording.
     */
    fun showPermissionDialog(context: Activity, requestCode: Int) {
        ActivityFinder.findActivity(context)?.let {
            val alert = TutorAlert(it, TutorAlertStyle.Normal, TutorAlertColor.Normal)
            alert.setTitle("为正常使用功能，请允许${appInfoService?.getAppCnName()}使用${if (requestCode == CAMERA_REQUEST_CODE)  "相机" else "相册"}")
            // Opens the system settings before logging the "set" click. Both buttons log with the
            // same item_type regardless of which permission was denied.
            alert.setOkAction(
                AlertAction(title = "去设置", onClick = {
                    PermissionUtils.openSettings(it)
                    JSONObject().let { value ->
                        value.put("item_type", "album_power_set")
                        ClickTracker.trackClickButton("set", value, context)
                    }
                })
            )
            alert.setCancelAction(
                AlertAction(title = "取消", onClick = {
                    JSONObject().let { value ->
                        value.put("item_type", "album_power_set")
                        ClickTracker.trackClickButton("cancel", value, context)
                    }
                })
            )
            alert.show()

            // Logged once each time the dialog is actually shown, after show().
            ClickTracker.trackItemShow("album_power_set", context = context)

        }
    }

    fun hasStoragePermission(context: Activity): Boolean {
        // From API 33 (TIRAMISU) up this reports true without any check. Below that it asks
        // ContextCompat whether WRITE_EXTERNAL_STORAGE is granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            true
        } else {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    fun requestStoragePermission(context: Activity, permissionCallback: ApiAction) {
        // Uses the same API 33 cutoff as hasStoragePermission: the action runs at once and no
        // prompt is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionCallback.execute()
            return
        }
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        PermissionUtils.requestPermissions(context, permissions, context.getString(R.string.x_open_write_storage),
            context.getString(R.string.x_skip), object : PermissionCallback {
                override fun success() {
                    permissionCallback.execute()
                }

                override fun fail(denies: Array<String>) {
                    showPermissionDialog(context, PERMISSION_REQUEST_CODE)
                }
            })
    }

    fun requestAlbumPermission(context: Activity, permissionCallback: ApiAction) {
        PermissionUtils.requestPermissions(context, PermissionUtils.albumPermissions(), context.getString(R.string.x_open_album),
            context.getString(R.string.x_skip), object : PermissionCallback {
                override fun success() {
                    permissionCallback.execute()
                }

                override fun fail(denies: Array<String>) {
                    // Re-check the access before sending the user to the settings dialog
                    val hasAlbumPermission = isPermissionGranted(context)
                    if (hasAlbumPermission) {
                        permissionCallback.execute()
                    } else {
                        showPermissionDialog(context, ALBUM_REQUEST_CODE)
                    }
                }
            })
    }

    private fun isPermissionGranted(activity: Activity): Boolean {
        // A finishing or destroyed activity counts as not granted, which sends
        // requestAlbumPermission's fail path on to showPermissionDialog.
        if (activity.isFinishing || activity.isDestroyed) {
            return false
        }
        return PermissionUtils.isGranted(activity)
    }

    fun setUserInfo(userInfo: User) {
        // postValue can be called from any thread; observers get the value later on the main
        // thread, and only the latest of several quick posts is delivered.
        this.userInfo.postValue(userInfo)
    }

    /**
     * needLoading sets START_LOAD with value, so it must be called on the main thread. The request
     * carries the uid, which is null when AccountService is absent.
     */
    fun getUserInfo(needLoading: Boolean = false, needShowToast: Boolean = false) {
        val req = GetUserInfoRequest(accountService?.getUid())
        if (needLoading) {
            loadResult.value = LoadResult.START_LOAD
        }

        viewModelApiCall {
            apiCall {
                val res = UserApiService.getUserInfoSync(req)
                // A status code of 0 means success. The raw user info goes to UserInfoCache even
                // when the user is not logged in.
                if (res.statusInfo.statusCode == 0) {
                    UserInfoCache.saveUserInfo(res.userInfo)
                    // The LiveData posts and the cached display values (grade, region, avatar
                    // frame, coin count) are only written for a logged-in user.
                    if (isLogin() == true) {
                        res.coinCount?.let { coinCount.postValue(it) }
                        res.userInfo?.let { userInfo.postValue(it) }
                        // A missing task content becomes "", so the card always has non-null text.
                        val card = TaskCenterData(res.styleType, res.taskContent ?: "")
                        LoginCacheStore.saveTaskCenterCard(card)
                        taskCenterData.postValue(card)
                        LoginCacheStore.saveUserGrade(res.userInfo?.gradeDescription)
                        var location = ""
                        // For a municipality only the city name is kept. Otherwise province and
                        // city are joined with no separator, for example province "A" and city "B"
                        // give "AB", and a missing part contributes "".
                        if (res.userInfo?.region?.province?.isMunicipality == true) {
                            res.userInfo?.region?.city?.let { location = it.geoName ?: "" }
                        } else {
                            val builder = StringBuilder()
                            location = builder
                                .append(res.userInfo?.region?.province?.geoName ?: "")
                                .append(res.userInfo?.region?.city?.geoName ?: "").toString()
                        }
                        LoginCacheStore.saveUserRegion(location)
                        LoginCacheStore.saveAvatarFrame(res.userInfo?.avatarFrame?.image)
                        LoginCacheStore.saveAvatarGrade(res.userInfo?.avatar?.imageUrl)
                        LoginCacheStore.saveGoldNum(res.coinCount)
                    }
                    // The schemas are cached for logged-in and logged-out users alike.
                    // hasAllSchemas later uses them to decide whether a failure should surface.
                    LoginCacheStore.saveHomePageSchema(res.homepageSchema)
                    LoginCacheStore.saveCreateRecordSchema(res.createRecordSchema)
                    LoginCacheStore.saveGoldMallSchema(res.goldMallSchema)
                    LoginCacheStore.saveTaskCenterSchema(res.taskCenterSchema)
                    LoginCacheStore.saveMyBackgroundSchema(res.myBackpackSchema)
                    LoginCacheStore.saveChangeBackgroundSchema(res.changeBackgroundSchema)
                    LoginCacheStore.saveChangeAvatarFrameSchema(res.changeAvatarFrameSchema)
                    // FINISH_LOAD is posted only on this success path.
                    loadResult.postValue(LoadResult.FINISH_LOAD)
                } else if (!LoginCacheStore.hasAllSchemas() or needShowToast) {
                    loadResult.postValue(LoadResult.NET_ERROR)
                }
            }

            // A thrown error follows the same rule as a non-zero status code.
            onError {
                if (!LoginCacheStore.hasAllSchemas() or needShowToast) {
                    loadResult.postValue(LoadResult.NET_ERROR)
                }
            }

        }
    }

    /**
     * Uploads the local file at path, which yields a uri, then asks the server for image details
     * of that uri. Both results are stored under uniKey for postFeedBack.
     */
    fun getImageUrl(uniKey: Int, path: String) {
        imageLoadStatus.postValue(Pair(ImageLoadStatus.LOADING, uniKey))
        viewModelApiCall {
            apiCall {
                val res = UploadMediaUtil.loadPicture(path, null)
                val mGetImgReq = listOf(res)
                // The expiry is 3600 * 24 * 180 = 15,552,000 seconds, that is 180 days.
                val req = MGetImagesRequest(uris = mGetImgReq, expireTime = 3600 * 24 * 180)
                val mGetImagesRes = UserApiService.mGetImagesSync(req)
                // The response map is keyed by the uploaded uri. A missing entry leaves null here,
                // yet SUCCESS is still posted below.
                val imageUrl: Image? = mGetImagesRes.images?.get(res)
                imageMap[uniKey] = imageUrl
                imageUrlMap[uniKey] = imageUrl?.imageUrl ?: ""
                imageLoadStatus.postValue(Pair(ImageLoadStatus.SUCCESS, uniKey))
            }
            onError {
                imageLoadStatus.postValue(Pair(ImageLoadStatus.FAIL, uniKey))
            }
        }
    }

    /**
     * Removing both entries keeps a deleted image out of the next postFeedBack call.
     */
    fun removeImageCache(uniKey: Int) {
        if (imageUrlMap.containsKey(uniKey)) {
            imageUrlMap.remove(uniKey)
        }

        if (imageMap.containsKey(uniKey)) {
            imageMap.remove(uniKey)
        }
    }

    /**
     * The callback receives true only for a CreateFeedbackResponse whose errorCode is 0. A missing
     * INetBridge, any other response, or an exception all give false.
     */
    fun postFeedBack(content: String?, callBack: ((Boolean) -> Unit)) {
        val images = ArrayList<Image>()
        if (imageMap.isNotEmpty()) {
            // Null entries become an Image with empty uri and url and 0 by 0 size. Because
            // imageMap is a HashMap, images come out in no guaranteed order relative to uniKey.
            for (item in imageMap.values) {
                val imageUri = item?.imageUri ?: ""
                val imageUrl = item?.imageUrl ?: ""
                val width = item?.width ?: 0
                val height = item?.height ?: 0
                images.add(Image(imageUri, imageUrl, width, height))
            }
        }

        // The text is wrapped as JSON with a fixed source and sent as one string in the "content"
        // form field.
        val jsonObject = JSONObject()
        jsonObject.put("source", "common_feedback")
        jsonObject.put("content", content)
        val contentJson = JsonConverter.toJson(jsonObject)

        viewModelApiCall {
            apiCall {
                val netBridge = getService(INetBridge::class)
                val response = netBridge?.let {
                    val aid = getService(AppInfoService::class)?.getAid() ?: ""
                    val playUrl = "feedback.example/feedback/2/post_message/"
                    // appkey is the app name plus "-android", for example "demo" gives
                    // "demo-android", and a missing name gives "-android".
                    val paramValues = mapOf(
                        "aid" to aid,
                        "content" to contentJson,
                        "app_name" to appInfoService?.getAppName(),
                        "appkey" to "${appInfoService?.getAppName() ?: ""}-android",
                        "multi_image" to 1
                    ).toMutableMap()

                    val jsonArray = JSONArray();
                    images.forEach {
                        val itemJson = JSONObject()
                        itemJson.put("image_width", it.width)
                        itemJson.put("image_height", it.height)
                        itemJson.put("image_uri", it.imageUri)
                        jsonArray.put(itemJson)
                    }
                    // Each image is sent as width, height and uri only; with no images the field
                    // is "[]".
                    paramValues["image_list"] = jsonArray.toString()

                    val headers = JSONObject().let { headers ->
                        headers.put(
                            "content-type",
                            "application/x-www-form-urlencoded"
                        )
                        headers
                    }
                    // The parameters go out as a form-encoded POST, and the body is parsed into
                    // CreateFeedbackResponse.
                    it.formWithAnyBody(
                        CreateFeedbackResponse::class.java,
                        playUrl,
                        headers,
                        paramValues
                    )
                }

                (response as? CreateFeedbackResponse?)?.let {
                    callBack.invoke(it.errorCode == 0)
                } ?: callBack.invoke(false)

            }

            onError {
                callBack.invoke(false)
            }
        }
    }

    fun updateUserName(userName: String, callback: AccountCallback) {
        accountService?.setUserName(userName, callback)
    }


    /** Fetches the user info again; without forceUpdate a user info already loaded is kept. */
    fun fetchUserInfo(forceUpdate: Boolean) {
        // Loads when forced or when nothing has been loaded yet. Forcing also sets needShowToast,
        // so a failed forced refresh always posts NET_ERROR.
        if (forceUpdate || userInfo.value == null) getUserInfo(needShowToast = forceUpdate)
    }

    /** Stores the picked grade, then loads the user info that shows it. */
    fun updateGrade(context: Context, grade: GradeContent?) {
        // A null grade, or a null gradeValue, means setGrade is never called and neither callback
        // branch runs.
        updateGrade(grade?.gradeValue, object : AccountCallback {
            override fun onSuccess(result: String?) = fetchUserInfo(forceUpdate = true)

            override fun onFail(code: Int, message: String?) {
                // Shows the service's message, or a generic network error string when it sends
                // none.
                ToastManager.show(message ?: context.getString(R.string.net_error_hint))
            }
        })
    }

    fun updateGrade(gradeId: Int?, callback: AccountCallback) {
        gradeId?.let { accountService?.setGrade(it, callback) }
    }

    fun updateAvatar(path: String, callback: AccountCallback) {
        // uploadAvatar reports through its listener. On a result, avatarUrl is stored and
        // setAvatar then reports to the caller's callback. An upload error only shows a toast and
        // never calls the callback.
        viewModelApiCall {
            apiCall {
                accountService?.uploadAvatar(path, object : LoginListener {
                    override fun onResult(result: String, detail: String) {
                        avatarUrl = result
                        if (result != null && detail != null) {
                            accountService.setAvatar(result, detail, callback)
                        }
                    }

                    override fun onError(errorCode: Int, error: String) {
                        ToastManager.show(error)
                    }

                })
            }

            // Covers exceptions thrown while starting the upload, showing their message as a
            // toast.
            onError {
                ToastManager.show(it.message)
            }
        }
    }

    fun isLogin(): Boolean {
        return accountService?.isLogin() ?: false
    }

    /**
     * Checks in two steps. If the "avatar" frequency check is false, onFail(1, null) is called. If
     * it is true, the "avatar_url" verify state is checked: while in review a toast is shown and
     * the callback is not called, otherwise onSuccess runs.
     */
    fun checkAvatarFrequency(callback: AccountCallback?) {
        accountService?.let { service ->
            service.getUserInfoFreq("avatar", object : AccountStateListener {
                override fun onStateChanged(isFreqency: Boolean) {
                    if (isFreqency) {
                        service.getUserInfoInVerify("avatar_url", object : AccountStateListener {
                            override fun onStateChanged(isInVerify: Boolean) {
                                if (isInVerify) {
                                    ToastManager.show("头像审核中")
                                } else {
                                    callback?.onSuccess()
                                }
                            }
                        })
                    } else {
                        callback?.onFail(1, null)
                    }
                }
            })
        }
    }
}
