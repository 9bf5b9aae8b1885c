// Stand-in for the praise-dialog library (com.bytedance.praisedialoglib.callback): the host's callbacks that the library calls.
package com.bytedance.praisedialoglib.callback

import android.app.Activity
import android.content.Context
import android.content.Intent
import org.json.JSONObject

interface PraiseDialogCallback {
    fun getNetworkCallback(): PraiseNetworkCallback
    fun getHostCallback(): PraiseHostCallback
    fun getConditionCallback(): PraiseConditionCallback
    fun getAppStoreCallback(): PraiseAppStoreCallback
    fun getImageLoaderCallback(): PraiseImageLoaderCallback?
    fun getInAppReviewCallback(): PraiseInAppReviewCallback?
}

interface PraiseNetworkCallback {
    fun request(what: Int, api: String?, param: Map<String, String>?): String
}

interface PraiseHostCallback {
    fun onEvent(item: String?, jsonObject: JSONObject?)
    fun getHostUrl(): String
    fun getAppId(): String
    fun getPackageName(): String
    fun getMarketAppId(): String
    fun isDebug(): Boolean
    fun isTestEnv(): Boolean
    fun getTopActivity(): Activity?
    fun openFeedback(activity: Context?, feedbackUrl: String?)
}

interface PraiseConditionCallback {
    fun isEnabled(): Boolean
    fun ignoreMiddlePlatformCondition(): Boolean
}

interface PraiseAppStoreCallback {
    fun startActivity(activity: Context?, intent: Intent?)
    fun startActivityForResult(activity: Activity?, intent: Intent?, requestCode: Int)
}

interface PraiseImageLoaderCallback

interface PraiseInAppReviewCallback
