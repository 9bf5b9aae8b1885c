/*
 * Records monitoring data for AnnieX containers, keyed by containerId. Each reporter captures its
 * arguments in the constructor and does its work only when invoked as a () -> Unit. The work is
 * writing timestamps through getTiming, spans between two named timestamps through getMetrics,
 * fields into ContainerDataRecorder, and salamander string fields through SLMonitorCompat. Order
 * matters: a span such as "schema_convert" needs its start key (written by ContainerStartReporter)
 * before its end key (SchemaConvertReporter). The shared templateStates map gets a fresh
 * TemplateStateListener from ContainerStartReporter, and most later reporters update it only if an
 * entry exists.
 */
package com.bytedance.android.anniex.monitor

import android.view.View
import com.bytedance.android.anniex.monitor.salamander.SLMonitorCompat
import com.bytedance.android.anniex.scene.core.SceneContainerManager
import com.bytedance.android.monitorV2.entity.UnifyErrorDomain
import com.bytedance.ies.bullet.base.core.common.Components
import com.bytedance.ies.bullet.core.common.Scenes
import com.bytedance.ies.bullet.service.base.MonitorService
import com.bytedance.ies.bullet.service.base.impl.ButtonClickEvent
import com.bytedance.ies.bullet.service.monitor.AbsBulletMonitorCallback
import com.bytedance.ies.bullet.service.monitor.ContainerDataRecorder
import com.bytedance.ies.bullet.service.monitor.ImageSpecBuilder
import com.bytedance.ies.bullet.service.monitor.error.ContainerErrorReporter
import com.bytedance.ies.bullet.service.monitor.standard.ContainerStandardMonitor
import com.bytedance.salamander.anniex.AccessLayerStringField
import com.bytedance.salamander.anniex.AppContextHolder
import com.zenlafen.tasm.LynxView
import com.zenlafen.tasm.base.TraceEvent

// AnnieX 监控埋点。
// 各 *Reporter 在容器生命周期节点记录阶段耗时、通用字段、模板状态,
// 并通过 SLMonitorCompat 采集 salamander 字段。
object AnnieXMonitor {

    /**
     * Amount added to the container's stage counter by LynxFirstScreenReporter once first-screen
     * timing is recorded.
     */
    private const val STAGE_OF_TEMPLATE_SUCCESS = 2

    // Reporter: 页面容器的 view 类型与客户端组件打点。
    private class PageViewTypeReporter(
        private val containerId: String,
        private val viewType: String
    ) : () -> Unit {
        /**
         * Invoking the reporter runs the whole report using only the values captured at
         * construction.
         */
        override fun invoke() = reportPageViewType()

        /**
         * Stateless, so a single object is reused; SLMonitorCompat calls it with the holder that
         * receives the ClientComponent field.
         */
        private object ActivityComponentCollector : (AppContextHolder) -> Unit {
            override fun invoke(accessLayerHolder: AppContextHolder) {
                accessLayerHolder.put(
                    AccessLayerStringField.ClientComponent,
                    Components.Activity.tag
                )
            }
        }

        private object DialogFragmentComponentCollector : (AppContextHolder) -> Unit {
            override fun invoke(accessLayerHolder: AppContextHolder) {
                accessLayerHolder.put(
                    AccessLayerStringField.ClientComponent,
                    Components.DialogFragment.tag
                )
            }
        }

        /**
         * Only two view types produce component fields: AnnieXPage maps to Activity and LitePage
         * to DialogFragment. Any other viewType still records annie_view_type but no view_type or
         * client_component.
         */
        private fun reportPageViewType() {
            ContainerDataRecorder.putString(containerId, "annie_view_type", viewType)
            if (viewType == Scenes.AnnieXPage.tag) {
                ContainerDataRecorder.put(containerId, "view_type", "page")
                ContainerDataRecorder.put(containerId, "client_component", Components.Activity.tag)
                // The same component tag goes to ContainerDataRecorder, SceneContainerManager and
                // the salamander field, so all three agree for this container.
                SceneContainerManager.instance().setClientComponent(containerId, Components.Activity.tag)
                SLMonitorCompat.collectContainerBaseStringField(containerId, ActivityComponentCollector)
            } else if (viewType == Scenes.LitePage.tag) {
                ContainerDataRecorder.put(containerId, "view_type", "page")
                ContainerDataRecorder.put(containerId, "client_component", Components.DialogFragment.tag)
                SceneContainerManager.instance().setClientComponent(containerId, Components.DialogFragment.tag)
                SLMonitorCompat.collectContainerBaseStringField(containerId, DialogFragmentComponentCollector)
            }
        }
    }

