/*
 * When the object is first used, it builds a list of native library names to hook. That list
 * starts from a built-in set, is edited by an optional JSON file on the device, and then has the
 * protected libraries removed. Each hookLibraries call goes to HookController, which passes the
 * names not yet hooked to VEHook.hook through reflection and records them in hookedLibs.
 * loadConfig runs in init, so the list is settled before the first hook request.
 */
package com.ss.android.tecommonenvinitializer.hook

import com.SystemApiHooks
import java.io.File
import org.json.JSONObject

object VEHookLoader {
    private val controller = HookController
    /**
     * This stays true on every path of loadConfig. A config with disable set to true returns
     * before pendingLibs is filled, so later requests find nothing to hook.
     */
    private var enabled: Boolean = true
    private var pendingLibs: MutableList<String> = mutableListOf()
    /**
     * These names were already passed to VEHook.hook. doHook skips them, so repeated requests hook
     * each library at most once.
     */
    private var hookedLibs: MutableList<String> = mutableListOf()

    /**
     * These are removed from pendingLibs after config merging, so even extra_libs cannot bring
     * them back.
     */
    private val PROTECTED_LIBS = listOf(
        "libc++_shared.so",
        "libttboringssl.so",
        "libttcrypto.so"
    )

    init {
        controller.loadConfig()
    }

    @JvmStatic
    fun hookLibraries(libs: Array<String>) {
        controller.requestHook(libs)
    }

    private object HookController {
        fun requestHook(libs: Array<String>) {
            if (!enabled) return
            // This hooks a snapshot of pendingLibs as loadConfig left it. Without a config file
            // pendingLibs stays empty and doHook returns at once.
            val currentPending = pendingLibs.toTypedArray()
            doHook(currentPending)
        }

        private fun doHook(libs: Array<String>) {
            try {
                val toHook = libs.filter { it !in hookedLibs }
                if (toHook.isEmpty()) return

                val clazz = Class.forName("com.ss.android.VEHook")
                if (clazz == null) {
                    SystemApiHooks.logError("VEHook", "VEHook class not found")
                    return
                }
                val method = clazz.getMethod("hook", Array<String>::class.java, Int::class.java)
                if (method == null) {
                    SystemApiHooks.logError("VEHook", "VEHook.hook method not found")
                    return
                }
                method.invoke(clazz, toHook.toTypedArray(), 0)
                // Names are recorded only after invoke returns. If it throws, the catch prints the
                // trace and the names can be tried again on the next request.
                hookedLibs.addAll(toHook)
                SystemApiHooks.logError("VEHook", "VEHook hook success")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun loadConfig() {
            val filterLibs = mutableListOf(
                "libNLEPresetJni.so",
                "libNLEMediaPublicJni.so",
                "libNLEMediaJni.so",
                "libNLETemplateModelJni.so",
                "libnlepresetJni.so",
                "libttvesdk.so",
                "libeffect.so",
                "libgaia_lib.so",
                "libAGFX.so"
            )
            // Without this file pendingLibs stays empty. Malformed JSON makes JSONObject throw out
            // of the object's initializer.
            val configFile = File("/data/local/tmp/ve/conf_hook.json")
            if (configFile.exists()) {
                val jsonString = configFile.readText()
                val jsonObject = JSONObject(jsonString)
                if (jsonObject.has("disable") && jsonObject.getBoolean("disable")) {
                    return
                }
                enabled = true
                if (jsonObject.has("exclude_libs")) {
                    val excludeArray = jsonObject.getJSONArray("exclude_libs")
                    for (i in 0 until excludeArray.length()) {
                        val libraryName = excludeArray.getString(i)
                        // Only names shaped like lib*.so count. For example, "libeffect.so" is
                        // dropped from the list, while "effect" is ignored.
                        if (libraryName.isNotEmpty() && libraryName.startsWith("lib") && libraryName.endsWith(".so")) {
                            filterLibs.remove(libraryName)
                        }
                    }
                }
                if (jsonObject.has("extra_libs")) {
                    val extraArray = jsonObject.getJSONArray("extra_libs")
                    for (i in 0 until extraArray.length()) {
                        val libraryName = extraArray.getString(i)
                        if (libraryName.isNotEmpty() && libraryName.startsWith("lib") && libraryName.endsWith(".so")) {
                            filterLibs.add(libraryName)
                        }
                    }
                }
                // toSet drops duplicates, such as an extra_libs entry already in the built-in
                // list, and keeps the first-seen order.
                pendingLibs = filterLibs.toSet().toMutableList()
                pendingLibs.removeAll(PROTECTED_LIBS)
            }
        }
    }
}
