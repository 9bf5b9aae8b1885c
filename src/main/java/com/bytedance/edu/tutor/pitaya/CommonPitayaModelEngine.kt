/*
 * Resolves a Pitaya package for a business name into a list of model file paths, downloading the
 * package at most once if it is absent. processModel starts with queryPackage2. A query that fails
 * with not-found or not-ready calls downloadPackage2. A successful download queries again with
 * doFromDownload set to true, so a second miss ends in failure instead of looping. Every branch
 * that finishes ends in one callback call: true with the model paths, or false with null.
 */
package com.bytedance.edu.tutor.pitaya

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.pitaya.api.PTYPackageCallback
import com.bytedance.pitaya.api.bean.PTYError
import com.bytedance.pitaya.api.bean.PTYErrorCode
import com.bytedance.pitaya.api.bean.PTYPackageInfo
import com.ss.android.agilelogger.ALog
import servicelocator.ServiceLocator

/**
 * businessName is the key passed to both the query and the download, so both always refer to the
 * same package.
 */
class CommonPitayaModelEngine(private val businessName: String) {
    companion object {
        /**
         * Looked up lazily on first use and shared by all instances; it may be null, and here it
         * only feeds the log line in processModel.
         */
        val appInfoService: AppInfoService? by lazy { ServiceLocator.get(AppInfoService::class) }

        val modelName: String = "model_document_scanner"
    }

    fun processModel(callback: (Boolean, List<String>?) -> Unit) {
        ALog.i("CommonPitayaModelEngine", "do process appid: ${appInfoService?.getAid()}")
        // Passing false allows one download attempt if the first query finds no package.
        queryPackage2(callback, false)
    }

    fun queryPackage2(
        callback: (Boolean, List<String>?) -> Unit,
        doFromDownload: Boolean
    ) {
        // Captured before the asynchronous call so the logged cost covers the full round trip to
        // onResult.
        val startTime = System.currentTimeMillis()
        PitayaManager.core.queryPackage(businessName,
            object : PTYPackageCallback {
                override fun onResult(
                    state: Boolean,
                    error: PTYError?,
                    packageInfo: PTYPackageInfo?
                ) {
                    ALog.i("CommonPitayaModelEngine", "query package cost: ${System.currentTimeMillis() - startTime}ms")
                    if (state) {
                        // 算法包已存在，直接加载算法包
                        ALog.i(
                            "CommonPitayaModelEngine",
                            "query package success, try run task. model list:" + packageInfo?.models?.toTypedArray()
                                ?.contentToString())
                        // A model without originModelPath becomes an empty entry, so the list
                        // keeps one entry per model; if packageInfo or its models is null, the
                        // callback still gets true but with a null list.
                        val models =
                            packageInfo?.models?.map { it.originModelPath ?: "" }
                        callback.invoke(true, models)
                    } else if ((error?.code == PTYErrorCode.PACKAGE_NOT_FOUND.getCode() ||
                                error?.code == PTYErrorCode.PACKAGE_NOT_READY.getCode()) && !doFromDownload) {
                        // 算法包不存在，尝试下载
                        ALog.i(
                            "CommonPitayaModelEngine",
                            "query package error: $error, try download."
                        )
                        // Only not-found or not-ready on a first query reach here. Any other
                        // error, or the same errors after a download, go to the failure branch
                        // below.
                        downloadPackage2(callback)
                    } else {
                        // 出错
                        ALog.i("CommonPitayaModelEngine", "query package error: $error.")
                        callback.invoke(false, null)
                    }
                }
            })
    }

    fun downloadPackage2(callback: (Boolean, List<String>?) -> Unit) {
        val startTime = System.currentTimeMillis()
        ALog.i("CommonPitayaModelEngine", "do download package")
        PitayaManager.core.downloadPackage(businessName,
            object : PTYPackageCallback {
                override fun onResult(
                    state: Boolean,
                    error: PTYError?,
                    packageInfo: PTYPackageInfo?
                ) {
                    ALog.i("CommonPitayaModelEngine", "download package cost: ${System.currentTimeMillis() - startTime}ms")
                    if (state) {
                        // 下载成功，尝试再次执行
                        ALog.i(
                            "CommonPitayaModelEngine",
                            "download package success, try reprocess. packageInfo: $packageInfo."
                        )
                        // Re-querying with doFromDownload true means a package still missing after
                        // download ends with false rather than another download.
                        queryPackage2(callback, true)
                    } else {
                        // 下载失败
                        ALog.i("CommonPitayaModelEngine", "download package error: $error.")
                        callback.invoke(false, null)
                    }
                }

            })
    }
}
