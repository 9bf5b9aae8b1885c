/*
 * Startup task that sets up routing for the app context. It gives RomaContextHolder an error
 * reporter, then passes the context, a flag, a scheme prefix and a series of handler and
 * interceptor instances to i's methods in a fixed order. It ends with a route-error lambda that
 * logs the error, builds JSON for b_2.a and, in debuggable builds, shows a toast. AppInfoService
 * is looked up afresh at each use, and a missing service drops the optional steps.
 */
package com.edu.k12.tutor.startup.initializers

import android.content.Context
import com.bytedance.apm.b_2
import com.bytedance.edu.common.roma.util.RomaContextHolder
import com.bytedance.edu.common.roma.util.RomaRouteSchemeHandler
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.camera.PhotoSearchInterceptor
import com.bytedance.edu.tutor.hybrid.HybridPopInterceptor
import com.bytedance.edu.tutor.hybrid.HybridRouteHandler
import com.bytedance.edu.tutor.live_tutor.LiveTutorSchemeHandler
import com.bytedance.edu.tutor.router.AutoTestRouteInterceptor
import com.bytedance.edu.tutor.router.EnterFromInterceptor
import com.bytedance.edu.tutor.router.FeedbackRouteInterceptor
import com.bytedance.edu.tutor.router.LoginRouteInterceptor
import com.bytedance.edu.tutor.router.NoteBookV2Interceptor
import com.bytedance.edu.tutor.router.PageCorrectV2Interceptor
import com.bytedance.edu.tutor.router.PageSearchV2Interceptor
import com.bytedance.edu.tutor.router.QuestionSearchV2Interceptor
import com.bytedance.edu.tutor.router.StudyHistoryV2Interceptor
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.context
import com.bytedance.lego.init.model.f
import com.bytedance.news.common.service.manager.lookup.a_2
import com.bytedance.router.i
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

class SmartRouterInitializer : f() {
    override fun run() {
        TaskObserver.beginTask("SmartRouterInitializer")
        ALog.i("IInitTask","SmartRouterInitializer")

        initSmartRouter(context())

        TaskObserver.endTask("SmartRouterInitializer")
    }

    private fun initSmartRouter(context: Context) {
        // roma错误上报
        RomaContextHolder.run {
            // The Roma error callback puts the error type's name under error_type and turns
            // extraMap into a JSONObject, so each map entry becomes a key of the last argument to
            // b_2.a; the second argument is the fixed tutor_router marker.
            init(context) { type, extraMap ->
                val errorType = JSONObject()
                errorType.put("error_type", type.name)
                b_2.a(
                    "router", JSONObject().apply { put("tutor_router", "router_error") }, errorType, JSONObject(extraMap)
                )
            }
        }

        i.a(context)
        i.a(true)
        // The scheme is "snssdk" followed by the aid, so an aid of 1234 gives "snssdk1234"; the
        // object i.b returns is then given sslocal, http and https.
        i.b("snssdk" + (a_2.a(AppInfoService::class) as AppInfoService?)?.getAid()).a("sslocal", "http", "https")

        // 注册roma handler
        i.a(RomaRouteSchemeHandler())
        // 注册autotest handler,只有local包注册
        if ((a_2.a(AppInfoService::class) as AppInfoService?)?.isLocal() == true) {
            // Added only when isLocal() returns true; a missing AppInfoService counts as false, so
            // the interceptor is left out.
            i.a(AutoTestRouteInterceptor())
        }
        // 注册login拦截器
        i.a(LoginRouteInterceptor())
        // 注册自定义路由
        i.a(EnterFromInterceptor())

        // 注册hybrid路由
        i.a(HybridRouteHandler())

        // 注册LiveTutorSchemeHandler
        i.a(LiveTutorSchemeHandler())

        // 注册拍题 pop_tool 拦截器
        i.a(HybridPopInterceptor())

        //拍搜页
        i.a(QuestionSearchV2Interceptor())

        //整页搜索
        i.a(PageSearchV2Interceptor())

        //整页纠错
        i.a(PageCorrectV2Interceptor())

        //笔记本
        i.a(NoteBookV2Interceptor())

        //録图搜题
        i.a(PhotoSearchInterceptor())

        //意见反馈
        i.a(FeedbackRouteInterceptor())

        //学习历史
        i.a(StudyHistoryV2Interceptor())

        //路由日志上报与Toast
        i.a { type, intent, throwable ->
            if ((a_2.a(AppInfoService::class) as AppInfoService?)?.isApkDebuggable() == true) {
                // The toast shows only for a debuggable app, and a missing AppInfoService
                // suppresses it; the logging and reporting below run in every case.
                ToastManager.show("跳转路由错误")
            }
            ALog.e("SmartRouterHelper", "error_type:${type?.name}")

            try {
                // Any exception while building or passing the JSON is only printed and never
                // leaves the error callback. A null type name or a null throwable message is
                // passed to org.json's put as a null value, which leaves that key out, and a null
                // intent gives an empty route_intent.
                val error_type = JSONObject()
                error_type.put("error_type",type?.name)
                b_2.a(
                    "router",
                    JSONObject().apply { put("tutor_router", "router_error") },
                    error_type,
                    JSONObject().apply {
                        put("route_intent", intent?.toString() ?: "")
                        put("error_desc", if (throwable != null) throwable.message else "")
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        ALog.i("SmartRouterHelper", "SmartRouterHelper init")
    }

    companion object
}
