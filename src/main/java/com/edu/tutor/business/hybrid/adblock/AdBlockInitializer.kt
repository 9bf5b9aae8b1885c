/*
 * Turns on ad blocking in the web kernel when the remote switch allows it, then fetches a rule
 * file and passes it to the kernel. initAdBlock first enables the kernel feature if it is off. Two
 * shared flags keep it from starting a second fetch while one is pending or after rules were
 * applied. initInProgress is set before the fetch and cleared when the fetch fails, the path or
 * file is missing, or the kernel reports back. adBlockEnabled stores the kernel's result. The file
 * check and MD5 hashing run on a background task.
 */
package com.edu.tutor.business.hybrid.adblock

import bolts.Task
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.ies.bullet.kit.resourceloader.i
import com.bytedance.ies.bullet.service.base.ba
import com.bytedance.ies.bullet.service.base.resourceloader.config.j
import com.bytedance.lynx.webview.TTWebSdk
import com.edu.tutor.business.hybrid.utils.Md5Utils
import com.edu.tutor.middleware.hybrid.adblock.TutorHybridConfig
import java.io.File

object AdBlockInitializer {

    @JvmField
    var adBlockEnabled = false // rust 规则是否已设置成功

    @JvmField
    var initInProgress = false // 是否正在处理 adBlock

    fun initAdBlock() {
        val isAdBlockEnabled = TutorHybridConfig.adBlockSwitch
        TutorLogger.debug("TUTOR_HYBRID_TAG", "initAdBlock state=$isAdBlockEnabled")
        if (!isAdBlockEnabled) {
            return
        }

        // 内核未开启 adblock 时先开启
        if (!TTWebSdk.isAdblockEnable()) {
            TTWebSdk.setAdblockEnable(
                TutorHybridConfig.adBlockSwitch,
                ::onAdblockSwitchChanged
            )
        }

        TutorLogger.debug(
            "TUTOR_HYBRID_TAG",
            "initAdBlock isAdBlockEnable == $adBlockEnabled isDoingInitAdBlock=$initInProgress"
        )
        // If rules were already applied or a fetch is pending, the call stops here. A false kernel
        // result leaves both flags false, so the next call starts a new fetch.
        if (adBlockEnabled || initInProgress) {
            return
        }

        // The flag is set before the request is issued, so a call that arrives in the meantime
        // returns at the check above.
        initInProgress = true
        // The request uses the object built below. RustRulesLoader takes the resulting resource,
        // and RustRulesErrorHandler takes a Throwable and clears the in-progress flag.
        i.a().a(
            "",
            j().apply {
                c("adblock")
                d("ttwebview_block_rust_rules.txt")
                m = false
                l = false
                f = 1
            }, RustRulesLoader, RustRulesErrorHandler
        )
    }

    private fun onAdblockSwitchChanged(enabled: Boolean) {
    }

    private object RustRulesErrorHandler : Function1<Throwable, Unit> {
        override fun invoke(error: Throwable): Unit {
            onRustRulesError(error)
        }

        private fun onRustRulesError(error: Throwable) {
            initInProgress = false
            TutorLogger.debug("TUTOR_HYBRID_TAG", "setRustRulesPath file failed:$error")
        }
    }

    private object RustRulesLoader : Function1<ba, Unit> {
        override fun invoke(resourceInfo: ba): Unit {
            loadRustRules(resourceInfo)
        }

        fun loadRustRules(resourceInfo: ba) {
            // The file check and the hashing run off the calling thread.
            Task.callInBackground {
                setRustRules(resourceInfo)
            }
        }

        private fun setRustRules(resourceInfo: ba): Any? {
            // With no local path there is nothing to apply. Clearing the flag lets a later
            // initAdBlock call retry.
            val filePath = resourceInfo.d ?: kotlin.run {
                initInProgress = false
                return Unit
            }
            val file = File(filePath)
            return if (file.exists()) {
                TutorLogger.debug(
                    "TUTOR_HYBRID_TAG", "in thread ${Thread.currentThread()
                        .name} to setRustRulesPath file filePath $filePath, md5 ${
                        Md5Utils.getMd5(file)
                    }"
                )

                // The kernel gets the path and its MD5 in matching single-element arrays, and
                // onRustRulesSet receives the outcome.
                TTWebSdk.setRustRulesPath(
                    arrayOf(filePath),
                    arrayOf(Md5Utils.getMd5(file)),
                    this::onRustRulesSet
                )
            } else {
                TutorLogger.debug("TUTOR_HYBRID_TAG", "no has file")
                initInProgress = false
                Unit
            }
        }

        private fun onRustRulesSet(res: Boolean) {
            TutorLogger.debug(
                "TUTOR_HYBRID_TAG",
                "setRustRulesPath result = $res, isAdBlockEnable = ${TTWebSdk.isAdblockEnable()}"
            )
            adBlockEnabled = res
            initInProgress = false
        }
    }
}