    // Reporter: 执行容器初始化失败打点。
    internal class ContainerInitFailReporter(
        private val containerId: String,
        private val sceneType: String,
        private val stage: AbsBulletMonitorCallback.ErrStage,
        private val message: String
    ) : () -> Unit {
        override fun invoke() = reportInitFail()

        private fun reportInitFail() {
            // A new listener is built rather than updating the existing entry, so any earlier
            // state for this container is dropped when it is stored below.
            val stateListener = TemplateStateListener().apply {
                updateStatus("fail")
                errorDomain = UnifyErrorDomain.AnnieXUnifyErrorDomainContainerInit.getErrorDomain()
                updateStage(stageName(stage))
                updateErrorMessage(message)
            }
            // Stored before reportFail runs, so the map already holds the failed state when
            // reportFail is called.
            templateStates[containerId] = stateListener
            reportFail(sceneType, containerId)
        }
    }

    // Reporter: 执行首屏（firstScreen）耗时埋点。
    internal class LynxFirstScreenReporter(
        private val containerId: String,
        private val timestamp: Long
    ) : () -> Unit {
        override fun invoke() = reportFirstScreen()

        private fun reportFirstScreen() {
            // Called before any timing is written for this report.
            TraceEvent.a()
            val timingUpdater = getTiming(TIMING_CATEGORY, containerId)
            timingUpdater.record("lynx_first_screen", timestamp)
            val metricUpdater = getMetrics(METRIC_CATEGORY, containerId)
            // lynx_render spans render_template_start to lynx_first_screen, so it depends on
            // render_template_start having been recorded for the same container earlier.
            metricUpdater.record(
                "lynx_render",
                timingUpdater.duration("render_template_start", "lynx_first_screen")
            )
            // first_screen starts at containerInitTime from ContainerInitTimeReporter; e.g. init
            // at 1000 and first screen at 1800 give the span 1000 to 1800.
            metricUpdater.record(
                "first_screen",
                timingUpdater.duration("containerInitTime", "lynx_first_screen")
            )
            // The updated count returned by addAndGet is not used here.
            getStageCounter(containerId).addAndGet(STAGE_OF_TEMPLATE_SUCCESS)
            // Runs last, after both metrics and the stage counter have been updated.
            finishContainer(containerId)
        }
    }

    // Reporter: 执行 jsbRegisterStart 打点。
    internal class JsbRegisterStartReporter(
        private val containerId: String,
        private val timestamp: Long
    ) : () -> Unit {
        override fun invoke() = reportJsbRegisterStart()

        private fun reportJsbRegisterStart() {
            // Only stores the start point; the jsb_register span is computed later by
            // JsbRegisterEndReporter.
            getTiming(TIMING_CATEGORY, containerId).record("jsb_register_start", timestamp)
        }
    }

    // Reporter: 执行 jsbRegisterEnd 耗时埋点。
    internal class JsbRegisterEndReporter(
        private val containerId: String,
        private val timestamp: Long
    ) : () -> Unit {
        override fun invoke() = reportJsbRegisterEnd()

        private fun reportJsbRegisterEnd() {
            val timingUpdater = getTiming(TIMING_CATEGORY, containerId).also {
                // Writes the end key with overwrite instead of record, unlike the other timing
                // keys in this object.
                it.overwrite("jsb_register_end", timestamp)
            }
            val metricUpdater = getMetrics(METRIC_CATEGORY, containerId)
            // jsb_register needs jsb_register_start from JsbRegisterStartReporter to already exist
            // for this container.
            metricUpdater.record(
                "jsb_register",
                timingUpdater.duration("jsb_register_start", "jsb_register_end")
            )
        }
    }

    // Reporter: 执行 prepareComponentStart 打点(容器初始化起点)。
    private class ContainerInitTimeReporter(
        private val containerId: String,
        private val timestamp: Long
    ) : () -> Unit {
        override fun invoke() = reportContainerInitTime()

        private fun reportContainerInitTime() {
            // One timestamp is stored under two keys: containerInitTime starts the first_screen
            // span, and prepare_component_start starts the create_lynxview span.
            getTiming(TIMING_CATEGORY, containerId).also {
                it.record("containerInitTime", timestamp)
                it.record("prepare_component_start", timestamp)
            }
            // The same start value also goes to ContainerDataRecorder, so recorder data and timing
            // agree.
            ContainerDataRecorder.put(containerId, "prepare_component_start", timestamp)
        }
    }

