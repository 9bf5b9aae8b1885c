/*
 * Loads native libraries from copies staged in the app's files directory, with a loader supplied
 * by the caller as fallback. loadLibraries checks the enable gate and calls prepareLibraries to
 * mirror lib*.so files from /data/local/tmp/ve into filesDir/temp_ve_libs. It then loads each
 * library by the absolute path that findLibraryPath returns. The companion shares three fields:
 * hookEnabled, read from a JSON file in its init block; loadedLibs, the names already loaded; and
 * needsPrepare, which skips staging after one success. A missing staged copy or a load that throws
 * sends that library to the fallback.
 */
package com.ss.android.tecommonenvinitializer.hook

import android.content.Context
import com.SystemApiHooks
import com.ss.android.tecommonenvinitializer.MultiMediaEnvInitializer
import com.ss.android.tecommonenvinitializer.digest.Digests
import org.json.JSONObject
import java.io.File

/**
 * 用于加载外置的so库，代理 System.loadLibrary 调用，优先加载外部库
 * 内置的打包so作为兜底
 */
class ExternalLibManager {

    companion object Loader {
        /**
         * Null until readHookConfig finds its file, and loadLibraries treats null the same as
         * false.
         */
        var hookEnabled: Boolean? = null

        /**
         * A name is added only after a successful load on either path, so later calls skip it,
         * while failed names are retried next time.
         */
        private var loadedLibs: MutableList<String> = mutableListOf()

        /**
         * While initState is 1 the gate is config.enabled, otherwise it is hookEnabled. For
         * example, with initState 2 and no config file, hookEnabled is null and the whole list
         * goes to fallbackLoader. Synchronized so the check-then-add on loadedLibs is not
         * interleaved across threads.
         */
        @JvmStatic
        @Synchronized
        fun loadLibraries(libs: List<String>, fallbackLoader: (List<String>)->Boolean):Boolean {
            // 初始化中时以配置为准，否则以hook配置文件为准
            if (if (MultiMediaEnvInitializer.initState == 1) !MultiMediaEnvInitializer.config.enabled
                else (hookEnabled == null || hookEnabled == false)) {
                return fallbackLoader(libs)
            }

            // 拷贝外置库到应用目录
            if (!prepareLibraries()) {
                // A staging failure hands the whole list to the fallback without recording any
                // name in loadedLibs.
                SystemApiHooks.logError("LoadLibraryExternal", "prepareLibraries failed, fallback to default loader")
                // 兜底，使用内置库替代
                return fallbackLoader(libs)
            }

            for (lib in libs) {
                if (!loadedLibs.contains(lib)) {
                    val libPath: String? = findLibraryPath(MultiMediaEnvInitializer.getAppContext(), lib)
                    var isLoaded: Boolean
                    if (libPath.isNullOrBlank()) {
                        // 使用默认的 System.loadLibrary(lib)，用内置so替代
                        isLoaded = fallbackLoader(listOf(lib)); 
                    } else {
                        // UnsatisfiedLinkError is a Throwable, so a failed System.load is caught
                        // here and only this lib falls back.
                        try {
                            // 使用外部or内部so库
                            System.load(libPath); 
                            isLoaded = true
                        } catch (e: Throwable) {
                            SystemApiHooks.logError("LoadLibraryExternal", "Failed to load $lib from $libPath, reason: ${e.message}")
                            SystemApiHooks.logError("LoadLibraryExternal", "Fatal error, fallback to default loader $lib, this may cause crash. 使用内置 so 可能存在符号未对齐")
                            // 兜底，使用内置库替代
                            isLoaded = fallbackLoader(listOf(lib))
                        }
                    }
                    // Returns at the first failure: earlier libs stay loaded and recorded, and
                    // later ones are not attempted.
                    if (!isLoaded) {
                        SystemApiHooks.logError("LoadLibraryExternal", "Failed to load $lib")
                        return false
                    } else {
                        loadedLibs.add(lib)
                    }
                }
            }
            return true
        }

        /**
         * Deletes staged lib*.so files that the external directory lacks, then copies external
         * ones that are new or fail the SHA-256 match. Any false return leaves needsPrepare set,
         * so the next call retries.
         */
        fun prepareLibraries(): Boolean {
            if (!needsPrepare) return true
            val context = MultiMediaEnvInitializer.getAppContext()
            if (context == null) {
                SystemApiHooks.logError("LoadLibraryExternal", "prepareLibraries failed: Context is null")
                return false
            }
            try {
                // 1. 设置目录
                val internalDir = File(context.filesDir, "temp_ve_libs")
                // If this directory is missing, externalLibs is null: every staged lib is deleted,
                // nothing is copied, and preparation still succeeds.
                val externalDir = File("/data/local/tmp/ve") 
                if (!internalDir.exists() && !internalDir.mkdirs()) {
                    SystemApiHooks.logError("LoadLibraryExternal", "Failed to create internal directory: ${internalDir.absolutePath}")
                    return false
                }
                val internalLibs = try {
                    // 筛选lib开头的.so文件
                    internalDir.listFiles()?.filter { it.isFile && it.name.startsWith("lib") && it.name.endsWith(".so")}
                } catch (e: Exception) {
                    SystemApiHooks.logError("LoadLibraryExternal", "Failed to list internal libs, ${e.message}")
                    null
                }
                val externalLibs = try {
                    if (externalDir.exists() && externalDir.isDirectory) {
                        // 筛选lib开头的.so文件
                        externalDir.listFiles()?.filter { it.isFile && it.name.startsWith("lib") && it.name.endsWith(".so")}
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    SystemApiHooks.logError("LoadLibraryExternal", "Failed to list external libs, ${e.message}")
                    null
                }

                // 删除内置中有的，外部没有的内置so
                if (internalLibs != null) {
                    for (internalLib in internalLibs) {
                        try {
                            // Files are matched by name only, and their contents are compared in
                            // the copy loop.
                            val stillExistsInExternal = externalLibs?.any { it.name == internalLib.name } ?: false
                            if (!stillExistsInExternal) {
                                internalLib.delete()
                            }
                        } catch (e: Exception) {
                            SystemApiHooks.logError(
                                "LoadLibraryExternal",
                                "Exception while processing internal lib for deletion: ${internalLib.name}, ${e.message}"
                            )
                        }
                    }
                }

                // 使用增量拷贝
                if (externalLibs != null) {
                    for (externalLib in externalLibs) {
                        try {
                        // 1、文件存在，比对哈希
                            val internalLib = internalLibs?.find { it.name == externalLib.name }
                            // With internalLibs null there is nothing to compare, so each external
                            // file is copied.
                            if (internalLib != null) {
                                val filesMatch = Digests.digester.filesMatch(internalLib.absolutePath, externalLib.absolutePath, "SHA-256")
                                if (filesMatch) {
                                    continue
                                }
                            }
                            // 2、文件不存在或哈希值不一致，拷贝
                            val targetLibFile = File(internalDir.absolutePath, externalLib.name)
                            externalLib.copyTo(targetLibFile, overwrite = true)
                        } catch (e: Exception) {
                            SystemApiHooks.logError("LoadLibraryExternal", "IOException while copying ${externalLib.name} with ${e.message}")
                            return false // 拷贝失败
                        }
                    }
                }

                // 3. 更新状态
                needsPrepare = false // 标记已完成准备
                return true
            } catch (e: Throwable) {
                SystemApiHooks.logErrorWithThrowable("LoadLibraryExternal", "Unexpected error during prepareLibraries", e)
                return false
            }
        }

        fun findLibraryPath(context: Context?, libName: String): String? {
            // A blank name or null context gives null, which loadLibraries treats as having no
            // staged copy.
            if (libName.isBlank() || context == null) {
                SystemApiHooks.logError("LoadLibraryExternal", "Invalid libName: cannot be blank")
                return null
            }
            // For example, foo maps to filesDir/temp_ve_libs/libfoo.so, and that path is returned
            // only if the file exists.
            val fullName = "lib${libName}.so" // 添加lib前缀
            val internalDir = File(context.filesDir, "temp_ve_libs")
            val libPath = File(internalDir, fullName).absolutePath
            val libPathFile = File(libPath)
            // 先查找内部so
            if (!libPathFile.exists()) {
                return null
            }
            return libPath
        }

        /**
         * Sets hookEnabled from the enable key of loadso_hook.json. A missing or unreadable key
         * gives false, and a missing file leaves hookEnabled unchanged. Read and JSON parse errors
         * propagate to the caller.
         */
        fun readHookConfig() {
            val hookConfigPath = "/data/local/tmp/ve"
            val hookFile = File("$hookConfigPath/loadso_hook.json")
            if (hookFile.exists()) {
                val hookFileStr = hookFile.readText()
                val jsonObject = JSONObject(hookFileStr)
                hookEnabled = try {
                    jsonObject.getBoolean("enable")
                } catch (e: Exception) {
                    false
                }
            }
        }

        @Volatile
        private var needsPrepare: Boolean = true // 是否需要执行prepareLibraries

        /**
         * Reads the config on first use of the companion, and errors are logged and leave
         * hookEnabled null.
         */
        init {
            // 首次初始化时读取hook配置
            try {
                readHookConfig()
            } catch (e: Exception) {
                SystemApiHooks.logError("LoadLibraryExternal", "Failed to read hook config, ${e.message}")
            }
        }
    }

}
