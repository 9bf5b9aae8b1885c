/*
 * Runs a WebView's security checks through a shared aspect pipeline. Each hook (page load,
 * redirect, request interception, back/forward, touch, WebView creation, bridge call) gets an
 * aspect holder, traces start and end, runs the registered services and then verifyInner, and
 * releases the holder. eventCenter keeps the last params, the last result and the last loaded URL,
 * so later calls can skip repeats or block redirects that follow a flagged page. isArgusEnabled
 * chooses the path: services either run inline on the caller's thread, or run in an async task
 * that is awaited or handed to the holder for async reporting.
 */
package com.bytedance.ies.argus.api

import android.app.Activity
import android.content.MutableContextWrapper
import android.webkit.WebView

import com.brisabex.hippo.R
import com.bytedance.ies.argus.api.params.ActivityContainerParams
import com.bytedance.ies.argus.api.params.WebLoadPageType
import com.bytedance.ies.argus.api.params.WebLoadRiskTag
import com.bytedance.ies.argus.api.params.WebLoadVerifySource
import com.bytedance.ies.argus.api.params.ShouldInterceptParams
import com.bytedance.ies.argus.api.params.ShouldInterceptResult
import com.bytedance.ies.argus.api.params.WebLoadParams
import com.bytedance.ies.argus.api.params.WebLoadResult
import com.bytedance.ies.argus.api.params.WebViewCreatedParams
import com.bytedance.ies.argus.api.params.WebViewCreatedResult
import com.bytedance.ies.argus.api.params.MotionParams
import com.bytedance.ies.argus.api.params.BridgeCallParams
import com.bytedance.ies.argus.aspect.AspectDelegate
import com.bytedance.ies.argus.aspect.dispatchAspect
import com.bytedance.ies.argus.aspect.getEmptyResponse
import com.bytedance.ies.argus.aspect.getSupplier
import com.bytedance.ies.argus.aspect.verifyAsync
import com.bytedance.ies.argus.aspect.verifyBack
import com.bytedance.ies.argus.aspect.verifyForward
import com.bytedance.ies.argus.aspect.verifyResultString
import com.bytedance.ies.argus.aspect.eventCenter.WebEventCenter
import com.bytedance.ies.argus.base.ArgusReportPlatform
import com.bytedance.ies.argus.base.ApiWhitelist
import com.bytedance.ies.argus.bean.ArgusContainerAspect
import com.bytedance.ies.argus.bean.ArgusContainerType
import com.bytedance.ies.argus.bean.ArgusGlobalAspect
import com.bytedance.ies.argus.bean.ArgusWebLoadVerifyReason
import com.bytedance.ies.argus.bean.ArgusWebViewAspect
import com.bytedance.ies.argus.bean.AspectContext
import com.bytedance.ies.argus.bean.VerifyResult
import com.bytedance.ies.argus.base.ArgusServiceRegistry
import com.bytedance.ies.argus.plugin.ArgusPlugin
import com.bytedance.ies.argus.plugin.PluginRegistry
import com.bytedance.ies.argus.util.CoroutineUtils
import com.bytedance.ies.argus.util.safePut
import com.bytedance.sdk.xbridge.cn.auth.bean.AuthBridgeAccess
import com.bytedance.sdk.xbridge.cn.auth.bean.AuthResult
import com.bytedance.sdk.xbridge.cn.protocol.entity.BridgeCall

import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Plugs the WebView type into the generic AspectDelegate; the holders, strategy and container info
 * used below come from that base class.
 */
class ArgusWebDelegate : AspectDelegate<WebView>() {

    /**
     * Navigation state shared by every verify method here: lastParams, lastResult, loadUrlResult,
     * the current view and its class name.
     */
    override val eventCenter = WebEventCenter()

    fun getPlugin(): ArgusPlugin? {
        // Looks the plugin up by this container's id, so the result depends on what the registry
        // holds for that id and may be null.
        return PluginRegistry.instance().getPlugin(ArgusPlugin::class.java, getContainerInfo().containerId)
    }