    // Reporter: 执行 prepareComponent(容器初始化完成) 打点。
    private class LynxViewCreateReporter(
        private val containerId: String,
        private val timestamp: Long,
        private val lynxView: LynxView
    ) : () -> Unit {
        override fun invoke() = reportLynxViewCreated()

        private fun reportLynxViewCreated() {
            val timingUpdater = getTiming(TIMING_CATEGORY, containerId).also {
                it.record("prepare_component_end", timestamp)
            }
            val metricUpdater = getMetrics(METRIC_CATEGORY, containerId)
            // create_lynxview spans prepare_component_start, from ContainerInitTimeReporter, to
            // the end recorded just above.
            metricUpdater.record(
                "create_lynxview",
                timingUpdater.duration("prepare_component_start", "prepare_component_end")
            )
            ContainerDataRecorder.also {
                it.put(containerId, "prepare_component_end", timestamp)
                // Binds the created LynxView to the container under the "lynx" label, next to the
                // prepare_component_end value.
                it.bindView(containerId, lynxView, "lynx")
            }
            // The view is also bound on the salamander side, so both monitoring paths know this
            // container's view.
            SLMonitorCompat.bindLynxView(containerId, lynxView)
        }
    }

    // Reporter: LynxView 错误打点。
    private class LynxViewErrorReporter(
        private val containerId: String,
        private val stage: AbsBulletMonitorCallback.ErrStage,
        private val errorMessage: String,
        private val containerName: String,
        private val lynxView: LynxView
    ) : () -> Unit {
        override fun invoke() = reportLynxViewError()

        private fun reportLynxViewError() {
            val monitor = ContainerStandardMonitor
            val view = lynxView
            // The monitor service is looked up by container name; when none is registered, the
            // default from ImageSpecBuilder supplies the config.
            val serviceOpt = ButtonClickEvent.instance()
                .getService(containerName, MonitorService::class.java)
            val config = (serviceOpt ?: ImageSpecBuilder.defaultService()).getMonitorConfig()

            // Reported with code -1; a null primaryTag or secondaryTag is sent as an empty string.
            monitor.reportError(
                view,
                containerId,
                -1,
                errorMessage,
                config.primaryTag ?: "",
                config.secondaryTag ?: ""
            )
            // The safe calls make both updates no-ops when no listener exists, for example if
            // ContainerStartReporter never ran for this container.
            templateStates[containerId]?.updateStatus("fail")
            templateStates[containerId]?.updateStage(stageName(stage))
            // The error also goes to the container's callback with its biz id, the false flag and
            // the fixed "AnnieXCard" type.
            ContainerErrorReporter.report(
                getCallback(containerId),
                getBizId(containerId),
                stage,
                errorMessage,
                false,
                "AnnieXCard"
            )
        }
    }

    // Reporter: View 错误打点。
    private class ViewErrorReporter(
        private val containerId: String,
        private val stage: AbsBulletMonitorCallback.ErrStage,
        private val errorMessage: String,
        private val containerName: String,
        private val view: View
    ) : () -> Unit {
        /**
         * Same steps as LynxViewErrorReporter, but accepts any View.
         */
        override fun invoke() = reportViewError()

        private fun reportViewError() {
            val monitor = ContainerStandardMonitor
            val serviceOpt = ButtonClickEvent.instance()
                .getService(containerName, MonitorService::class.java)
            val config = (serviceOpt ?: ImageSpecBuilder.defaultService()).getMonitorConfig()

            monitor.reportError(
                view,
                containerId,
                -1,
                errorMessage,
                config.primaryTag ?: "",
                config.secondaryTag ?: ""
            )
            templateStates[containerId]?.updateStatus("fail")
            templateStates[containerId]?.updateStage(stageName(stage))
            ContainerErrorReporter.report(
                getCallback(containerId),
                getBizId(containerId),
                stage,
                errorMessage,
                false,
                "AnnieXCard"
            )
        }
    }

    // 按卡片场景更新模板状态。
    private class LoadStatusUpdater(
        private val scene: AnnieXCardScene,
        private val containerId: String
    ) : () -> Unit {
        override fun invoke() = updateLoadStatus()

        private fun updateLoadStatus() {
            // NEW, RELOAD and REUSE restart template loading, while RESET_DATA, UPDATE_DATA and
            // SSR count as success; any other scene changes nothing.
            when (scene) {
                AnnieXCardScene.NEW,
                AnnieXCardScene.RELOAD,
                AnnieXCardScene.REUSE -> {
                    templateStates[containerId]?.apply {
                        // The cancel status is set before load_template_start, so the listener
                        // sees the previous load cancelled before the new one begins.
                        updateStatus("cancel")
                        updateStatus("load_template_start")
                    }
                }
                AnnieXCardScene.RESET_DATA,
                AnnieXCardScene.UPDATE_DATA,
                AnnieXCardScene.SSR -> {
                    // Only the status changes here; the stage is left as it was.
                    templateStates[containerId]?.apply {
                        updateStatus("success")
                    }
                }
                else -> Unit
            }
        }
    }

