package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

/**
 * Jato优化配置类型定义
 */
data class JatoConfigData(
    @SerializedName("enable")
    val enable: Boolean = false,

    @SerializedName("enable_suppress_gc")
    val enableSuppressGC: Boolean = true,

    @SerializedName("block_gc_duration")
    val blockGcDuration: Long = 2000, // 2000 gc不回收

    @SerializedName("optimize_class_verify")
    val optimizeClassVerify: Boolean = true,

    @SerializedName("jni_call_acceleration")
    val jniCallAcceleration: Boolean = true,

    @SerializedName("dex_baseline_profile")
    val dexBaselineProfile: Boolean = true,

    /**
     * 是否加速JNI调用
     */
    @SerializedName("accelerate_jni_call")
    val accelerateJNICalls: Boolean = true,

    /**
     * 是否优化虚拟机锁
     */
    @SerializedName("optimize_vm_lock")
    val optimizeVMLocks: Boolean = true,

    /**
     * 是否移除Poison方法
     */
    @SerializedName("remove_poison_method")
    val removePoisonMethod: Boolean = true,

    /**
     * 是否移除GetCalling方法
     */
    @SerializedName("remove_get_calling_method")
    val removeGetCallingMethod: Boolean = false,

    /**
     * 是否移除文件存在方法
     */
    @SerializedName("remove_file_exist_method")
    val removeFileExistMethod: Boolean = true,

    /**
     * 是否扩展资源缓存容量
     */
    @SerializedName("resource_cache_expansion")
    val resourceCacheCapacityExpansion: Boolean = true,

    /**
     * 是否移除隐藏API功能
     */
    @SerializedName("remove_hidden_api_function")
    val removeHiddenApiFunction: Boolean = true,

    /**
     * 是否禁止JIT编译
     */
    @SerializedName("suppress_jit_compilation")
    val suppressJITCompilation: Boolean = true,

    /**
     * 是否移除本地日志
     */
    @SerializedName("remove_native_log")
    val removeNativeLogs: Boolean = true,

    /**
     * 是否优化弱引用的GC
     */
    @SerializedName("optimize_gc_for_week_references")
    val optimizeGCForWeakReferences: Boolean = true,

    /**
     * 是否扩展堆内存
     */
    @SerializedName("expand_heap_memory")
    val expandHeapMemory: Boolean = true,

    /**
     * 是否优化框架性能锁
     */
    @SerializedName("optimize_frame_work_perf_lock")
    val optimizeFrameworkPerfLock: Boolean = true,

    /**
     * boost hint bliss加速
     */
    @SerializedName("boost_duration")
    val boostDuration: Long = 50000,

    @SerializedName("boost_duration_list")
    val boostDurationList: Long = 2000,


    @SerializedName("boost_duration_pager")
    val boostDurationPager: Long = 2000,


    // 大对象分配优化
    @SerializedName("opt_large_obj")
    val optLargeObj: Boolean = false,

    // 任务调度优化
    @SerializedName("opt_scheduler")
    val optScheduler: Boolean = false,

    // gles渲染优化
    @SerializedName("opt_gles")
    val optGLES: Boolean = false,

    // render线程优化
    @SerializedName("opt_renderThread")
    val optRenderThread: Boolean = false,

    // 成炼预lancher bullet
    @SerializedName("study_pre_bullet")
    val studyPreBullet: Boolean = true,

    // 网络请求优化
    @SerializedName("network_opt")
    val networkOpt: Boolean = false,

    // lottie动画优化
    @SerializedName("lottie_opt")
    val lottieOpt: Boolean = false,

    // TT webview关闭优化
    @SerializedName("disable_ttwebview")
    val disableTTWebView: Boolean = false,
)
