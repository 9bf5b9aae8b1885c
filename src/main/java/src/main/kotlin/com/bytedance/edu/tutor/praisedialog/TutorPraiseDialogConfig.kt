/*
 * Connects the app to the praise-dialog library. The library asks this callback for helpers and
 * gets shared singletons for network, host and store handling, plus a new condition object on each
 * call. Host events turn dialog item names into tracker events and record the show time. Network
 * calls choose form or JSON encoding from the endpoint string. Store launches may rewrite one
 * store's URI, and any failure falls back to a thank-you toast.
 */
package com.bytedance.edu.tutor.praisedialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.net.toUri
import com.bytedance.common.utility.CommonHttpException
import com.bytedance.common.utility.NetworkClient
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.applog.AppLogHttpClient
import com.bytedance.edu.tutor.settings.PraiseDialogEntity
import com.bytedance.edu.tutor.settings.TutorBusinessSettings
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.context
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.praisedialoglib.callback.PraiseAppStoreCallback
import com.bytedance.praisedialoglib.callback.PraiseConditionCallback
import com.bytedance.praisedialoglib.callback.PraiseDialogCallback
import com.bytedance.praisedialoglib.callback.PraiseHostCallback
import com.bytedance.praisedialoglib.callback.PraiseImageLoaderCallback
import com.bytedance.praisedialoglib.callback.PraiseInAppReviewCallback
import com.bytedance.praisedialoglib.callback.PraiseNetworkCallback
import com.bytedance.router.Router
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import org.json.JSONException
import org.json.JSONObject

/**
 * 好评弹窗宿主集成配置
 *
 * ## 涵盖的宿主能力
 * 1. **条件检查([PraiseConditionCallback])**：根据本地配置决定是否忽略中台条件。
 * 2. **宿主能力([PraiseHostCallback])**：上报弹窗埋点；提供服务地址、应用标识等信息；跳转反馈页。
 * 3. **网络([PraiseNetworkCallback])**：接口包含 v2 时以表单参数请求，其他以 JSON 请求体经 AppLog 客户端发送。
 * 4. **应用商店([PraiseAppStoreCallback])**：拉起应用商店，失败则 Toast 兜底。
 * 5. **图片加载([PraiseImageLoaderCallback])**：未提供（返回 null）。
 * 6. **应用内评论([PraiseInAppReviewCallback])**：未提供（返回 null）。
 */
class TutorPraiseDialogConfig : PraiseDialogCallback {

    // 网络、宿主、应用商店使用内部对象实现
    override fun getNetworkCallback(): PraiseNetworkCallback = NetworkRequester

    override fun getHostCallback(): PraiseHostCallback = PraiseDialogHost

    /**
     * Unlike the other getters, this builds a new instance on each call; the instance holds no
     * state, so every one answers the same.
     */
    override fun getConditionCallback(): PraiseConditionCallback = PraiseDialogConditions()

    override fun getAppStoreCallback(): PraiseAppStoreCallback = AppStoreLauncher

    // 未提供图片加载实现，返回 null
    override fun getImageLoaderCallback(): PraiseImageLoaderCallback? = null

    // 不接入应用内评论，返回 null
    override fun getInAppReviewCallback(): PraiseInAppReviewCallback? = null

    /**
     * 条件实现：由本地配置决定是否忽略中台条件。
     */
    class PraiseDialogConditions : PraiseConditionCallback {
        /**
         * The dialog is never switched off from this side, so whether it appears depends on the
         * library's other checks.
         */
        override fun isEnabled(): Boolean = true
        override fun ignoreMiddlePlatformCondition(): Boolean { 
            // The flag is read on every call, so a value the manager changes later takes effect on
            // the next check instead of being cached here.
            val ignore = TutorPraiseDialogManager.serverConditionReady
            if (ignore) {
                ALog.i("PraiseDialogManager", "ignore middle platform condition return true.")
            }
            return ignore
        }
    }

    /**
     * 网络请求：
     * - 若接口地址包含 v2，以键值对参数通过 [NetworkClient] 请求；
     * - 其他情况以 JSON 请求体通过 AppLog 客户端请求。
     */
    object NetworkRequester : PraiseNetworkCallback {
        // AppLog 客户端懒加载
        private val appLogClient by lazy { com.bytedance.edu.tutor.applog.NetworkClient() }

        /**
         * 统一网络入口。
         * @param what 未使用
         * @param api 接口地址，包含 “v2” 时以键值对参数请求
         * @param param 请求参数
         */
        @Throws(CommonHttpException::class, JSONException::class)
        override fun request(what: Int, api: String?, param: Map<String, String>?): String {
            // A null api fails the contains check and takes the JSON branch. For example, an api
            // containing "/v2/" with {a=1} posts the pair (a, 1) as form fields, while any other
            // api posts the bytes of {"a":"1"}.
            return if (api?.contains("v2") == true) {
                val list = mutableListOf<android.util.Pair<String, String>>()
                param?.forEach {
                    // Each map entry becomes one form pair, added in the map's iteration order.
                    list.add(android.util.Pair(it.key, it.value ?: ""))
                }
                NetworkClient.getInstance().post(api, list)
            } else {
                val json = JSONObject()
                param?.forEach {
                    // Null values are dropped rather than written as JSON null, so those keys are
                    // missing from the body.
                    if (it.value != null) {
                        json.put(it.key, it.value)
                    }
                }
                // The body is sent as UTF-8 bytes, which is the JSON default, since the content
                // type names no charset.
                val body = json.toString().toByteArray(charset("UTF-8"))
                appLogClient.post(api, body, false, "application/json", true)
            }
        }
    }

