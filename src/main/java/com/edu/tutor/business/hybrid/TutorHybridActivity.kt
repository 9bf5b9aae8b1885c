/*
 * Hosts a hybrid page in an activity that hands almost every lifecycle, loading and reporting
 * callback to one lazily built BaseHybridContainer, which holds the page's data, JSB handlers and
 * report state. Creation sets the theme from the container, initializes it, adds device info to
 * the session parameters and registers a notice interceptor that onDestroy removes again. Load
 * callbacks from the base class are logged and passed on to the matching container hooks. Page
 * enter and leave reports go through the container's parameter transform. onStop goes through the
 * companion hook, which calls back into getComponents for the base onStop.
 */
package com.edu.tutor.business.hybrid

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.collection.ArrayMap
import bolts.Task
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.coroutine.AppCoroutineScope
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.notice.ActionHandler
import com.bytedance.edu.tutor.notice.NoticeManager
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.ies.bullet.core.a.a.b_2
import com.bytedance.ies.bullet.service.base.p
import com.bytedance.ies.bullet.service.base.utils.KitType
import com.bytedance.ies.bullet.service.schema.j
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.edu.tutor.business.hybrid.adblock.AdBlockInitializer
import com.edu.tutor.business.hybrid.container.BaseHybridContainer
import com.edu.tutor.business.hybrid.container.HybridContainerFactory
import com.edu.tutor.business.hybrid.jsb.PermissionDeniedCallback
import com.edu.tutor.business.hybrid.xbridge.inner.HybridContainerHost
import com.edu.tutor.business.hybrid.xbridge.inner.XBridgeListener
import com.edu.tutor.middleware.hybrid.BulletUriProvider
import hippo.ai_tutor.api.exercise.kotlin.ReportQuestionPaperExitRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.common.frontier.kotlin.ActionType
import hippo.common.frontier.kotlin.QuestionPaperBanner
import java.util.LinkedHashMap
import kotlinx.coroutines.Dispatchers
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