    fun isArgusEnabled(): Boolean {
        // Chooses between the inline and async service paths in the load and redirect checks, and
        // turns onJsbCall and verifyShouldInterceptRequest into no-ops when false.
        return ApiWhitelist.isAllowedDelegate(this)
    }

    override fun setTagVerified(view: WebView) {
        // Stores true in the view's tag under this resource id to mark the view as checked.
        view.setTag(R.id.eh, true)
    }

    /**
     * A null listener leaves any earlier listener in place; returns this so calls can be chained.
     */
    fun setListener(listener: ArgusContainerDelegate?): ArgusWebDelegate {
        if (listener != null) {
            setListenerInternal(listener)
        }
        return this
    }

    fun onContainerCreated(source: String?, containerCreatedParams: ActivityContainerParams) {
        getContainerInfo().updateSource(source)
        // Does nothing once CONTAINER_CREATED is marked verified, which innerVerifyLoadUrl does
        // for sync loads, so the order of these two calls matters.
        if (!getStrategy().isVerified(ArgusContainerAspect.CONTAINER_CREATED)) {
            // With no current view there is no context to resolve, so the call returns quietly.
            val container = eventCenter.currentView() ?: return
            // Uses the context when it is an Activity, otherwise the base context of a
            // MutableContextWrapper; in any other case null is passed on.
            val activity = container.context as? Activity
                    ?: ((container.context as? MutableContextWrapper)?.baseContext as? Activity)
            getContainerAspect().onContainerCreated(activity, containerCreatedParams)
        }
    }

    override fun verifyLoadUrl(webView: WebView, params: WebLoadParams): VerifyResult<WebLoadResult> {
        val result = innerVerifyLoadUrl(webView, params)
        // Saves the resolved URL, or null when the result carries no value; the dedup check and
        // the async rewrite condition both read it.
        eventCenter.loadUrlResult = result.value?.url
        return result
    }

    /**
     * Skips a repeated check. Example: the last call loaded URL A with headers {x:1}; a new call
     * for A with null headers is blocked as HAS_TRIGGER_CHECK, while A with {x:2} goes on to the
     * full check.
     */
    override fun verifyLoadUrlDedup(webView: WebView, params: WebLoadParams): VerifyResult<WebLoadResult> {
        // Must be read before record() below, which overwrites lastParams with the current params.
        val lastParams = eventCenter.lastParams
        eventCenter.record(params, null)
        if (lastParams != null) {
            val lastP = lastParams.first
            if (lastP.url == params.url) {
                // same url with no headers or the same headers was already checked
                if (params.headers.isNullOrEmpty() || lastP.headers == params.headers) {
                    return VerifyResult<WebLoadResult>().blocked(ArgusWebLoadVerifyReason.HAS_TRIGGER_CHECK)
                }
            }
        }
        // Blocks a load of exactly the URL the last full check produced, so the page the check
        // itself returned is not checked again.
        if (eventCenter.loadUrlResult == params.url) {
            return VerifyResult<WebLoadResult>().blocked(ArgusWebLoadVerifyReason.RELOAD_SEC_URL)
        }
        return innerVerifyLoadUrl(webView, params)
    }