    /**
     * 埋点与引导：
     * - 上报弹窗曝光与按钮点击；
     * - 获取当前前台 Activity，给弹窗展示 UI；
     * - 打开反馈页。
     */
    object PraiseDialogHost : PraiseHostCallback {
        override fun onEvent(item: String?, jsonObject: JSONObject?) {
            // A missing payload returns early. optString gives an empty string for a missing
            // trigger key, which the next check rejects, so every tracked event carries a
            // non-empty page_name.
            val trigger = jsonObject?.optString("trigger") ?: return
            if (trigger.isEmpty()) {
                return
            }

            val params = JSONObject()

            // 上报点击与曝光
            params.put("item_type", "positive_review_guide")
            params.put("page_name", trigger)

            // Library item names map to tracker event names. Close, bad and good all become
            // click_button and differ only by button_type, while any unknown item returns without
            // tracking.
            val event = when (item) {
                "evaluate_pop_show" -> {
                    // Only the show event records a timestamp, in epoch milliseconds, before the
                    // event name is chosen.
                    PraiseDialogPrefs.setLastShowTimeMs(System.currentTimeMillis())
                    "item_show"
                }
                "evaluate_pop_close" -> {
                    params.put("button_type", "close")
                    "click_button"
                }
                "evaluate_pop_bad" -> {
                    params.put("button_type", "feedback")
                    "click_button"
                }
                "evaluate_pop_good" -> {
                    params.put("button_type", "confirm")
                    "click_button"
                }

                else -> {
                    return
                }
            }
            TutorEventTracker.trackEvent(event, params)
        }

        /**
         * 宿主应用提供的服务地址与应用标识。
         */
        override fun getHostUrl(): String {
            // These values are returned as constants on every call, with no lookup by build or
            // environment.
            return "https://review.example"
        }
        override fun getAppId(): String {
            return "YOUR_APP_ID"
        }
        override fun getPackageName(): String {
            return "com.brisabex.hippo"
        }

        override fun getMarketAppId(): String {
            return "YOUR_STORE_APP_ID"
        }

        /**
         * Both flags are fixed to false, so the library always sees a non-debug, non-test host.
         */
        override fun isDebug(): Boolean {
            return false
        }

        override fun isTestEnv(): Boolean {
            return false
        }

        override fun getTopActivity(): Activity? {
            // This returns null when no activity is current, and the library receives that null
            // unchanged.
            return AppContextHolder.currentActivity()
        }

        /**
         * 打开反馈页，附加 source_tag 标明来源为好评弹窗。
         */
        override fun openFeedback(activity: Context?, feedbackUrl: String?) {
            // A null feedback URL does nothing. The tag is appended as an encoded query parameter,
            // so a URL that already has parameters keeps them and also gains source_tag.
            feedbackUrl?.let { feedbackUrl ->
                var uri = feedbackUrl.toUri()
                uri = uri.buildUpon()
                    .appendQueryParameter("source_tag", "好评弹窗")
                    .build()
                // The context may be null here and is passed to Router unchanged.
                Router.build(activity, uri.toString()).open()
            }
        }
    }

    /**
     * 应用商店拉起：尝试 startActivity，如失败则 Toast 兜底。
     * @param activity 期望拉起的上下文（可为 null，此时使用前台 Activity 或应用 Context）
     * @param intent 打开商店的 Intent
     */
    object AppStoreLauncher : PraiseAppStoreCallback {
        /**
         * 拉起应用商店，无法拉起时 Toast 兜底。
         */
        override fun startActivity(activity: Context?, intent: Intent?) {
            // The code falls back from the given context to the current activity and then to the
            // app context, so a launch is still attempted when the caller passes null.
            val ctx = activity
                ?: AppContextHolder.currentActivity()
                ?: context()

            // The try block also covers the lazy settings read below, so a missing praise config
            // ends in the toast instead of propagating to the caller.
            try {
                // 根据配置，将小米商店详情页地址改写为评论页
                if (settings.xiaomiJumpCommentEnable == 1 && intent != null) {
                    intent.data?.toString()?.let { uriStr ->
                        if (uriStr.contains("mimarket://details")) {
                            val newUri = uriStr.replace("mimarket://details", "mimarket://comments").toUri()
                            intent.data = newUri
                            intent.setPackage("com.xiaomi.market")
                        }
                    }
                }

                ALog.i("TutorPraiseDialogConfig", "startActivity:${intent?.data}")
                // Anything thrown while launching, including a null or unhandled intent, is caught
                // below, and the toast still gives the tap a response.
                ctx.startActivity(intent)
            } catch (t: Throwable) {
                ALog.e("TutorPraiseDialogConfig", "startActivity error", t)
                ToastManager.show("感谢你的鼓励！")
            }
        }

        // 懒加载好评弹窗配置
        private val settings: PraiseDialogEntity by lazy {
            // The value is asserted non-null and read once on first use, and that first config
            // object is kept for the object's lifetime.
            SettingsManager
                .get(TutorBusinessSettings::class.java)
                .praiseDialogConfig!!
        }

        override fun startActivityForResult(activity: Activity?, intent: Intent?, requestCode: Int) {
            // A null intent does nothing. A null activity skips the launch without any toast,
            // because this method has no context fallback like startActivity. Only a launch that
            // throws shows the thank-you toast.
            intent?.let {
                try {
                    activity
                        ?.startActivityForResult(intent, requestCode)
                } catch (t: Throwable) {
                    ALog.e("TutorPraiseDialogConfig", "startActivityForResult error", t)
                    ToastManager.show("感谢你的鼓励！")
                }
            }
        }
    }
}
