package com.bytedance.ies.stark.framework.service.api

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.bytedance.ies.stark.framework.ISchemaHandler
import com.bytedance.ies.stark.framework.ui.action.IAction

/**
 * HybridDevTool统一服务接口
 */
interface IHybridDevToolService {

    /**
     * 获取当前HybridDevTool版本号
     */
    fun getHybridDevToolVersion(): String?

    /**
     * 注册Application变量给HybridDevTool
     */
    fun setApplication(context: Context)

    /**
     * 获取注册给HybridDevTool的Application变量
     */
    fun getApplication(): Application?

    /**
     * 注册AppInfo数据
     */
    fun setAppInfo(key: String, value: String)

    /**
     * 注册AppInfo数据
     */
    fun setAppInfo(infos: Map<String, String>)

    /**
     * 注册Session数据
     */
    fun putSession(key: String, session: Any?)

    /**
     * 获取Session数据
     */
    fun getSession(key: String): Any?

    /**
     * 设置HDT相关Config
     */
    fun setHDTConfig(key: String, data: Any)

    /**
     * 获取HDT相关Config
     */
    fun <T> getHDTConfig(key: String, clazz: Class<T>, default: T?): T?

    /**
     * 开启开发工具
     */
    fun open(): Boolean

    /**
     * 开启开发工具
     */
    fun open(activity: Activity?)

    /**
     * 关闭开发工具
     */
    fun close(): Boolean

    /**
     * 关闭开发工具
     */
    fun close(activity: Activity?): Boolean

    /**
     * 获取当前的顶部Activity
     */
    fun topActivity(): Activity?

    /**
     * 通知开发工具启动页面
     */
    fun startActivity(fromActivity: Activity?, intent: Intent, resultCallback: (Int, Intent?) -> Unit)

    /**
     * 设置扫码跳回Url
     */
    fun setScanIntentAndResultKey(intent: Intent, key: String)

    /**
     * 注册Devtool感兴趣的Schema
     */
    fun addSchemaHandler(schemaHandler: ISchemaHandler)

    /**
     * 开发工具是否能处理这个Schema
     */
    fun canHandleSchema(url: String?): Boolean

    /**
     * 这个URL是否被Devtool内部消费
     */
    fun handleSchema(url: String?): Boolean

    /**
     * 打开开发工具全局面板，可指定某个Tab
     */
    fun openGlobalPanel(tabKey: String)

    /**
     * 打开开发工具实例面板
     */
    fun openInstancePanel(view: View): Boolean

    /**
     * 打开开发工具实例面板，可指定某个Tab
     */
    fun openInstancePanel(view: View, tabKey: String? = null): Boolean

    /**
     * 气泡提示
     */
    fun popup(msg: String, anchor: View? = null, yOff: Int = 0, xOff: Int = 0, duration: Long = 3000)

    /**
     * 气泡Action按钮
     */
    fun buildAction(ctx: Context?, action: IAction, labelColor: String? = null, bgColor: String? = null): View?

    /**
     * 气泡Action按钮列表
     */
    fun buildActions(ctx: Context?, actions: List<IAction>, labelColor: String? = null, bgColor: String? = null): LinearLayout?

    /**
     * 设置是否开启Stark服务
     */
    fun setStarkServiceEnabled(enable: Boolean)

    /**
     * 是否开启Stark服务
     */
    fun isStarkServiceEnabled(): Boolean

    /**
     * 设置是否开启Stark能力
     */
    fun setStarkEnabled(enable: Boolean)

    /**
     * 是否开启Stark能力
     */
    fun isStarkEnabled(): Boolean

    /**
     * 设置是否使能Stark浮标
     */
    fun setStarkFloatingViewEnabled(enable: Boolean)

    /**
     * 是否使能Stark浮标
     */
    fun isStarkFloatingViewEnabled(): Boolean

    /**
     * 展示浮标
     */
    fun showStarkFloatingView()

    /**
     * 隐藏浮标
     */
    fun hideStarkFloatingView()

    /**
     * 切换开发者工具
     */
    fun switchDevTool(ctx: Context?, silent: Boolean, callback: Runnable?)

    /**
     * 切换开发者工具
     */
    fun switchDevTool(ctx: Context?, silent: Boolean)
}