    /**
     * Runs the full load check, records params and result in eventCenter and returns the holder's
     * shared VerifyResult, which services, verifyInner and the report tasks all change in place.
     */
    private fun innerVerifyLoadUrl(webView: WebView, params: WebLoadParams): VerifyResult<WebLoadResult> {
        val aspectName = ArgusWebViewAspect.LOAD_URL
        val holder = getAspectHolder(aspectName, params)
        val aspectContext = holder.aspectContext
        // Marks the context as in progress before tracing starts for this run.
        aspectContext.isEnd = false
        aspectContext.trace(AspectContext.Companion.TraceType.ASPECT_VERIFY, AspectContext.Companion.TraceStage.START, null)
        // A sync load fires verifyAsync without waiting for it and marks CONTAINER_CREATED
        // verified, so later onContainerCreated calls do nothing.
        if (params.sync) {
            getStrategy().scope.launch {
                verifyAsync(params)
            }
            getStrategy().markVerified(ArgusContainerAspect.CONTAINER_CREATED)
        }

        if (isArgusEnabled()) {
            // Services run in registry order on the calling thread and all write into one
            // VerifyResult; the first block ends the loop, and verifyInner then sees the combined
            // outcome.
            for (service in ArgusServiceRegistry.instance().serviceList) {
                val serviceName = service.name()
                holder.aspectContext.trace(AspectContext.Companion.TraceType.SERVICE_VERIFY, AspectContext.Companion.TraceStage.START, serviceName)
                service.verify(webView, params.url, holder.verifyResult())
                holder.aspectContext.addResult(serviceName, holder.verifyResult().toString())
                holder.aspectContext.trace(AspectContext.Companion.TraceType.SERVICE_VERIFY, AspectContext.Companion.TraceStage.END, serviceName)
                if (holder.verifyResult().isBlocked()) break
            }
            aspectContext.trace(AspectContext.Companion.TraceType.INNER_ASPECT_VERIFY, AspectContext.Companion.TraceStage.START, "")
            // do inner verify
            verifyInner(aspectContext)
            aspectContext.trace(AspectContext.Companion.TraceType.INNER_ASPECT_VERIFY, AspectContext.Companion.TraceStage.END, "")
        } else {
            // The async block reads this variable; it is assigned only after verifyInner returns.
            var finalUrl: String? = null
            // Here the services run in a task on the strategy scope while verifyInner runs on the
            // caller's thread.
            val task = getStrategy().scope.async {
                for (service in ArgusServiceRegistry.instance().serviceList) {
                    val serviceName = service.name()
                    holder.aspectContext.trace(AspectContext.Companion.TraceType.SERVICE_VERIFY, AspectContext.Companion.TraceStage.START, serviceName)
                    service.verify(webView, params.url, holder.verifyResult())
                    // Tags extern_force_rewrite and queues a supplier report only when a service
                    // rewrote the URL, no earlier load result is stored, and the redirect URL
                    // differs from finalUrl.
                    if (holder.verifyResult().isRewrite() && eventCenter.loadUrlResult == null
                            && finalUrl != (holder.verifyResult().value as WebLoadResult?)?.redirectUrl) {
                        holder.verifyResult().addExtra("extern_force_rewrite", "1")
                        getSupplier(aspectContext)?.let { supplier ->
                            holder.setAsyncReportAwaitTask {
                                supplier()?.let {
                                    verifyResultString(it)
                                }
                            }
                        }
                    }
                    holder.aspectContext.addResult(serviceName, holder.verifyResult().toString())
                    holder.aspectContext.trace(AspectContext.Companion.TraceType.SERVICE_VERIFY, AspectContext.Companion.TraceStage.END, serviceName)
                    if (holder.verifyResult().isBlocked()) break
                }
            }
            aspectContext.trace(AspectContext.Companion.TraceType.INNER_ASPECT_VERIFY, AspectContext.Companion.TraceStage.START, "")
            // do inner verify
            verifyInner(aspectContext)
            finalUrl = (aspectContext.getResult().value as WebLoadResult?)?.redirectUrl
            aspectContext.trace(AspectContext.Companion.TraceType.INNER_ASPECT_VERIFY, AspectContext.Companion.TraceStage.END, "")
            // With asyncReport, the holder takes the task and the returned result may not yet
            // include the service outcome, which is marked by service_async. Otherwise the caller
            // blocks until every service has run.
            if (holder.verifyResult().asyncReport) {
                holder.addTask(task)
                aspectContext.getResult().addExtra("service_async", "1")
            } else {
                CoroutineUtils.awaitBlocking(task)
            }
        }
        // A result that is not blocked is reported through the supplier when serviceCheck is set.
        // Otherwise reporting is switched to NONE when reportNone is set or the content contains
        // the given marker.
        if (!holder.verifyResult().isBlocked()) {
            if (params.serviceCheck) {
                getSupplier(aspectContext)?.let { supplier ->
                    holder.setAsyncReportAwaitTask {
                        supplier()?.let {
                            verifyResultString(it)
                        }
                    }
                }
            } else if (params.reportNone || params.content().contains("    window.reactId = ")) {
                aspectContext.reportConfig.enable(ArgusReportPlatform.NONE)
            }
        }

        val list = ArgusServiceRegistry.instance().serviceList
        // Listeners are notified inside the async report task and receive the same VerifyResult
        // object that is returned.
        if (list.isNotEmpty()) {
            holder.setAsyncReportAwaitTask {
                for (service in list) {
                    service.listener()?.onVerify(eventCenter.currentView(), aspectName, holder.verifyResult())
                }
            }
        }

        holder.verifyResult().addExtra("view_class", eventCenter.viewClass)
        aspectContext.trace(AspectContext.Companion.TraceType.ASPECT_VERIFY, AspectContext.Companion.TraceStage.END, null)
        // The holder is released before its result is read and recorded, so the dedup and redirect
        // checks on the next call see this outcome.
        holder.release(null)
        val result = holder.verifyResult()
        eventCenter.record(params, result)
        return result
    }

