/*
 * Supplies the push SDK's host settings by overriding BasePushConfiguration hooks: app identity
 * from AppInfoService and manifest meta-data, privacy state from AccountService, the event sender,
 * frontier mode and device checks. Notification clicks flow through clickListener into
 * startPushIntent, which builds and starts an activity intent and tracks a push_launch event. On
 * any exception it instead opens the app's launch intent and reports the push as lost. The push
 * body's open_url drives both the intent target and the tracked page type.
 */
package com.bytedance.push

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.bytedance.applog.AppLog
import com.bytedance.common.utility.ItemShowEvent
import com.bytedance.common.utility.meta.ManifestMetaReader
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.login.LoginGuard
import com.bytedance.apm.ApmTracker
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.push.config.BasePushConfiguration
import com.bytedance.push.config.BDPushBaseConfiguration
import com.bytedance.push.frontier.FrontierStrategy
import com.bytedance.push.interfaze.GkFSChunkStorageInfo
import com.bytedance.push.interfaze.PhotoExampleShowEvent
import com.ss.android.agilelogger.ALog
import com.ss.android.common.util.PackageIntentUtils
import com.ss.android.message.PushLifeAdapter
import com.ss.android.newmedia.redbadge.GkFSChunkTidyInfo
import java.util.Locale
import org.json.JSONObject

class BDPushConfiguration(application: Application) : BasePushConfiguration(application) {
    /**
     * Looked up once at construction; each getter below tolerates a null service by falling back
     * to 0, an empty name or false.
     */
    private val appInfoProvider = getService(AppInfoService::class)
    private val pushEventCallback = PushEventCallback()
    /**
     * Public and mutable, so another listener can be swapped in; getOnPushClickListener returns
     * whatever is held at call time.
     */
    var clickListener = PhotoExampleShowEvent { context, message_from, pushBody ->
        startPushIntent(context, message_from, pushBody)
    }

    override fun getBDPushBaseConfiguration(): BDPushBaseConfiguration {
        val appName = appInfoProvider?.getAppName() ?: ""
        // appId falls back to 0 when the service or its aid is missing; verCode takes the version
        // name as a string, while updateVerCode and versionCode are read as ints from manifest
        // meta-data.
        val appInfo = ChunkBlockIndexingInfo().apply {
            this.appId = appInfoProvider?.getAid()?.toInt() ?: 0
            this.appName = appName
            this.channel = appInfoProvider?.getChannel()
            this.verCode = ManifestMetaReader.getString(mApplication, "SS_VERSION_NAME")
            this.updateVerCode = ManifestMetaReader.getInt(mApplication, "UPDATE_VERSION_CODE")
            this.versionCode = ManifestMetaReader.getInt(mApplication, "SS_VERSION_CODE")
        }
        return BDPushBaseConfiguration(appInfo, "https://api.app.example", false)
    }

    override fun hasAgreedForPrivacyDialog(): Boolean {
        // Only an explicit true counts as agreement; a missing service reads as not agreed.
        return getService(AccountService::class)?.hasGrantedPrivacy() == true
    }

    override fun isGuestMode(): Boolean {
        // Exact inverse of hasAgreedForPrivacyDialog, so a missing service or ungranted privacy
        // puts the SDK in guest mode.
        return getService(AccountService::class)?.hasGrantedPrivacy() != true
    }

    override fun isBoe(): Boolean {
        return appInfoProvider?.isBoe() ?: false
    }

    override fun getPushLifeAdapters(): MutableList<PushLifeAdapter> =
        mutableListOf(GkFSChunkTidyInfo())

    override fun getEventSender(): GkFSChunkStorageInfo = pushEventCallback

    override fun getFrontierMode(): FrontierStrategy = FrontierStrategy.STRATEGY_USE_HOST

    override fun getSessionId(): String = AppLog.getSessionId()

    /**
     * Child processes are kept from auto-starting only on devices whose brand passes isGoogle.
     */
    override fun disableAutoStartChildProcess(): Boolean {
        return isGoogle()
    }

