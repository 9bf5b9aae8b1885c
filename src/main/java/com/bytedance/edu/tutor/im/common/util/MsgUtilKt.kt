/*
 * Extension helpers that add request parameters to a string map and run a task on the IO
 * dispatcher with its result handed back on the main dispatcher.
 */
package com.bytedance.edu.tutor.im.common.util

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.frameworks.apm.trace.MethodCollector
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.message.ai_tutor_im.message.kotlin.Intention
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Writes the app version code under "a:version_code". It writes "0" when the service lookup gives
 * null.
 */
fun MutableMap<String, String>.addVersionCodeParam() {
    MethodCollector.i(5602);
    val service = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class) as AppInfoService?;
    this["a:version_code"] = (service?.getVersionCode() ?: 0).toString();
    MethodCollector.o(5602);
}

/**
 * Sets "a:intend" only for the middle-school and primary-school QA scenes. For any other scene, or
 * when bizParams is null, the map is left untouched, and any existing value stays.
 */
fun MutableMap<String, String>.addIntentParam(viewModel: BaseIMViewModel) {
    MethodCollector.i(5689);
    if (viewModel.bizParams?.bizScenes == BizScenes.MiddleSchoolQA.value.toLong()) {
        this["a:intend"] = Intention.MiddleSchoolQA.value.toString();
    } else {
        if (viewModel.bizParams?.bizScenes == BizScenes.PrimarySchoolQA.value.toLong()) {
            this["a:intend"] = Intention.PrimarySchoolQA.value.toString();
        }
    }
    MethodCollector.o(5689);
}

// Runs io on the IO dispatcher, then hands a non-null result to main on the main thread.
fun <T> CoroutineScope.handleIMDAO(io: suspend () -> T, main: (T) -> Unit) {
    MethodCollector.i(5736);
    safeLaunch(Dispatchers.IO) {
        val result = io()
        withContext(Dispatchers.Main) {
            if (result != null) {
                main(result)
            }
        }
    }
    MethodCollector.o(5736);
}
