/*
 * Builds one analytics event as a nested map and posts it as JSON to a batch collection endpoint.
 * A Builder copies shared device and app defaults into its own maps and fills the per-event fields
 * in its init block. It then links those maps by reference into one body of the form {ev_type:
 * batch, list: [{ev_type: custom, payload: {name, type, categories}, common}]}. Callers add
 * categories, call build, then call post, which serializes the body and hands it to an HTTP
 * service looked up by name.
 */
package com.bytedance.ies.stark.slardar

import android.os.Build
import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.framework.service.ServiceManager
import com.bytedance.ies.stark.framework.service.remote.HttpCallback
import com.bytedance.ies.stark.framework.service.remote.IHttpService
import com.bytedance.ies.stark.util.DeviceUtils
import com.bytedance.ies.stark.util.GsonUtils
import com.bytedance.ies.stark.util.LogUtils
import com.bytedance.ies.stark.util.NReflectUtils
import com.bytedance.ies.stark.util.ScreenUtils
import com.bytedance.ies.stark.util.SystemUtils
import com.bytedance.ies.stark.util.Utils
import org.json.JSONObject

internal class SlardarUtil private constructor(private val builder: Builder) {

    /**
     * Categories added after construction still appear in the body, because payload holds the same
     * categories map, not a snapshot. For example, addCategory(EventCategory.title, "Home") ends
     * up at body.list[0].payload.categories.title.
     */
    class Builder(eventName: String) {

        /**
         * The only map read outside the Builder: post serializes it.
         */
        internal val body = mutableMapOf<String, Any>()
        private val list = mutableListOf<Any>()
        private val data = mutableMapOf<String, Any>()
        private val payload = mutableMapOf<String, Any>()
        /**
         * Each builder gets its own copy of the shared defaults, so per-event keys such as
         * timestamp never reach defaultCommon.
         */
        private val common = mutableMapOf<String, Any>().also {
            it.putAll(defaultCommon)
        }

        private val categories = mutableMapOf<String, String>().also {
            it.putAll(defaultCategories)
        }

        /**
         * Any throwable here is caught and ignored, so the body keeps only the keys that were set
         * before the failure.
         */
        init {
            try {
                // Both ids use the same source: the value from getDid, or the unique device id
                // when that is null.
                common["user_id"] = SystemUtils.getDid() ?: DeviceUtils.getUniqueDeviceId()
                common["device_id"] = SystemUtils.getDid() ?: DeviceUtils.getUniqueDeviceId()
                common["timestamp"] = System.currentTimeMillis()

                payload["name"] = eventName
                payload["type"] = "event"

                categories["resolution"] =
                        "${ScreenUtils.getScreenWidth()}x${ScreenUtils.getScreenHeight()}"
                payload["categories"] = categories

                data["ev_type"] = "custom"
                data["payload"] = payload
                data["common"] = common

                list.add(data)
                body["ev_type"] = "batch"
                body["list"] = list
            } catch (e: Throwable) {

            }
        }

        fun addCategory(categoryName: String, value: String): Builder {
            categories[categoryName] = value
            return this
        }

        fun build(): SlardarUtil {
            return SlardarUtil(this)
        }

        companion object {

            /**
             * Computed once, when the companion is first initialized, and shared by all builders,
             * which copy it rather than write to it.
             */
            val defaultCommon: Map<String, Any> = mutableMapOf<String, Any>().also {
                it["bid"] = "hybrid_devtool_sdk"
                it["pid"] = "unknown"
                it["view_id"] = "unknown"
                it["session_id"] = "unknown"
                it["release"] = "unknown"
                it["env"] = "dev"
                it["sdk_version"] = Stark.getHybridDevToolVersion()
                it["sdk_name"] = "hybrid_devtool_android"
                it["sample_rate"] = 1
            }

            /**
             * Also computed once, so root state, density and package info reflect the first use.
             * Resolution is not here because each builder sets it.
             */
            val defaultCategories: Map<String, String> = mutableMapOf<String, String>().also {

                it["os"] = "Android"
                it["osVersion"] = "${Build.VERSION.RELEASE}(${Build.VERSION.SDK_INT})"
                it["deviceModel"] = "${Build.MANUFACTURER}  ${Build.MODEL}"
                it["root"] = DeviceUtils.isDeviceRooted().toString()
                it["density"] = ScreenUtils.getScreenDensity().toString()
                // Without an application instance, the app name and package fields are left out.
                Stark.getApplication()?.let { app ->
                    it["appName"] = SystemUtils.getAppName(app)
                    val packageInfo = SystemUtils.getPackageInfo(app)
                    if (packageInfo != null) {
                        it["packageName"] = packageInfo.packageName
                        it["versionName"] = packageInfo.versionName
                        it["versionCode"] = packageInfo.versionCode.toString()
                    }
                }
                it["sdkVersion"] = Stark.getHybridDevToolVersion()
                it["androidx"] = androidx()
                it["lynxVersion"] = lynxVersion()
                it["bulletVersion"] = bulletVersion()
                it["sparkVersion"] = sparkVersion()
                // ApplicationInfo.minSdkVersion exists only from API 24 (N), so older devices send
                // no minSdkVersion key.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    it["minSdkVersion"] =
                            Utils.getApp().applicationInfo?.minSdkVersion?.toShort().toString()
                }
                it["targetSdkVersion"] =
                        Utils.getApp().applicationInfo?.targetSdkVersion?.toShort().toString()
            }

            fun androidx(): String {
                return try {
                    Class.forName("androidx.appcompat.app.AppCompatActivity")
                    "true"
                } catch (e: Throwable) {
                    "false"
                }
            }

            /**
             * This and the next two lookups each read a constant from a BuildConfig class by
             * reflection, returning "unknown" if the class or field is missing.
             */
            fun lynxVersion(): String {
                return try {
                    NReflectUtils.reflect("com.zenlafen.BuildConfig")
                            .field("LYNX_SDK_VERSION").get<String>()
                } catch (e: Exception) {
                    "unknown"
                }
            }

            fun bulletVersion(): String {
                return try {
                    NReflectUtils.reflect("com.bytedance.ies.bullet.core.BuildConfig")
                            .field("BULLET_VERSION").get<String>()
                } catch (e: Exception) {
                    "unknown"
                }
            }

            fun sparkVersion(): String {
                return try {
                    NReflectUtils.reflect("com.bytedance.hybrid.spark.BuildConfig")
                            .field("SPARK_VERSION").get<String>()
                } catch (e: Exception) {
                    "unknown"
                }
            }
        }
    }

    object EventName {
    }

    object EventFrom {
    }

    object EventCategory {

        const val title = "title"
    }

    /**
     * Converts the body to a JSON string with Gson, then parses it into a JSONObject for the
     * service. If no service was found the call does nothing, and only a successful response is
     * logged.
     */
    fun post() {
        eventHttpService?.post("/monitor_browser/collect/batch/", JSONObject(GsonUtils.toJson(builder.body)),
                object : HttpCallback<JSONObject>() {
                    override fun onSuccess(data: JSONObject) {
                        super.onSuccess(data)
                        LogUtils.i(data.toString())
                    }
                })
    }

    /**
     * Resolved on the first post and cached for the life of this instance.
     */
    private val eventHttpService: IHttpService? by lazy {
        ServiceManager.getService(IHttpService::class.java, "EventHttpService")
    }
}
