/*
 * Decides whether to show an in-app rating dialog and shows it when allowed. checkPreconditions
 * runs local checks: login, pad device, whether an app market is installed, and whether the dialog
 * was already shown today. tryShowDialog then asks the server through checkPopupConditionSync and,
 * if allowed, calls PraiseDialogShower. The library's showDialogCallback, registered in
 * initSettingsListeners, builds TutorPraiseDialog using the current dialogType and config. Both
 * public entry points call initSettingsListeners first, because marketInstalled and the library
 * setup only exist after it has run.
 */
package com.bytedance.edu.tutor.praisedialog

import android.content.DialogInterface
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.coroutine.logIfEnabled
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.framework.base.vm.withApiCall
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateService
import com.bytedance.edu.tutor.settings.PraiseDialogEntity
import com.bytedance.edu.tutor.settings.TutorBusinessSettings
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.utils.ResponseUtils.isSuccess
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.api.SettingsUpdate
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.praisedialoglib.b.PraiseDialogListener
import com.bytedance.praisedialoglib.e.PackageInstallChecker
import com.bytedance.praisedialoglib.manager.PraiseDialogConfigManager
import com.bytedance.praisedialoglib.manager.PraiseDialogLibManager
import com.bytedance.praisedialoglib.manager.PraiseDialogShower
import com.ss.android.agilelogger.ALog
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_popup.kotlin.CheckPopupConditionRequest
import hippo.api.turing.user_popup.kotlin.PopupClientConfig
import hippo.api.turing.user_popup.kotlin.PopupScene
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import org.json.JSONObject

/**
 * All state lives in this singleton and is shared between the check calls, the settings listener
 * and the show callback.
 */
object TutorPraiseDialogManager {

    private const val TAG = "PraiseDialogManager"

    /**
     * Rewritten by every tryShowDialog call, and possibly again when the server response arrives;
     * it is read only when the dialog is built, so the last write before that point wins.
     */
    var dialogType = PraiseDialogType.DEFAULT
    private var settingsInitialized = false
    /**
     * Stays false until loadPraiseConfig finds at least one installed package from appMarketOrder.
     */
    private var marketInstalled = false
    /**
     * When true, checkPreconditions returns true without running any check.
     */
    private var ignoreAppCondition = false
    private var ignoreServerCondition = false
    /**
     * Holds the latest server check so that a new call can cancel it; only the newest request can
     * go on to show a dialog.
     */
    private var currentJob: Job? = null
    /**
     * Volatile so that a value written by the settings listener is visible to the thread that
     * later runs the show callback.
     */
    @Volatile
    private var latestConfig: PraiseDialogEntity? = null

    var serverConditionReady = false
        private set

    private val accountService by lazy { getService(AccountService::class) }
    /**
     * The handler is created with the CoroutineExceptionHandler key, so it takes that context slot
     * and logs uncaught failures instead of letting them propagate.
     */
    private val coroutineScope by lazy { CoroutineScope(Dispatchers.Main + CoroutineErrorHandler(CoroutineExceptionHandler)) }
    /**
     * Read once and cached, so later settings updates do not reach this value (they only update
     * latestConfig); the !! throws if the setting is missing.
     */
    val praiseConfig: PraiseDialogEntity by lazy { SettingsManager.obtain(TutorBusinessSettings::class.java).praiseDialogConfig!! }

    // 判断App端条件是否满足
    fun checkPreconditions(): Boolean {
        ALog.i(TAG, "show praise dialog step 1 check pre condition start.")
        if (ignoreAppCondition) {
            ALog.i(TAG, "ignore app condition return true.")
            return true
        }
        // Must run before the marketInstalled check, because that flag is computed only inside
        // loadPraiseConfig.
        initSettingsListeners()
        val isLogin = accountService?.isLogin() ?: false
        // 未登录
        if (!isLogin) {
            ALog.i(TAG, "user is not login return false.")
            return false
        }
        // 是否平板
        if (PadAdapter.detectPad()) {
            // A pad is allowed only when xiaomiJumpCommentEnable is exactly 1 and the Xiaomi
            // market is the first installed market in the configured order.
            if (praiseConfig.xiaomiJumpCommentEnable != 1 || !isXiaomiMarketFirst()) {
                ALog.i(TAG, "user device is pad return false.")
                return false
            }
        }
        // 是否安装市场
        if (!marketInstalled) {
            ALog.i(TAG, "user device is not install app market return false.")
            return false
        }

        // 是否当天已经弹过
        if (PraiseDialogPrefs.isSameDay(PraiseDialogPrefs.getLastShowTimeMs())) {
            ALog.i(TAG, "user device is show praise dialog today return false.")
            return false
        }

        ALog.i(TAG, "pass precondition return true.")
        return true
    }