    // Reporter: Lynx 加载成功打点。
    private class LynxLoadSuccessReporter(
        private val containerId: String,
        private val timestamp: Long
    ) : () -> Unit {
        override fun invoke() = reportLynxLoadSuccess()

        private fun reportLynxLoadSuccess() {
            // Called before the template state and timing updates.
            TraceEvent.a()
            // Sets both status and stage, unlike LoadStatusUpdater, which sets only the status.
            templateStates[containerId]?.apply {
                updateStatus("success")
                updateStage("load_success")
            }
            getTiming(TIMING_CATEGORY, containerId).record(
                "lynx_load_success",
                timestamp
            )
        }
    }

    // Reporter: 执行容器初始化数据起点打点。
    private class ContainerStartReporter(
        private val containerId: String,
        private val viewType: String?,
        private val biz: String,
        private val timestamp: Long
    ) : () -> Unit {
        override fun invoke() = reportContainerStart()

        /**
         * Holds biz, so a new instance is built per report, unlike the stateless
         * ViewComponentCollector object.
         */
        private class BizFieldCollector(private val biz: String) : (AppContextHolder) -> Unit {
            override fun invoke(accessLayerHolder: AppContextHolder) {
                accessLayerHolder.apply {
                    put(AccessLayerStringField.Biz, biz)
                    put(AccessLayerStringField.CoreViewType, "AnnieXCard")
                }
            }
        }

        private object ViewComponentCollector : (AppContextHolder) -> Unit {
            override fun invoke(accessLayerHolder: AppContextHolder) {
                accessLayerHolder.put(
                    AccessLayerStringField.ClientComponent,
                    Components.View.tag
                )
            }
        }


        private fun reportContainerStart() {
            val callbackImpl = getCallback(containerId)
            // The callback is started and given its biz only once; a repeated report for the same
            // container keeps the first start time and biz.
            if (!callbackImpl.started) {
                callbackImpl.start(containerId, "AnnieXCard", timestamp)
                callbackImpl.updateBiz(biz)
            }

            // prepare_init_data_start is the start point of the schema_convert span computed by
            // SchemaConvertReporter.
            getTiming(TIMING_CATEGORY, containerId).also {
                it.record("prepare_init_data_start", timestamp)
            }
            ContainerDataRecorder.put(containerId, "prepare_init_data_start", timestamp)
            TraceEvent.a()
            // Replaced on every invocation, even when the callback was already started, so any
            // earlier template state for this container is lost.
            templateStates[containerId] = TemplateStateListener()

            // A null viewType skips annie_view_type, while the fixed fields below are always
            // written.
            viewType?.let {
                ContainerDataRecorder.putString(containerId, "annie_view_type", it)
            }
            ContainerDataRecorder.put(containerId, "container_name", "AnnieX")
            ContainerDataRecorder.put(containerId, "biz", biz)
            ContainerDataRecorder.put(containerId, "core_view_type", "AnnieXCard")
            // Biz and the core view type are copied to the salamander side to match the recorder
            // fields above.
            SLMonitorCompat.collectContainerBaseStringField(containerId, BizFieldCollector(biz))
            // A null viewType fails this check, so no card view_type or component is recorded.
            if (viewType == "AnnieXCard") {
                ContainerDataRecorder.put(containerId, "view_type", "card")
                ContainerDataRecorder.put(containerId, "client_component", Components.View.tag)
                SLMonitorCompat.collectContainerBaseStringField(containerId, ViewComponentCollector)
            }
        }
    }

    // Reporter: 执行 schema 转换完成打点。
    private class SchemaConvertReporter(
        private val containerId: String,
        private val timestamp: Long
    ) : () -> Unit {
        override fun invoke() = reportSchemaConvert()

        private fun reportSchemaConvert() {
            val timingUpdater = getTiming(TIMING_CATEGORY, containerId).also {
                // prepare_init_data_end closes the span opened by ContainerStartReporter.
                it.record("prepare_init_data_end", timestamp)
            }
            ContainerDataRecorder.put(containerId, "prepare_init_data_end", timestamp)
            val metricUpdater = getMetrics(METRIC_CATEGORY, containerId)
            // schema_convert spans prepare_init_data_start to prepare_init_data_end; e.g. start
            // 500 and end 620 give the span 500 to 620.
            metricUpdater.record(
                "schema_convert",
                timingUpdater.duration("prepare_init_data_start", "prepare_init_data_end")
            )
        }
    }

    // Reporter: 执行 read_template_start 打点。
    private class TemplateReadStartReporter(
        private val containerId: String,
        private val timestamp: Long
    ) : () -> Unit {
        override fun invoke() = reportTemplateReadStart()

        private fun reportTemplateReadStart() {
            // Records only the timestamp; no metric is derived from it here.
            getTiming(TIMING_CATEGORY, containerId).record(
                "read_template_start",
                timestamp
            )
        }
    }
}