    /**
     * Checks a redirect. Unlike the load check, it can block at once from the previous result,
     * without running any service.
     */
    override fun verifyShouldOverrideUrlLoading(webView: WebView, params: WebLoadParams): VerifyResult<WebLoadResult> {
        val aspectName = ArgusWebViewAspect.WEB_REDIRECT
        // Read before record() so the check uses the result and params from before this redirect.
        val isPrevSecLink = eventCenter.lastResult?.isSecLink()
        val lastParams = eventCenter.lastParams?.first
        eventCenter.record(params, null)

        // Comparing with true treats a null lastResult as no sec link. The redirect is blocked and
        // params are tagged as a grey sec-link page only when the previous params were also a sec
        // link or a GREY_SEC_LINK page.
        if (isPrevSecLink == true) {
            if (lastParams != null && (lastParams.isSecLink() || lastParams.pageType == WebLoadPageType.GREY_SEC_LINK)) {
                params.setVerify(WebLoadVerifySource.SecLink, WebLoadRiskTag.ShowRiskGrey, WebLoadPageType.GREY_SEC_LINK)
                return VerifyResult<WebLoadResult>().blocked(ArgusWebLoadVerifyReason.REDIRECT_LAST_URL_IS_SEC_LINK_PAGE)
            }
        }

        val holder = getAspectHolder(aspectName, params)
        val aspectContext = holder.aspectContext
        aspectContext.isEnd = false
        aspectContext.trace(AspectContext.Companion.TraceType.ASPECT_VERIFY, AspectContext.Companion.TraceStage.START, null)
        // Same split as in the load check, but each service is asked through shouldOverride
        // instead of verify.
        if (isArgusEnabled()) {
            for (service in ArgusServiceRegistry.instance().serviceList) {
                val serviceName = service.name()
                holder.aspectContext.trace(AspectContext.Companion.TraceType.SERVICE_VERIFY, AspectContext.Companion.TraceStage.START, serviceName)
                service.shouldOverride(webView, params.url, holder.verifyResult())
                holder.aspectContext.addResult(serviceName, holder.verifyResult().toString())
                holder.aspectContext.trace(AspectContext.Companion.TraceType.SERVICE_VERIFY, AspectContext.Companion.TraceStage.END, serviceName)
                if (holder.verifyResult().isBlocked()) break
            }
            aspectContext.trace(AspectContext.Companion.TraceType.INNER_ASPECT_VERIFY, AspectContext.Companion.TraceStage.START, "")
            // do inner verify
            verifyInner(aspectContext)
            aspectContext.trace(AspectContext.Companion.TraceType.INNER_ASPECT_VERIFY, AspectContext.Companion.TraceStage.END, "")
        } else {
            // run service
            val task = getStrategy().scope.async {
                for (serviceHandle in ArgusServiceRegistry.instance().serviceList) {
                    val serviceName = serviceHandle.name()
                    holder.aspectContext.trace(AspectContext.Companion.TraceType.SERVICE_VERIFY, AspectContext.Companion.TraceStage.START, serviceName)
                    serviceHandle.shouldOverride(webView, params.url, holder.verifyResult())
                    holder.aspectContext.addResult(serviceName, holder.verifyResult().toString())
                    holder.aspectContext.trace(AspectContext.Companion.TraceType.SERVICE_VERIFY, AspectContext.Companion.TraceStage.END, serviceName)
                    if (holder.verifyResult().isBlocked()) break
                }
            }
            aspectContext.trace(AspectContext.Companion.TraceType.INNER_ASPECT_VERIFY, AspectContext.Companion.TraceStage.START, "")
            // do inner verify
            verifyInner(aspectContext)
            aspectContext.trace(AspectContext.Companion.TraceType.INNER_ASPECT_VERIFY, AspectContext.Companion.TraceStage.END, "")
            if (holder.verifyResult().asyncReport) {
                holder.addTask(task)
                aspectContext.getResult().addExtra("service_async", "1")
            } else {
                CoroutineUtils.awaitBlocking(task)
            }
        }

        // A blocked redirect is reported with the result's URL when it has one; otherwise a fixed
        // title and a message that includes the requested URL are used.
        if (holder.verifyResult().isBlocked()) {
            val result = (holder.verifyResult().value as WebLoadResult?)?.url
            if (!result.isNullOrEmpty()) {
                verifyResultString(result)
            } else {
                verifyResultString("命中安全拦截", "检测到跳转存在安全风险，已被拦截: ${params.url}")
            }
        } else {
            if (params.serviceCheck) {
                getSupplier(aspectContext)?.let { supplier ->
                    holder.setAsyncReportAwaitTask {
                        supplier()?.let {
                            verifyResultString(it)
                        }
                    }
                }
            }
        }
        val list = ArgusServiceRegistry.instance().serviceList
        if (list.isNotEmpty()) {
            holder.setAsyncReportAwaitTask {
                for (service in list) {
                    service.listener()?.onVerify(eventCenter.currentView(), aspectName, holder.verifyResult())
                }
            }
        }
        // Applied whether or not the redirect was blocked, while the load check honours reportNone
        // only for results that are not blocked.
        if (params.reportNone) {
            aspectContext.reportConfig.enable(ArgusReportPlatform.NONE)
        }
        holder.verifyResult().addExtra("view_class", eventCenter.viewClass)
        aspectContext.trace(AspectContext.Companion.TraceType.ASPECT_VERIFY, AspectContext.Companion.TraceStage.END, null)
        holder.release(null)
        val result = holder.verifyResult()
        eventCenter.record(params, result)
        return result
    }