    // 判断服务端端条件 展示评星弹窗
    fun tryShowDialog(from: String, scene: PopupScene, type: PraiseDialogType = PraiseDialogType.DEFAULT, delayMillSec: Long = 300, pieceId: Long = 0, resultId: Long = 0) {
        initSettingsListeners()
        val uid = accountService?.getUid()
        // Without a uid nothing is requested or shown.
        if (uid == null) {
            ALog.i(TAG, "try show dialog error, user's uid is null return.")
            return
        }

        // Both the market order and the settings switch must agree; when they do, the caller's
        // type argument is ignored.
        val isXiaomi = isXiaomiMarketFirst() && praiseConfig.xiaomiJumpCommentEnable == 1

        dialogType = if (isXiaomi) {
            PraiseDialogType.XIAOMI
        } else {
            type
        }

        val context = PraiseDialogLibManager.getInstance().application
        // Skips the server request entirely and shows the dialog immediately.
        if (ignoreServerCondition) {
            ALog.i(TAG, "ignore server condition, start show dialog.")
            PraiseDialogShower.getInstance().showDialog(uid, delayMillSec, context, from)
            return
        }
        currentJob?.logIfEnabled(TAG)
        // Cancelling the previous request stops a slow earlier response from showing a second
        // dialog.
        currentJob?.cancel()
        currentJob = coroutineScope.safeLaunch {
            withApiCall {
                request {
                    ALog.i(
                        TAG,
                        "try show praise dialog, start request:\n" +
                            "from: $from\n" +
                            "scene: $scene\n" +
                            "type: $type\n" +
                            "delayMillSec: $delayMillSec\n" +
                            "pieceId: $pieceId\n" +
                            "resultId: $resultId\n" +
                            "settings: $praiseConfig"
                    )
                    // Client thresholds are sent only in the Xiaomi case with a valid config;
                    // otherwise null is sent. Negative settings are clamped, so a cooldown of -3
                    // is sent as 0.
                    val clientConfig = if (isXiaomi && praiseConfig.isValid()) {
                        val cooldownDays = praiseConfig.popupFeedbackCooldownDays.coerceAtLeast(0)
                        val maxCount = praiseConfig.popupMaxTotalCount.coerceAtLeast(0)
                        val recentDays = praiseConfig.popupRecentDays.coerceAtLeast(0)
                        val dailySearchCount = praiseConfig.dailySearchCountThreshold.coerceAtLeast(0)
                        val recentActiveDays = praiseConfig.recentActiveDaysThreshold.coerceAtLeast(0)
                        val recentActiveCheckDays = praiseConfig.recentActiveCheckDays.coerceAtLeast(0)
                        PopupClientConfig(
                            popupFeedbackCooldownDays = cooldownDays,
                            popupMaxTotalCount = maxCount,
                            popupRecentDays = recentDays,
                            recentActiveDaysThreshold = recentActiveDays,
                            recentActiveCheckDays = recentActiveCheckDays,
                            dailySearchCountThreshold = dailySearchCount
                        )
                    } else {
                        null
                    }
                    val response =
                        UserApiService.checkPopupConditionSync(
                            CheckPopupConditionRequest(
                                popupScene = scene.value,
                                searchId = pieceId,
                                resultId = resultId,
                                clientConfig = clientConfig
                            )
                        )
                    // 接口返回成功
                    if (isSuccess(response.statusInfo) &&
                        response.shouldPopup
                    ) {
                        // A liked result overrides the earlier choice, including XIAOMI, because
                        // dialogType is read only when the dialog is built.
                        if (response.isLiked) {
                            ALog.i(TAG, "user is do like action, adjust type 2 analysis.")
                            dialogType = PraiseDialogType.ANALYSIS
                        }
                        ALog.i(TAG, "try show praise dialog success, start show dialog.")
                        PraiseDialogShower.getInstance().showDialog(uid, delayMillSec, context, from)
                    } else {
                        // The log separates a failed status from a successful response that
                        // declined the popup.
                        ALog.i(TAG, "try show praise dialog error, because ${if (!isSuccess(response.statusInfo)) "status info is not success." else "response not show popup."}")
                    }
                }
                // Request failures are only logged, and no dialog is shown.
                onError {
                    ALog.e(TAG, "try show praise dialog failed, request has error. ", it)
                }
            }
        }
    }

