/*
 * Shows a splash ad over the launch activity and reports, through two callbacks, whether to
 * continue past it (onSkip) or follow the ad (onJump). Construction reads the splash config. It
 * either skips at once, shows an ad that is already loaded, or observes the shared LiveData with a
 * timeout as a fallback. Once an ad is shown, the skip button's countdown, a tap on the button and
 * a tap on the ad each end the splash. The countdown job and the shown ad are shared state that
 * the click handlers and tracking read. The owner must call dispose to drop the observer, the
 * timeout and the countdown.
 */
package com.bytedance.edu.tutor.splashscreen

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.settings.SplashScreenSettings
import com.bytedance.edu.tutor.splashscreen.resource.SplashScreenAdItem
import com.bytedance.edu.tutor.splashscreen.view.SplashScreenView
import com.bytedance.edu.tutor.splashscreen.view.SplashView
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.util.DeviceUtils
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.news.common.settings.SettingsManager
import com.ss.android.agilelogger.ALog
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_frame.kotlin.ReportSplashScreenAdRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

class SplashScreenComponent(
    val activity: SplashActivity,
    val onSkip: (canJump: Boolean) -> Unit,
    private val onJump: () -> Unit,
) {
    /**
     * Lazy without locking, so it relies on every access happening on the main thread, which the
     * init path and LiveData callbacks do.
     */
    private val mainHandler by lazy(mode = LazyThreadSafetyMode.NONE) {
        Handler(Looper.getMainLooper())
    }

    /**
     * Armed only while waiting on LiveData. If no result arrives within timeOut, it stops
     * observing, logs a not-shown item and skips without jumping.
     */
    private val timeoutRunnable by lazy(mode = LazyThreadSafetyMode.NONE) {
        Runnable {
            ALog.e("SplashScreen", "[tryGetSplashScreenData] time out, remove observers")
            SplashScreenDataService.splashScreenLiveData.removeObservers(activity)
            // 记录展示
            trackItemShow(false, null)
            onSkip.invoke(false)
        }
    }

    /**
     * Reread from settings on every access. The !! throws if the settings hold no splash config.
     */
    private val timeOut: Long
        get() = SettingsManager.obtain(SplashScreenSettings::class.java)
            .getSplashScreenConfig()!!.timeOut
    /**
     * Number of seconds the skip countdown shows. The same !! rule as timeOut applies.
     */
    val skipTime: Int
        get() = SettingsManager.obtain(SplashScreenSettings::class.java)
            .getSplashScreenConfig()!!.skipTime

    /**
     * Set when an ad is shown. trackButtonClick reads it, so clicks report no ad fields while it
     * is null.
     */
    private var splashScreen: SplashScreenAdItem? = null
    /**
     * The running skip countdown. Both click paths cancel it so that countdown_end cannot call
     * onSkip a second time.
     */
    var job: Job? = null

    init {
        // When disabled, the owner is told to skip and no data is requested. The TOTAL stage timer
        // is never started.
        if (!SettingsManager.obtain(SplashScreenSettings::class.java).getSplashScreenConfig()!!.enable) {
            ALog.e("SplashScreen", "[init] splash screen is not enable, return")
            onSkip(false)
        } else {
            SplashScreenTimer.startStage(SplashScreenStage.TOTAL)
            tryShowSplashScreen()
        }
        // Runs whether or not the splash is enabled, and applies only to the device brands that
        // DeviceUtils checks.
        if (DeviceUtils.isSamsung() || DeviceUtils.isOppo()) {
            activity.window.setBackgroundDrawableResource(2131231341)
        }
    }

    /**
     * 尝试获取启屏页面数据
     */
    private fun tryShowSplashScreen() {
        ALog.d("SplashScreen", "[tryShowSplashScreen] start get splash screen data")
        val data = SplashScreenDataService.currentSplashScreen
        if (data != null) {
            ALog.d("SplashScreen", "[tryShowSplashScreen] already have data")
            showSplashScreen(data)
        } else {
            ALog.d("SplashScreen", "[tryShowSplashScreen] still do not have data, register listener")
            // A stored false result means loading already finished and failed, so waiting would be
            // pointless. A null value or a success result falls through to observing, which also
            // receives the current value.
            if (SplashScreenDataService.splashScreenLiveData.value?.first == false) {
                ALog.e("SplashScreen", "[tryShowSplashScreen] process is done, data failed, return")
                trackItemShow(false, null)
                onSkip.invoke(false)
            } else {
                SplashScreenDataService.splashScreenLiveData.observe(activity) {
                    val success = it.first
                    val entity = it.second
                    if (success && entity != null) {
                        ALog.d("SplashScreen", "[onGetSplashScreenData] get data done, data success")
                        activity.runOnUiThread {
                            showSplashScreen(entity)
                        }
                    } else {
                        ALog.e("SplashScreen", "[onGetSplashScreenData] get data done, data failed, return")
                        // 记录展示
                        trackItemShow(false, null)
                        onSkip.invoke(false)
                    }
                }
                // Posted after observe, so showSplashScreen or timeoutRunnable, whichever comes
                // first, ends the wait.
                mainHandler.postDelayed(timeoutRunnable, timeOut)
            }
        }
    }

    /**
     * 展示启动页
     */
    fun showSplashScreen(entity: SplashScreenAdItem) {
        // Stops the timeout and the observer first, so a late timeout or a repeated LiveData value
        // cannot skip or show again.
        mainHandler.removeCallbacks(timeoutRunnable)
        SplashScreenDataService.splashScreenLiveData.removeObservers(activity)
        splashScreen = entity
        SplashScreenTimer.startStage(SplashScreenStage.ATTACH_VIEW, entity.adInfo.adId)
        ALog.d("SplashScreen", "[showSplashScreen] start show splash screen")
        // With attachToRoot true, inflate returns the parent layout rather than the new view, so
        // the lookups below search from that parent.
        val splashView = createSplashView(entity)
        // 创建 ExtendedLayout
        val extendedLayout = LayoutInflater.from(activity).inflate(
            2131624644,
            activity.findViewById<ConstraintLayout>(R.id.ss),
            true
        )

        // 启动页加入父布局
        extendedLayout.findViewById<FrameLayout>(R.id.arp)
            .addView(splashView.view)
        // 跳过按钮，调整位置
        val skipButton = extendedLayout.findViewById<TextView>(R.id.arq)
        val lp = skipButton.layoutParams as? ViewGroup.MarginLayoutParams
        val leftMargin = lp?.leftMargin ?: 0
        // Pushes the button below the status bar. For example, a 12px margin plus a 72px bar gives
        // 84px. Without margin params every side starts at 0.
        val topMargin = (lp?.topMargin ?: 0) + ScreenUtils.getStatusBarHeight(skipButton.context)
        val rightMargin = lp?.rightMargin ?: 0
        val bottomMargin = lp?.bottomMargin ?: 0
        skipButton.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)

        skipButton.setClickListener {
            job?.cancel()
            trackButtonClick("close")
            onSkip.invoke(true)
        }
        // The button stays hidden and the countdown idle until the splash view reports it is
        // actually on screen.
        splashView.setOnShow {
            skipButton.show()
            startSkipCountdown(skipButton)
        }
        // Closes the ATTACH_VIEW stage now if already attached. Otherwise it waits for the first
        // attach, and the listener removes itself so the stage ends once.
        if (ViewCompat.isAttachedToWindow(extendedLayout)) {
            SplashScreenTimer.endStage(SplashScreenStage.ATTACH_VIEW, entity.adInfo.adId)
        } else {
            extendedLayout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener{
                override fun onViewAttachedToWindow(view: View) {
                    extendedLayout.removeOnAttachStateChangeListener(this)
                    SplashScreenTimer.endStage(SplashScreenStage.ATTACH_VIEW, entity.adInfo.adId)
                }

                override fun onViewDetachedFromWindow(view: View) {

                }
            })
        }
        // 记录展示
        trackItemShow(true, entity)
        // 请求端上报
        recordSplashScreenShow(entity)
    }

    /**
     * 创建启动页面
     */
    private fun createSplashView(entity: SplashScreenAdItem): SplashView {
        // The whole ad view is the click target. Taps go to onAdClicked, which jumps instead of
        // skipping.
        val splashView = SplashScreenView(activity)
        splashView.bindModel(entity)
        splashView.setClickListener { onAdClicked(it) }
        return splashView
    }

    private fun onAdClicked(view: View) {
        job?.cancel()
        trackButtonClick("click")
        onJump.invoke()
    }

    /**
     * 启动页跳过计时器
     */
    fun startSkipCountdown(textView: TextView) {
        // Runs on the main dispatcher in a standalone scope not bound to the activity. Only the
        // click handlers and dispose cancel it.
        job = CoroutineScope(Dispatchers.Main).launch {
            // With skipTime 3, the text shows 3, 2 and 1 one second apart, then skips at 0, about
            // 3 seconds in all. At 0 it skips at once. A negative value gives an empty range, so
            // it never skips by itself.
            for (i in skipTime downTo 0) {
                // Cancellation also ends delay with an exception. This check covers a cancel
                // between iterations.
                if (isActive) {
                    if (i == 0) {
                        trackButtonClick("countdown_end")
                        ALog.d("SplashScreen", "[startSkipCountdown] count down end, skip")
                        onSkip.invoke(true)
                        break
                    } else {
                        textView.text = String.format("跳过 %s", i)
                    }
                    delay(1000)
                } else {
                    break
                }
            }
        }
    }

    /**
     * 启动页展示后请求端上报
     */
    private fun recordSplashScreenShow(entity: SplashScreenAdItem) {
        // 记录有展示
        SplashScreenDataService.sharedPreferences.edit()
            .putLong(entity.adInfo.adId.toString(), entity.requestId)
            .apply()
        // Remembers the ad id with its request id in preferences, then reports on a separate IO
        // scope that dispose does not cancel. Failures are only logged.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            ViewModelUtil.withApiCall(scope = this) {
                apiCall {
                    val resp = UserApiService.reportSplashScreenAdSync(ReportSplashScreenAdRequest(
                        adId = entity.adInfo.adId))
                    if (!resp.statusInfo.isSuccess()) {
                        ALog.e("SplashScreen", "[recordSplashScreenShow] report splash screen ad failed: $resp")
                    }
                }
                onError {
                    ALog.e("SplashScreen", "[recordSplashScreenShow] report splash screen ad failed: $it")
                }
            }
        }
    }

    /**
     * 回收
     */
    fun dispose() {
        // Safe to call repeatedly. It clears the observer, the pending timeout and the countdown,
        // but not the report request.
        SplashScreenDataService.splashScreenLiveData.removeObservers(activity)
        mainHandler.removeCallbacks(timeoutRunnable)
        job?.cancel()
        job = null
    }

    /**
     * show_ad is 1 only for a displayed ad. With a null entity, only the base page fields are
     * sent.
     */
    fun trackItemShow(show: Boolean, entity: SplashScreenAdItem?) {
        val extra = JSONObject()
        extra.put("page_name", "splash_page")
        extra.put("enter_from", "app_launch")
        extra.put("item_type", "screen_ad")
        extra.put("show_ad", if (show) "1" else "0")
        entity?.let {
            extra.put("use_cache", if (!it.shown) "0" else "1")
            extra.put("ad_id", it.adInfo.adId)
            extra.put("ad_info", it.adInfo.toString())
            // Stage durations are added only when positive, so stages that did not run are omitted
            // rather than sent as 0.
            val requestTime = SplashScreenTimer.getStageCost(SplashScreenStage.REQUEST_DATA)
            if (requestTime > 0L) {
                extra.put("request_time", requestTime)
            }
            val downloadTime = SplashScreenTimer.getStageCost(SplashScreenStage.DOWNLOAD_RES)
            if (downloadTime > 0L) {
                extra.put("material_download_time", downloadTime)
            }
        }
        TutorEventTracker.trackEvent("item_show", extra, context = activity)
    }

    fun trackButtonClick(buttonType: String) {
        val extra = JSONObject()
        extra.put("page_name", "splash_page")
        extra.put("item_type", "screen_ad")
        extra.put("button_type", buttonType)
        // In org.json, putting a null value removes the key, so clicks before any ad is shown
        // carry no ad_id or ad_info.
        extra.put("ad_id", splashScreen?.adInfo?.adId)
        extra.put("ad_info", splashScreen?.adInfo?.toString())
        TutorEventTracker.trackEvent("click_button", extra, context = activity)
    }
}