    /**
     * The webView argument is ignored; the imported no-argument verifyBack does the work.
     */
    override fun verifyBack(webView: WebView): VerifyResult<*> {
        return verifyBack()
    }

    /**
     * The webView argument is ignored; the imported no-argument verifyForward does the work.
     */
    override fun verifyForward(webView: WebView): VerifyResult<*> {
        return verifyForward()
    }

    override fun verifyShouldInterceptRequest(view: WebView?, params: ShouldInterceptParams): VerifyResult<ShouldInterceptResult> {
        // Returns an empty VerifyResult without tracing or reporting when disabled or when the
        // request is already intercepted.
        if (!isArgusEnabled() || params.isIntercepted) {
            return VerifyResult()
        }
        // Tags the request with the URL of the last recorded load or redirect result, or null if
        // there is none.
        params.source = eventCenter.lastResult?.url
        val aspectName = ArgusWebViewAspect.SHOULD_INTERCEPT_REQUEST
        // Unlike the other hooks, this one reports to every platform.
        val holder = getAspectHolder(aspectName, params).enable(ArgusReportPlatform.ALL)
        val aspectContext = holder.aspectContext
        aspectContext.isEnd = false
        aspectContext.trace(AspectContext.Companion.TraceType.ASPECT_VERIFY, AspectContext.Companion.TraceStage.START, null)

        val result = holder.verifyResult()
        // do inner verify
        verifyInner(aspectContext)
        // A blocked request gets the response from getEmptyResponse; if the result holds no value,
        // nothing is replaced.
        if (result.isBlocked()) {
            result.value?.response = getEmptyResponse()
        }

        aspectContext.trace(AspectContext.Companion.TraceType.ASPECT_VERIFY, AspectContext.Companion.TraceStage.END, null)
        holder.release(null)
        return holder.verifyResult()
    }