    // 判断是不是小米市场首位
    private fun isXiaomiMarketFirst(): Boolean {
        // 从配置中获取应用市场顺序
        val marketOrder = PraiseDialogConfigManager.getInstance().marketOrder
        // 如果没有顺序配置，返回false
        if (marketOrder.isNullOrEmpty()) return false
        // 按顺序检查已安装的应用市场
        val firstInstalledMarket = marketOrder.split("|").firstOrNull {
            // Returns the first package in configured order that is installed. For the order
            // "a|com.xiaomi.market", the result is Xiaomi only when "a" is not installed.
            PackageInstallChecker.isInstalled(AppContext.getContext(), it)
        }
        if (firstInstalledMarket == "com.xiaomi.market") {
            // 小米市场排在第一位
            return true
        }
        return false
    }

    /**
     * 初始化配置监听
     */
    private fun initSettingsListeners() {
        // Runs once per process.
        if (settingsInitialized) return
        // The flag is set only after an Application is found, so a call made before that point is
        // retried on the next call.
        val application = AppContext.getApplication() ?: return
        settingsInitialized = true
        // 初始化评星弹窗
        PraiseDialogLibManager.getInstance().init(TutorPraiseDialogConfig(), application)
        // This first load also sets marketInstalled and passes the data to the library. The
        // returned value is the fallback for the show callback.
        val config = loadPraiseConfig()
        // 监听配置变化
        SettingsManager.registerListener({
            onSettingsUpdate(it)
        }, true)
        // 监听弹窗展示
        PraiseDialogConfigManager.getInstance().showDialogCallback = { shower -> showPraiseDialog(latestConfig ?: config, shower) }
    }

    // 配置变化
    private fun onSettingsUpdate(e: SettingsUpdate?) {
        // A null update is ignored and keeps the previous latestConfig.
        if (e != null) {
            ALog.d(TAG, "onUpdate:${e.data}")
            latestConfig = loadPraiseConfig()
        }
    }

    // 展示 dialog
    private fun showPraiseDialog(config: PraiseDialogEntity, shower: PraiseDialogListener) {
        // With no foreground activity it returns early, so neither UpdateService nor
        // shower.onDialogShow is notified.
        val topActivity = AppContextHolder.getTopActivity() ?: return
        with(TutorPraiseDialog(topActivity, dialogType)) {
            setConfig(config)
            setOnPrimaryClick { shower.onPrimaryClick() }
            setOnSecondaryClick { shower.onSecondaryClick() }
            setOnCloseClick { shower.onCloseClick() }
            addOnDismissListener { onDialogDismiss(it) }
            show()
        }
        // Marks the dialog as showing; onDialogDismiss sets the same state back to false.
        getService(UpdateService::class)?.updatePraiseDialogState(true)
        shower.onDialogShow()
    }

    // 弹窗销毁
    private fun onDialogDismiss(di: DialogInterface) {
        currentJob?.logIfEnabled(TAG)
        getService(UpdateService::class)?.updatePraiseDialogState(false)
    }

    // 配置赋值
    private fun loadPraiseConfig(): PraiseDialogEntity {
        val config = SettingsManager.obtain(TutorBusinessSettings::class.java).praiseDialogConfig!!
        try {
            // The config is converted to JSON for the library. A conversion failure is logged, and
            // the market check below still runs.
            val json = GsonFactory.toJson(config)
            PraiseDialogConfigManager.getInstance().setAppData(JSONObject(json))
        } catch (e: Throwable) {
            ALog.e(TAG, "setAppDataError", e)
        }

        // 检查是否安装对应应用市场
        val context = AppContext.getContext() ?: return config
        // True if any "|"-separated package is installed; a null order gives false.
        marketInstalled = config.appMarketOrder?.split("|")?.any {
            PackageInstallChecker.isInstalled(context, it)
        } ?: false
        return config
    }

    /**
     * The key passed in decides which context slot this element fills; here it is always
     * CoroutineExceptionHandler.
     */
    private class CoroutineErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ALog.e(TAG, "coroutine uncaught error.", exception)
        }
    }
}
