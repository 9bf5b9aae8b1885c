/*
 * Exposes three debug settings as companion properties: a debug switch, the Lynx sign-verify mode
 * and the Lynx JSB auth mode. Each getter reads StarkGlobalSp, and each setter writes
 * StarkGlobalSp and then forwards the value to AuthDebugSettings. onApplicationCreated pushes the
 * stored values to AuthDebugSettings at startup. The plugin module builds a panel with one switch
 * and two spinners that write back through the same setters. Spinner positions map to modes as
 * index = mode + 1.
 */
package com.bytedance.stark.plugin.bullet.security

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.framework.ui.action.DebugActionManager
import com.bytedance.ies.stark.framework.ui.action.SpSwitchAction
import com.bytedance.ies.stark.framework.ui.action.SpinnerAction
import com.bytedance.ies.stark.plugin.BasePluginModule
import com.bytedance.ies.stark.plugin.Plugin
import com.bytedance.ies.stark.plugin.PluginModule
import com.bytedance.ies.stark.util.StarkGlobalSp
import com.bytedance.sdk.xbridge.cn.auth.settings.AuthDebugSettings

class SecurityStrategyBypassPlugin : Plugin() {
    /**
     * The getters ignore the backing fields and always read the store. As a result, isEnableDebug
     * defaults to true, not to its field initializer false, when nothing is stored.
     */
    companion object {
        var isEnableDebug: Boolean = false
            set(value) {
                // Each setter persists first and then applies the value, so a stored value and the
                // applied setting match after every assignment.
                field = value
                StarkGlobalSp.putBoolean("security_debug_tool", value)
                enableLynxDebug(value)
            }
            get() {
                return StarkGlobalSp.getBoolean("security_debug_tool", true)
            }

        /**
         * -1：使用gecko下发的配置，0：关闭验签，1：仅验签，2：强制验签
         */
        var lynxSignVerifyMode: Int = -1
            set(value) {
                field = value
                StarkGlobalSp.putInt("security_lynx_sign_verify_mode", value)
                updateLynxSignVerifyMode(value)
            }
            get() {
                return StarkGlobalSp.getInt("security_lynx_sign_verify_mode", -1)
            }

        /**
         * -1：使用gecko下发的配置，0：关闭鉴权，1：开启鉴权
         */
        var lynxJSBAuthMode: Int = -1
            set(value) {
                field = value
                StarkGlobalSp.putInt("security_enable_lynx_jsb_auth", value)
                updateLynxJSBAuthMode(value)
            }
            get() {
                return StarkGlobalSp.getInt("security_enable_lynx_jsb_auth", -1)
            }

        /**
         * These are thin pass-throughs to AuthDebugSettings and do not persist anything
         * themselves.
         */
        fun enableLynxDebug(boolean: Boolean) {
            MethodCollector.i(51260)
            AuthDebugSettings.enableLynxDebug(boolean)
            MethodCollector.o(51260)
        }

        fun updateLynxSignVerifyMode(configMode: Int) {
            MethodCollector.i(51339)
            AuthDebugSettings.updateLynxSignVerifyMode(configMode)
            MethodCollector.o(51339)
        }

        fun updateLynxJSBAuthMode(configMode: Int) {
            MethodCollector.i(51365)
            AuthDebugSettings.updateLynxJSBAuthMode(configMode)
            MethodCollector.o(51365)
        }
    }

    /**
     * Reapplies all three stored values at each start, so AuthDebugSettings receives them even if
     * the panel is never opened.
     */
    override fun onApplicationCreated(context: Context) {
        MethodCollector.i(50889)
        enableLynxDebug(isEnableDebug)
        updateLynxJSBAuthMode(lynxJSBAuthMode)
        updateLynxSignVerifyMode(lynxSignVerifyMode)
        MethodCollector.o(50889)
    }

    override fun createPluginModule(): PluginModule {
        MethodCollector.i(50966)
        val pluginModule = object : BasePluginModule() {

            override fun categoryName(): String {
                return "HDT 内置"
            }

            override fun getGroupName(): String {
                return "安全策略"
            }

            override fun getPluginDescription(): String {
                return "内测关闭Lynx验签、JSB鉴权等安全策略限制"
            }


            override fun getPluginName(): String {
                return "内测开关"
            }

            override fun getPluginLogo(): Int {
                return R.drawable.bd_stark_ic_depend
            }

            override fun onShowPluginView(inflater: LayoutInflater): View? {
                // Its key matches the key read and written by isEnableDebug; onSwitch always
                // returns true.
                val debugSwitchAction = object : SpSwitchAction() {
                    override fun onSwitch(context: Context, status: Boolean): Boolean {
                        isEnableDebug = status
                        return true
                    }

                    override fun getInitStatus(): Boolean {
                        return isEnableDebug
                    }

                    override fun getKey(): String {
                        return "security_debug_tool"
                    }

                    override fun getTitle(): String? {
                        return "开启debug"
                    }
                }
                // Spinner positions are offset by one from modes, so mode 2 selects index 3, "2:
                // 强制验签". A string not in the list makes indexOf return -1, which stores mode -2.
                val lynxSignAction = object : SpinnerAction() {
                    val listItem = listOf("-1: 使用gecko下发的配置",
                        "0: 关闭验签",
                        "1: 仅验签",
                        "2: 强制验签")
                    override fun defaultSelectedIndex(context: Context): Int {
                        return lynxSignVerifyMode + 1
                    }

                    override fun getList(context: Context): List<String> {
                        return listItem
                    }

                    override fun getTitle(): String? {
                        return "修改Lynx验签模式"
                    }

                    override fun onSelected(context: Context, string: String) {
                        val mode = listItem.indexOf(string)
                        lynxSignVerifyMode = mode - 1
                    }
                }
                // This uses the same offset over three items: -1, 0 and 1 map to indexes 0, 1 and
                // 2.
                val lynxJSB = object : SpinnerAction() {

                    val listItem = listOf("-1: 使用gecko下发的配置",
                        "0: 关闭鉴权",
                        "1: 开启鉴权")
                    override fun defaultSelectedIndex(context: Context): Int {
                        return lynxJSBAuthMode + 1
                    }

                    override fun getList(context: Context): List<String> {
                        return listItem
                    }

                    override fun getTitle(): String? {
                        return "修改Lynx JSB鉴权模式"
                    }

                    override fun onSelected(context: Context, string: String) {
                        val mode = listItem.indexOf(string)
                        lynxJSBAuthMode = mode - 1
                    }
                }

                // The three actions are laid out in the order given, with the debug switch first.
                return DebugActionManager.buildActionsLayout(
                    context,
                    listOf(debugSwitchAction,
                        lynxSignAction,
                        lynxJSB)
                )
            }
        }
        MethodCollector.o(50966)
        return pluginModule
    }
}