    /**
     * Does not use a holder or eventCenter: it builds a fresh context for the bridge call and
     * dispatches it directly. A null access becomes UNKNOWN.
     */
    fun onJsbCall(bridgeCall: BridgeCall<JSONObject>, authResult: AuthResult) {
        if (!isArgusEnabled()) return
        val params = BridgeCallParams(bridgeCall.methodName, authResult.access ?: AuthBridgeAccess.UNKNOWN, bridgeCall.url, ArgusContainerType.WEB, bridgeCall.namespace)
        val aspectContext = AspectContext(ArgusContainerAspect.JSB_CALL, params)
        aspectContext.reportConfig.apply {
            enable(ArgusReportPlatform.ONLY_TEA)
            // The report JSON is built only when the supplier is called, from the auth result that
            // this lambda captures.
            supplier = {
                JSONObject().apply {
                    safePut("auth_result", authResult.passed)
                    safePut("auth_code", authResult.authCode)
                    safePut("fe_id", authResult.feId)
                    safePut("auth_url", authResult.authUrl)
                    safePut("request_trackings", authResult.requestTrackings)
                }
            }
        }
        dispatchAspect(aspectContext)
    }

    override fun onRelease() {
        super.release()
    }

    /**
     * Stamps the current URL, disables reporting and runs verifyInner. The apply block's result is
     * dropped, so callers get no outcome.
     */
    override fun onMotionTouch(params: MotionParams) {
        params.currentUrl = eventCenter.currentUrl()
        getAspectHolder(ArgusGlobalAspect.MOTION_ON_TOUCH, params)
                .enable(ArgusReportPlatform.NONE).apply {
                    val aspectContext = aspectContext
                    aspectContext.isEnd = false
                    aspectContext.trace(AspectContext.Companion.TraceType.ASPECT_VERIFY, AspectContext.Companion.TraceStage.START, null)

                    // do inner verify
                    verifyInner(aspectContext)

                    aspectContext.trace(AspectContext.Companion.TraceType.ASPECT_VERIFY, AspectContext.Companion.TraceStage.END, null)
                    release(null)
                    verifyResult()
                }
    }

    /**
     * Runs only verifyInner, with no services, and returns the holder's result after release.
     */
    override fun onWebViewCreated(params: WebViewCreatedParams): VerifyResult<WebViewCreatedResult> {
        return getAspectHolder(ArgusWebViewAspect.ON_WEBVIEW_CREATED, params).run {
            val aspectContext = aspectContext
            aspectContext.isEnd = false
            aspectContext.trace(AspectContext.Companion.TraceType.ASPECT_VERIFY, AspectContext.Companion.TraceStage.START, null)

            // do inner verify
            verifyInner(aspectContext)

            aspectContext.trace(AspectContext.Companion.TraceType.ASPECT_VERIFY, AspectContext.Companion.TraceStage.END, null)
            release(null)
            verifyResult()
        }
    }
}
