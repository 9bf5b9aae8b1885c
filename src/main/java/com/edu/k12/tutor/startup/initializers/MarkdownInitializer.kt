/*
 * Starts markdown rendering. It installs the logger and error logger on ApplicationProvider, calls
 * init on its instance, and switches content reuse on or off from the markdown settings. It then
 * schedules a main-thread coroutine that, three seconds later, initialises OneTeX if the engine is
 * not running yet and applies a settings-built OneTexConfiguration. MarkdownLogger mirrors every
 * call to ALog and adds APM events for selected tags, while MarkdownErrorListener reports each
 * parse failure through three channels.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.apm.ApmTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.settings.TutorMarkdownSettings
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.lego.init.model.PeriodicTaskSettings
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.services.apm.api.ApmReporter
import com.edu.ev.latex.android.MarkdownContentReuse
import com.edu.ev.latex.android.markdown.MarkdownAPM
import com.edu.onetex.OneTeXInitializer
import com.edu.onetex.latex.LaTeXEngine
import com.edu.onetex.latex.OneTexConfiguration
import com.valreria.business.markdown.api.ApplicationProvider
import com.valreria.business.markdown.api.host.ErrorLogger
import com.valreria.business.markdown.api.host.Logger2
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class MarkdownInitializer : PeriodicTaskSettings() {
    override fun run() {
        TaskObserver.instance.beginTask("MarkdownInitializer")
        ALog.i("IInitTask", "MarkdownInitializer")
        ALog.d("MarkdownInitializer", "=====MarkdownInitializer======")
        ApplicationProvider.setLogger(MarkdownLogger())
        ApplicationProvider.setErrorLogger(MarkdownErrorListener())
        // If instance() returns null, init is skipped without a log, though both loggers are
        // already set.
        ApplicationProvider.instance()?.init(
            AppContext.getApplication(),
            MarkdownConfigImpl()
        )

        val markdownSettings =
            SettingsManager.getSettings(TutorMarkdownSettings::class.java).getSettingsData()
        // Missing settings data or a missing flag both leave content reuse disabled.
        MarkdownContentReuse.setContentReuseEnabled(
            markdownSettings?.markdownContentReuseEnable ?: false
        )

        // The scope is created on the spot and tied to no lifecycle, and the body runs on the main
        // thread, so both the OneTeX init and setConfig block it briefly.
        CoroutineScope(Dispatchers.Main).launch {
            delay(3000)
            if (!LaTeXEngine.isInitialized()) {
                // runCatching keeps a failing OneTeX init from crashing the coroutine; the failure
                // is only logged, and the isInitialized check below then skips setConfig.
                runCatching {
                    OneTeXInitializer.init(AppContext.getApplication())
                }
                    .onFailure { ALog.e("MarkdownInitializer", it) }
            }
            markdownSettings?.also { settings ->
                ALog.d("MarkdownInitializer", "fixAlignLeft=${settings.fixAlignLeft}")
                ALog.d("MarkdownInitializer", "fontReplace=${settings.fontReplace}")
                // The config is applied whether the engine was started just above or earlier
                // elsewhere, but only when settings data exists.
                if (LaTeXEngine.isInitialized()) {
                    LaTeXEngine.setConfig(
                        OneTexConfiguration(
                            settings.commandReplacementMapping,
                            settings.commandRollbackMapping,
                            settings.fontBold,
                            settings.lowVersionCompat,
                            settings.fixAlignLeft,
                            settings.fontReplace,
                            settings.newSupportCommands,
                            settings.skipCommands,
                            settings.fixMhchemGreekAnr,
                        )
                    )
                }
            }
        }
        // Runs right after launch returns, so the delayed block is not inside this task's
        // begin/end span.
        TaskObserver.instance.endTask("MarkdownInitializer")
    }

    class MarkdownLogger : Logger2 {
        override fun v(tag: String, msg: String?) {
            ALog.v(tag, msg)
        }

        override fun d(tag: String, msg: String?) {
            ALog.d(tag, msg)
            // A message with this tag must be a plain integer string, because toInt throws on
            // anything else out of d.
            if (tag == "tex_icon_build" && msg != null) {
                MarkdownAPM.sceneReport(
                    "latex_load_consume",
                    mapOf(
                        "tex_icon_build_duration" to msg.toInt()
                    )
                )
            }
        }

        override fun i(tag: String, msg: String?) {
            ALog.i(tag, msg)
        }

        override fun w(tag: String, msg: String?) {
            ALog.w(tag, msg)
        }

        override fun w(tag: String, msg: String?, tr: Throwable?) {
            ALog.w(tag, msg, tr)
        }

        override fun w(tag: String, tr: Throwable?) {
            ALog.w(tag, tr)
        }

        /**
         * Apart from the md_parse tag, which is only logged, error_msg reads "tag:msg". Example:
         * tag "render" with a null msg gives "render:null". image_load goes to its own event, and
         * every other tag goes to markdown_internal_error.
         */
        override fun e(tag: String, msg: String?) {
            ALog.e(tag, msg)
            if (tag == "md_parse") {
                // markdown解析错误都上报了，这里不重复计算
            } else if (tag == "image_load") {
                val extra = JSONObject()
                extra.put("error_msg", "$tag:$msg")
                val appInfo = getService(AppInfoService::class)
                extra.put("did", appInfo?.getDeviceId())
                ApmTracker.reportEvent(
                    "rich_image_load_error",
                    extra,
                    null,
                    null
                )
            } else {
                val extra = JSONObject()
                extra.put("error_msg", "$tag:$msg")
                val appInfo = getService(AppInfoService::class)
                extra.put("did", appInfo?.getDeviceId())
                ApmTracker.reportEvent(
                    "markdown_internal_error",
                    extra,
                    null,
                    null
                )
            }
        }

        /**
         * Unlike the two-argument e, this reports every tag, md_parse included. The text has no
         * separator before "Throwable:". Example: tag "md_parse", msg "bad" and message "boom"
         * give "md_parse:badThrowable:boom".
         */
        override fun e(tag: String, msg: String?, tr: Throwable?) {
            ALog.e(tag, msg, tr)
            val extra = JSONObject()
            extra.put("error_msg", "$tag:${msg}Throwable:${tr?.message}")
            val appInfo = getService(AppInfoService::class)
            extra.put("did", appInfo?.getDeviceId())
            ApmTracker.reportEvent(
                "markdown_internal_error",
                extra,
                null,
                null
            )
        }
    }

    class MarkdownErrorListener : ErrorLogger {
        override fun logError(throwable: Throwable, markdownContent: String) {
            // The failure is reported three times: as an exception with the content, as a
            // parse_error event, and as a scene report.
            ApmReporter.reportException(throwable, markdownContent)

            val extra = JSONObject()
            extra.put("original_text", markdownContent)
            extra.put("error_msg", throwable.message)
            val appInfo = getService(AppInfoService::class)
            extra.put("did", appInfo?.getDeviceId())
            ApmTracker.reportEvent(
                "parse_error",
                extra,
                null,
                null
            )
            // The error_msg key here holds the markdown content, not the throwable's message.
            MarkdownAPM.sceneReport(
                "markdown_error",
                mapOf("error_msg" to markdownContent)
            )
        }
    }
}
