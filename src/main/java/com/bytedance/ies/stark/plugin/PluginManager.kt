/*
 * Keeps the process-wide list of Plugin instances and fans lifecycle events out to them. The first
 * installIfNeeded call does the setup in order: register auto services, create plugins found by
 * ServiceLoader, wrap remote configs in CustomDummyPlugin, scan Mira packages whose class loaders
 * are already cached, subscribe to later Mira loads, and hook the WebView and Lynx attach and
 * detach callbacks. A later Mira load reaches refreshPlugin on the main thread through
 * PluginLoadedTask. refreshPlugin creates the new plugins and attaches fresh modules to every
 * component already open. miraPluginCache records the packages already scanned and also serves as
 * the lock for Mira scanning.
 */
package com.bytedance.ies.stark.plugin

import android.os.Handler
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.webkit.WebView
import com.bytedance.ies.stark.framework.CoreComponentManager
import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.framework.XDBLog
import com.bytedance.ies.stark.framework.impl.ApplicationExtensionImpl
import com.bytedance.ies.stark.framework.impl.PluginExtensionImpl
import com.bytedance.ies.stark.framework.service.ServiceManager
import com.bytedance.ies.stark.framework.service.lynx.ILynxService
import com.bytedance.ies.stark.framework.service.lynx.LynxGlobalClient
import com.bytedance.ies.stark.framework.service.webview.IWebViewService
import com.bytedance.ies.stark.util.StarkGlobalSp
import com.bytedance.mira.Mira
import com.bytedance.mira.MiraPluginEventListener
import com.bytedance.mira.core.PluginClassLoader
import com.bytedance.mira.plugin.PluginLoader
import com.bytedance.stark.plugin.hybrid.webview.WebViewLancetClient
import java.util.ServiceLoader

@Suppress("StaticFieldLeak")
object PluginManager {
    /**
     * Guards the one-time setup; the flag is set before any setup step runs, so a setup step that
     * throws is not retried on a later call.
     */
    private var isApplicationCreated = false
    /**
     * Saved so that every plugin created later, including ones from Mira packages loaded
     * afterwards, gets the "init_by_user" extra.
     */
    private var initByUser = false
    /**
     * Package names already scanned for plugins; an entry here makes refreshPlugin skip that
     * package.
     */
    private val miraPluginCache = HashSet<String>()
    /**
     * Main-looper handler, so Mira load callbacks from any thread are turned into plugin creation
     * on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    val pluginList: MutableList<Plugin> = mutableListOf()

    /**
     * Only the first call does setup; every later call just broadcasts the current Stark enabled
     * state to the plugins already created.
     */
    fun installIfNeeded(isInitByUser: Boolean = false) {
        if (!isApplicationCreated) {
            isApplicationCreated = true
            initByUser = isInitByUser
            // 加载所有的注册 Service 的代理类
            ServiceManager.initAutoServices(this.javaClass.classLoader!!)
            // 读取本地的插件
            initPlugins()
            // 注册远端的插件
            initRemotePlugins()
            // 注册 Mira 插件装载的监听器
            registerMiraListener()
            // 注册容器的生命周期回调，主要是调用插件回调
            listenTargetLifeCycle()
        } else {
            changeEnableStatus(Stark.isStarkEnabled())
        }
    }

    fun changeEnableStatus(enable: Boolean) {
        pluginList.forEach {
            it.onEnableChanged(enable)
        }
    }

