package com.bytedance.edu.tab.lesson.aihome

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.rpc.RpcService
import com.bytedance.rpc.annotation.f
import com.bytedance.rpc.annotation.h
import com.bytedance.rpc.annotation.j
import com.bytedance.rpc.serialize.SerializeType
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.live_tutor.kotlin.GetAiLessonCourseHomeRequest
import hippo.api.ai_tutor.live_tutor.kotlin.GetAiLessonCourseHomeResponse
import kotlinx.coroutines.launch

/**
 * The premium courses page's data: the course home (main banner and sub banners), loaded once.
 */
class BrisaBexExcellentViewModel : ViewModel() {
    private interface CourseHomeApi {
        @f(a = "\$POST /hippo/ai_tutor/v1/ai_lesson/course_home")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getCourseHome(request: GetAiLessonCourseHomeRequest): GetAiLessonCourseHomeResponse
    }

    private val mutableCourseHome = MutableLiveData<GetAiLessonCourseHomeResponse?>()
    val courseHome: LiveData<GetAiLessonCourseHomeResponse?> = mutableCourseHome
    private var loadStarted = false

    fun ensureLoaded() {
        if (loadStarted) return
        loadStarted = true
        viewModelScope.launch {
            runCatching { RpcService.getProxy(CourseHomeApi::class.java).getCourseHome(GetAiLessonCourseHomeRequest()) }
                .onSuccess { mutableCourseHome.value = it }
                .onFailure {
                    // A failed load may be tried again by the next ensureLoaded.
                    loadStarted = false
                    ALog.e("BrisaBexExcellentViewModel", "course home load failed", it)
                }
        }
    }
}