    private fun isGoogle(): Boolean {
        val brand = Build.BRAND
        // Matches by lowercasing, e.g. brand "Google" becomes "google" and returns true; a null
        // brand returns false.
        return brand != null
                && (TextUtils.equals(
            brand.toLowerCase(Locale.getDefault()),
            "google"
        ) || TextUtils.equals(brand.toLowerCase(Locale.getDefault()), "android"))
    }

    override fun isDebug(): Boolean = false

    override fun autoRequestNotificationPermission(): Boolean = false

    override fun getOnPushClickListener(): PhotoExampleShowEvent {
        return clickListener
    }

    /**
     * Returns a JSONObject holding only test_push on both the normal and the fallback path.
     */
    private fun startPushIntent(context: Context, message_from: Int, pushBody: PushBody): JSONObject {
        var intent = Intent()
        try {
            // An empty open_url opens the app's launch intent with no data, so the notification
            // extras below are skipped and only msg_from and the task flag are added.
            if (ItemShowEvent.isEmpty(pushBody.open_url)) {
                intent = PackageIntentUtils.getLaunchIntentForPackage(context, context.packageName)
            } else {
                var pushUri = Uri.parse(pushBody.open_url)
                if (!pushUri.query.isNullOrEmpty()) {
                    pushUri = pushUri.buildUpon().appendQueryParameter("push_id", pushBody.id.toString())
                        .build()
                }
                ALog.i(TAG, "pushUri:$pushUri")
                // Redirects to the home page instead of the pushed link
                if (LoginGuard.isForceAuditUser()) {
                    pushUri = Uri.parse("snssdk520947://home/main?home_index=1")
                }
                ALog.i(TAG, "pushUri2:$pushUri")
                intent.data = pushUri
                intent.putExtra("from_notification", true)  // 自定义字段
                intent.putExtra("msg_id", pushBody.id)
                intent.putExtra("message_from", message_from)
                intent.putExtra("push_source", pushBody.source.toString())
                if (!ItemShowEvent.isEmpty(pushBody.extra)) {
                    intent.putExtra("message_extra", pushBody.extra)
                }
            }
            intent.putExtra("msg_from", 1)
            // Needed because the context may not be an activity, and starting an activity from a
            // non-activity context without FLAG_ACTIVITY_NEW_TASK throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            val jsonObject = JSONObject()
            val url = pushBody.open_url
            val lastOpenUrl = if (!url.isNullOrEmpty()) url else ""
            val page = if (lastOpenUrl.isNotEmpty()) {
                parameterExtraction(lastOpenUrl, "page_name")
            } else {
                "bot_dialogue"
            }
            jsonObject.put("push_type", page)
            jsonObject.put("push_id", pushBody.id)
            jsonObject.put("push_url", pushBody.open_url)
            TutorEventTracker.trackEvent("push_launch", jsonObject)
        } catch (e: Exception) {
            // Any failure above, such as a malformed URI or a failed startActivity, lands here:
            // the app is opened plainly and the push is reported through
            // checkAndReportInvalidPush.
            val launchIntent = PackageIntentUtils.getLaunchIntentForPackage(context, context.packageName)
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(launchIntent)
            ALog.e(TAG, "push exception:${pushBody.open_url}")
            checkAndReportInvalidPush(pushBody)
        }
        return JSONObject().apply {
            put("test_push", pushBody.testPush)
        }
    }

    private fun parameterExtraction(url: String, targetKey: String): String? {
        val uri = Uri.parse(url)
        // Returns null when the key is absent from the query.
        return uri.getQueryParameter(targetKey)
    }

    private fun checkAndReportInvalidPush(pushBody: PushBody) {
        val jsonObject = JSONObject()
        jsonObject.put("push_id", pushBody.id)
        jsonObject.put("push_url", pushBody.open_url)
        // Reports the push id and URL under push_lost_monitor so pushes that could not be opened
        // are counted.
        ApmTracker.monitorEvent("push_lost_monitor", jsonObject, null, null)
    }

    companion object {
        const val TAG = "BDPushConfiguration"
    }
}