    /**
     * Creates the plugins bundled with this class loader, then picks up Mira plugins that were
     * loaded before the listener existed.
     */
    private fun initPlugins() {
        // 读取本地的插件
        try {
            val serviceLoader = ServiceLoader.load(Plugin::class.java, this.javaClass.classLoader)
            val iterator = serviceLoader.iterator()
            while (iterator.hasNext()) {
                // The try is per plugin, so a provider that fails to load or create is logged and
                // skipped while the rest still load; a null application makes the !! throw here,
                // so that plugin is skipped too.
                try {
                    val plugin = iterator.next()
                    val context = Stark.getApplication()?.applicationContext!!
                    val applicationExtensionImpl = ApplicationExtensionImpl()
                    if (initByUser) {
                        applicationExtensionImpl.getExtra()["init_by_user"] = true
                    }
                    plugin.create(context, applicationExtensionImpl)
                    pluginList.add(plugin)
                } catch (e: Throwable) {
                    XDBLog.e("plugin", e)
                }
            }
        } catch (e: Exception) {
            XDBLog.e("plugin", e)
        }

        if (hasMira) {
            // Taking the same monitor that refreshPlugin takes is fine because JVM monitors are
            // reentrant.
            synchronized(miraPluginCache) {
                try {
                    // 读取 Mira 的已安装列表
                    val miraInstalledPluginList = Mira.getInstalledPackageNames()
                    if (!miraInstalledPluginList.isNullOrEmpty()) {
                        miraInstalledPluginList.forEach { miraPackageName ->
                            if (PluginLoader.sCachedPluginClassLoader.get(
                                    miraPackageName
                                ) != null
                            ) {
                                refreshPlugin(miraPackageName)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    XDBLog.e("plugin", e)
                }
            }
        }
    }

    private fun initRemotePlugins() {
        // The preference defaults to true, so remote plugins are read unless the preference has
        // been set to false.
        val enableReadRemotePlugin = StarkGlobalSp.getBoolean("key_enable_web_hdt_plugin", true)
        if (!enableReadRemotePlugin) {
            XDBLog.d("plugin", "config set to do not read remote plugin, skip.")
            return
        }

        // Unlike initPlugins, one try wraps the whole loop, so the first config that throws stops
        // the remaining ones from being created.
        try {
            val pluginConfigs = HDTRemotePluginConfigCenter.provideConfigList()
            pluginConfigs.forEach {
                val plugin = CustomDummyPlugin(it)

                val context = Stark.getApplication()?.applicationContext!!
                val applicationExtensionImpl = ApplicationExtensionImpl()
                if (initByUser) {
                    applicationExtensionImpl.getExtra()["init_by_user"] = true
                }
                plugin.create(context, applicationExtensionImpl)
                pluginList.add(plugin)
            }
        } catch (e: Exception) {
            XDBLog.e("plugin", "when init remote plugin, got error: ${e.message}")
        }
    }

    /**
     * Asks each plugin for a new module on every call; a null result means that plugin contributes
     * nothing, and a throwing plugin is logged and left out.
     */
    fun createModules(): List<PluginModule> {
        val pluginModuleList = mutableListOf<PluginModule>()
        pluginList.forEach {
            try {
                val pluginModule = it.createPluginModule()
                if (pluginModule != null) {
                    pluginModule.plugin = it
                    pluginModuleList.add(pluginModule)
                }
            } catch (e: Throwable) {
                XDBLog.e("plugin", e)
            }
        }
        return pluginModuleList
    }

    /**
     * For example, if package "p" yields plugin classes A and B and A is already in pluginList,
     * only B is created, given one new module per open component, and appended.
     */
    fun refreshPlugin(miraPackageName: String) {
        synchronized(miraPluginCache) {
            if (!miraPluginCache.contains(miraPackageName)) {
                val miraPluginList = getMiraPluginList(miraPackageName)
                miraPluginList.forEach { plugin ->
                    val isExist = pluginList.find { it.javaClass == plugin.javaClass }
                    if (isExist == null) {
                        try {
                            // When there is no application, create is skipped, but the plugin is
                            // still given modules and added.
                            Stark.getApplication()?.run {
                                val applicationExtensionImpl = ApplicationExtensionImpl()
                                if (initByUser) {
                                    applicationExtensionImpl.getExtra()["init_by_user"] = true
                                }
                                plugin.create(this, applicationExtensionImpl)
                            }
                            // Each open component gets its own module instance, themed with
                            // Theme_Stark over the component's activity.
                            CoreComponentManager.getComponentList().forEach {
                                val pluginModule = plugin.createPluginModule()
                                if (pluginModule != null) {
                                    pluginModule.plugin = plugin
                                    if (it != null) {
                                        val extension = PluginExtensionImpl(it)
                                        pluginModule.create(
                                            extension,
                                            ContextThemeWrapper(it.activity, R.style.Theme_Stark)
                                        )
                                        it.pluginModules.add(pluginModule)
                                    }
                                }
                            }
                            // Added only after creation and module setup finish without throwing;
                            // a failure leaves the plugin out of the list.
                            pluginList.add(plugin)
                        } catch (e: Throwable) {
                            XDBLog.e("plugin", e)
                        }
                    }
                }
            }
        }
    }

    private fun registerMiraListener() {
        if (hasMira) {
            Mira.registerPluginEventListener(object : MiraPluginEventListener {
                override fun onPluginInstallResult(packageName: String?, isSuccess: Boolean) {
                }

                override fun onPluginLoaded(pluginName: String?) {
                    // 回到主线程刷新插件
                    handler.post(PluginLoadedTask(pluginName))
                }
            })
        }
    }

    /**
     * When a service is not registered, its hooks are not installed and those containers raise no
     * plugin callbacks.
     */
    private fun listenTargetLifeCycle() {
        ServiceManager.getService(IWebViewService::class.java)?.also {
            it.setWebViewLancetClient(object : WebViewLancetClient() {
                // A WebView counts as attached once a page has finished loading, so every plugin
                // is notified again on each page finish.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    view?.also { webView ->
                        pluginList.forEach {
                            it.onInstanceTargetAttached(webView)
                        }
                    }
                }

                override fun destroy(view: WebView?) {
                    super.destroy(view)
                    view?.also { webView ->
                        pluginList.forEach {
                            it.onInstanceTargetDetached(webView)
                        }
                    }
                }
            })
        }

        ServiceManager.getService(ILynxService::class.java)?.also {
            it.addLynxGlobalClient(object : LynxGlobalClient() {
                override fun onAttachedToWindow(lynxView: View?) {
                    super.onAttachedToWindow(lynxView)
                    lynxView?.also {
                        pluginList.forEach { plugin ->
                            plugin.onInstanceTargetAttached(it)
                        }
                    }
                }

                override fun onDetachedToWindow(lynxView: View?) {
                    super.onDetachedToWindow(lynxView)
                    lynxView?.also {
                        pluginList.forEach { plugin ->
                            plugin.onInstanceTargetDetached(it)
                        }
                    }
                }
            })
        }
    }

    private fun getMiraPluginList(miraPackageName: String): List<Plugin> {
        val pluginList = mutableListOf<Plugin>()
        // Failures outside the per-plugin guard are logged, and whatever was collected so far
        // is returned.
        try {
            // 读取 Mira 目标插件的详细信息
            val pluginClassLoader =
                PluginLoader.sCachedPluginClassLoader.get(miraPackageName) as PluginClassLoader?
            if (pluginClassLoader != null && !miraPluginCache.contains(miraPackageName)) {
                // The package's auto services are registered with its own class loader before its
                // plugins are looked up.
                ServiceManager.initAutoServices(pluginClassLoader)
                val serviceLoader = ServiceLoader.load(Plugin::class.java, pluginClassLoader)
                val iterator = serviceLoader.iterator()
                while (iterator.hasNext()) {
                    try {
                        val plugin = iterator.next()
                        pluginList.add(plugin)
                    } catch (e: Throwable) {
                        XDBLog.e("plugin", e)
                    }
                }
            }
            miraPluginCache.add(miraPackageName)
        } catch (throwable: Throwable) {
            XDBLog.e("plugin", throwable)
        }

        return pluginList
    }

    /**
     * Computed once; if reading the Mira field throws, for example because the class cannot be
     * loaded, Mira is treated as absent.
     */
    private val hasMira: Boolean by lazy {
        var isExist = false
        try {
            if (PluginLoader.sCachedPluginClassLoader != null) {
                isExist = true
            }
        } catch (throwable: Throwable) {
        }
        isExist
    }
}