class TutorHybridActivity : BaseTutorHybridActivity(), HybridContainerHost,
    BulletUriProvider {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Built by HybridContainerFactory from this activity on first access, at the latest in
     * container.onPageReady before super.onCreate. Every delegate below uses this single instance.
     */
    val container: BaseHybridContainer by lazy { HybridContainerFactory.getHybridContainer(this) }

    private val hostActivity: Activity = this

    private val questionPaperListener = QuestionPaperBannerListener()

    override fun getHostActivity(): Activity {
        return hostActivity
    }

    override fun setBackEnabled(enable: Boolean) {
        container.backEnabled = enable
    }

    override fun getContainerData(): HybridContainerData? {
        return container.containerData
    }

    override fun setContainerData(containerData: HybridContainerData) {
        container.containerData = containerData
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        container.onNewIntentHook(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.decorView
        super.bindPageStatistics(this)
        AsyncRunner.run({
            setTheme(getThemeRes())
        })
        // onPageReady comes before super.onCreate and initialize comes after it, so base creation
        // sits between the two container steps.
        container.onPageReady()
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(2131100328)
        container.initialize()
        // When the session and its u object exist, the map in i is copied, or a new ArrayMap is
        // used when i is null. putDeviceInfo fills it and it is assigned back. With no session,
        // nothing is written.
        bulletSession?.u?.let {
            (it.i?.toMutableMap() ?: ArrayMap()).let { params ->
                container.putDeviceInfo(params)
                it.i = params
            }
        }
        TutorLogger.d("TUTOR_HYBRID_TAG", "onCreate")
        // Paired with removeInterceptor in onDestroy, so the listener is registered only while the
        // activity exists.
        NoticeManager.addInterceptor(questionPaperListener)
    }

    override fun isUriReady(uri: Uri): Boolean {
        // Full-screen mode decides readiness. Only then are the container's bullet view and root
        // container copied into the inherited fields; when the result is false, those fields are
        // left untouched.
        val ready = container.isFullscreenMode()
        if (ready) {
            bulletContainerView = container.getBulletContainerView()
            rootContainer = container.getRootContainer()
        }
        return ready
    }

    override fun loadUri(uri: Uri, schema: b_2?, bundle: Bundle?) {
        TutorLogger.d("TUTOR_HYBRID_TAG", "[loadUri] uri=$uri")
        super.loadUri(uri, schema, bundle)
    }

    override fun onLoadModelSuccess(uri: Uri, kitView: p?, schemaModelUnion: j) {
        super.onLoadModelSuccess(uri, kitView, schemaModelUnion)
        // onPreRender runs after the base class has handled the loaded model and before the ad
        // block check.
        container.onPreRender()
        TutorLogger.d("TUTOR_HYBRID_TAG", "onLoadModelSuccess kitView?.kitType == ${kitView?.kitType}")
        // Ad blocking is set up only for web kit views. When bulletSession?.x?.b is true the setup
        // is handed to Task.call; otherwise it runs inline.
        if (kitView?.kitType == KitType.WEB) {
            if (bulletSession?.x?.b == true) {
                Task.call({
                    TutorLogger.d("TUTOR_HYBRID_TAG", "initAdBlock 01")
                    AdBlockInitializer.initAdBlock()
                }, Task.BACKGROUND_EXECUTOR)
            } else {
                TutorLogger.d("TUTOR_HYBRID_TAG", "initAdBlock 02")
                AdBlockInitializer.initAdBlock()
            }
        }
    }

    override fun getPageTitle() = container.getTitle().toString()

    override fun notifyLoadUri() {
        super.notifyLoadUri()
        TutorLogger.d("TUTOR_HYBRID_TAG", "onActivityLoadUri")
        container.reportLoadUri()
    }

    override fun getUri(): Uri {
        return container.getPageUri()
    }

    override fun prepare() {
        // prepare has no setup of its own and closes the page through finish below.
        finish()
    }

    override fun getSourceName() = container.pageName

    override fun onLoadUriSuccess(uri: Uri, kitView: p?) {
        super.onLoadUriSuccess(uri, kitView)
        TutorLogger.d("TUTOR_HYBRID_TAG", "onLoadUriSuccess uri=$uri")
        // A successful load goes to the container's onUriLoadStart together with kitView's b()
        // result, or null when there is no kit view.
        container.onUriLoadStart(uri, kitView?.b())
    }

    override fun onLoadFail(uri: Uri, e: Throwable) {
        super.onLoadFail(uri, e)
        TutorLogger.e("TUTOR_HYBRID_TAG", "onLoadFail uri=$uri error:$e")
        container.onUriException(uri, e)
    }

    override fun sendEvent(
        category: String?,
        event: String?,
        label: String?,
        params: Map<String, Any?>?
    ) {
        container.reportEvent(category, event, label, params)
    }

    fun getSceneId() = container.staytimePageId

    fun getResumeCountText() = container.resumeCount.toString()

    override fun setXBridgeListener(listener: XBridgeListener) {
        container.xBridgeHelper = listener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        container.onActivityResultHook(requestCode, resultCode, data)
    }

    fun getThemeRes() = container.getThemeResId()


    fun getBizType() = container.enterFrom

    fun getSessionKey() = container.subPageName

    fun getOriginalUrl(): String? {
        // Returns the same container.pageName that getSourceName exposes.
        return container.pageName
    }

    fun getProgressLimit(): Int {
        return container.getStayPageReportMode()
    }
    override fun reportLeavePage(vararg params: Pair<String, Any?>) {
        // The vararg pairs are copied into a mutable map, where a later pair with the same key
        // replaces an earlier one. For example, ("a" to 1, "a" to 2) reaches the container as
        // {a=2}. updateParams lets the container rewrite that map in place, and the result is
        // spread back into the base report.
        val tempParams = params.toMap().toMutableMap()
        // The cast only changes the static type, so entries with null values stay in the map.
        @Suppress("UNCHECKED_CAST")
        updateParams(tempParams as MutableMap<String, Any>)
        super.reportLeavePage(*tempParams.toList().toTypedArray())
    }

    override fun reportEnterPage(needResetStart: Boolean, vararg params: Pair<String, Any?>) {
        // Same copy, transform and spread as reportLeavePage, with needResetStart passed through
        // unchanged.
        val tempParams = params.toMap().toMutableMap()
        @Suppress("UNCHECKED_CAST")
        updateParams(tempParams as MutableMap<String, Any>)
        super.reportEnterPage(needResetStart, *tempParams.toList().toTypedArray())
    }

    override fun getExtraParams(): List<Pair<String, Any>> {
        // The base extra params go through the container's transform, and pairs whose value is
        // null afterwards are dropped. A transformed map of {a=1, b=null} yields [(a, 1)].
        return container.transformParams(super.getExtraParams().toMap().toMutableMap()).toList().mapNotNull { (k, v) -> v?.let { k to it } }
    }

    override fun getResources(): Resources {
        val cfgResource = super.getResources()
        // 应用于系统级别显示配置，不允许App crash
        try {
            // Any font scale other than 1.0, for example 1.3 from the system font size setting, is
            // reset to 1.0 and pushed with updateConfiguration, so text ignores the user's font
            // size. At exactly 1.0, nothing is updated.
            if (cfgResource.configuration.fontScale != 1.0f) {
                cfgResource.configuration.fontScale = 1.0f
                cfgResource.updateConfiguration(null, null)
            }
        } catch (e: Throwable) {

        }
        return cfgResource

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        TutorLogger.d("TUTOR_HYBRID_TAG", "onWindowFocusChanged hasFocus=$hasFocus")
        // Each focus change is passed to the container's onMultiWindowChanged with the new focus
        // state.
        container.onMultiWindowChanged(hasFocus)
    }

    fun getCurrentUri(): Uri? {
        return getLoadedUri()
    }

    override fun finish() {
        // onPostRender runs before the base finish and applyExitTransition runs after it, so the
        // exit transition is applied once the activity is already finishing.
        container.onPostRender()
        super.finish()
        TutorLogger.d("TUTOR_HYBRID_TAG", "finish")
        container.applyExitTransition()

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        container.onConfigChangedHook(newConfig)
    }

    override fun onBackPressed() {
        // The container gets the first chance at a back press. The default back handling and its
        // log run only when handleBackPress returns false.
        if (container.handleBackPress().not()) {
            TutorLogger.d("TUTOR_HYBRID_TAG", "onBackPressed")
            super.onBackPressed()
        }
    }

    override fun onKitViewCreate(uri: Uri, kitView: p?) {
        super.onKitViewCreate(uri, kitView)
        TutorLogger.d("TUTOR_HYBRID_TAG", "onKitViewCreate uri=$uri")
        container.onUriLoadFinish(uri, kitView?.b())
    }

    override fun onKitViewDestroy(uri: Uri, kitView: p?, error: Throwable?) {
        super.onKitViewDestroy(uri, kitView, error)
        TutorLogger.d("TUTOR_HYBRID_TAG", "onKitViewDestroy uri=$uri")
        // The destroy error, which can be null, is passed as it is to onUriLoadError.
        container.onUriLoadError(uri, kitView?.b(), error)
    }

    override fun addJsbHandler(callback: PermissionDeniedCallback) {
        // Each call replaces the primary handler. registerJsbHandler fills a separate secondary
        // slot.
        container.primaryJsbHandler = callback
    }

    override fun registerJsbHandler(lifecycle: Int, callback: PermissionDeniedCallback) {
        // The lifecycle value is stored as the container's pendingFlag next to the secondary
        // handler, and a later call overwrites both.
        container.pendingFlag = lifecycle
        container.secondaryJsbHandler = callback
    }

    override fun updateParams(params: MutableMap<String, Any>) {
        // The container's return value is ignored, so only changes it makes to params in place
        // reach reportLeavePage and reportEnterPage.
        container.transformParams(params)
    }

    override fun onDestroy() {
        // Both values come from the container data. The exit work happens only when a stream key
        // exists, so a question paper id without a stream key is not reported.
        val streamKey = getContainerData()?.streamKey
        val questionPaperId = getContainerData()?.questionPaperId
        if (streamKey != null) {
            NoticeManager.scheduleGeneratingTip(streamKey)
            // The report runs on Dispatchers.IO in AppCoroutineScope rather than in a scope of
            // this activity, and it does nothing when the paper id is null. Completion is logged
            // in every case.
            ViewModelUtil.safeLaunch(AppCoroutineScope, Dispatchers.IO) {
                questionPaperId?.let {
                    Logger2.d("TUTOR_HYBRID_TAG", "reportQuestionPaperExitSync,paperId=$it")
                    val request = ReportQuestionPaperExitRequest(mutableListOf(it))
                    BrisaBexApiService.reportQuestionPaperExitSync(request)
                }
            }.invokeOnCompletion {
                Logger2.d("TUTOR_HYBRID_TAG", "reportQuestionPaperExitSync,invokeOnCompletion")
            }
        }
        // Removed before super.onDestroy, undoing the registration made in onCreate.
        NoticeManager.removeInterceptor(questionPaperListener)
        super.onDestroy()

    }

    /**
     * Returns true only for a QuestionPaperBanner payload whose type is TuringQuestionPaperBanner.
     * Any other type or payload gives false.
     */
    class QuestionPaperBannerListener : ActionHandler {
        override fun handle(type: ActionType, options: Any?): Boolean {
            if (options is QuestionPaperBanner) {
                return when (type) {
                    ActionType.TuringQuestionPaperBanner -> true
                    else -> false
                }
            }
            return false
        }
    }

    companion object {
        // Runs the original onStop, then forces a pre-draw pass on the decor view
        @Insert(mayCreateSuper = true, value = "onStop")
        @TargetClass(scope = Scope.LEAF, value = "android.app.Activity")
        @JvmStatic
        fun addCallBackAndReport(activity: TutorHybridActivity) {
            activity.getComponents()
            // The pre-draw pass needs a context from EnterTransitionCrashOptimizer and API 21 or
            // later. Any Throwable it throws is swallowed, and the base onStop has already run by
            // then.
            if (EnterTransitionCrashOptimizer.getContext() != null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    try {
                        activity.window.decorView.viewTreeObserver.dispatchOnPreDraw()
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    /**
     * Must not call super.onStop directly. The companion hook reaches it through getComponents, so
     * a super call here would run the base stop twice.
     */
    override fun onStop() {
        addCallBackAndReport(this)
    }

    /**
     * Exposes super.onStop to the static companion method, which cannot call super on another
     * instance itself.
     */
    fun getComponents() {
        super.onStop()
    }

}
