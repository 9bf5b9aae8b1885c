/*
 * Registry that maps service interfaces to instances. The initializer reflectively creates the
 * optional HybridDevToolService and registers it. loadServices runs only when that service is
 * enabled; it finds IAutoService implementations through ServiceLoader, registers each one and
 * starts it on the main thread. getService returns a registered instance, or builds one once from
 * a factory. Listeners are told of every registration.
 */
package com.bytedance.ies.stark.framework.service

import android.os.Handler
import android.os.Looper
import java.util.ServiceLoader
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import com.bytedance.ies.stark.framework.DevToolLogger
import com.bytedance.ies.stark.framework.service.DevToolService

object DevToolServiceManager {

    /**
     * Created lazily by registerNamed and guarded by that method's lock, not by a concurrent map.
     */
    private var namedServices: HashMap<Class<*>, HashMap<String, Any?>>? = null

    /**
     * Tracks only loads that use this object's own class loader; any other loader is scanned again
     * on every call.
     */
    private var servicesLoaded = false

    private val services = ConcurrentHashMap<Class<*>, Any?>()
    /**
     * Factories are used once: each is removed after its first use in getService.
     */
    private val factories = ConcurrentHashMap<Class<*>, ServiceProvider>()
    private val listeners = CopyOnWriteArrayList<DevToolRegistryListener>()

    private var devToolService: DevToolService? = null

    init {
        try {
            // A missing class or a failed instantiation throws, which leaves devToolService null.
            val hybridServiceClass = Class.forName("com.bytedance.ies.stark.framework.impl.HybridDevToolService")
            devToolService = hybridServiceClass.newInstance() as? DevToolService
            register(DevToolService::class.java, devToolService)
        } catch (e: Throwable) {
            // The implementation is optional; failures are ignored
        }
    }

    @Synchronized
    fun loadServices(classLoader: ClassLoader?) {
        // Nothing loads unless the reflectively created service exists and reports itself enabled.
        if (devToolService?.isEnabled() != true) {
            return
        }
        try {
            // Example: two calls with this object's loader scan only once, while a different
            // loader is scanned on each call.
            if (classLoader == javaClass.classLoader) {
                if (servicesLoaded) {
                    return
                }
                servicesLoaded = true
            }
            val serviceLoader = ServiceLoader.load(IAutoService::class.java, classLoader)
            val iterator = serviceLoader.iterator()
            while (iterator.hasNext()) {
                try {
                    val s = iterator.next()
                    val interfaces = s.javaClass.interfaces
                    // The service is registered under its first interface other than IAutoService
                    val i = interfaces.firstOrNull { !IAutoService::class.java.equals(it) }
                    DevToolLogger.logInfo("service", "${interfaces}")
                    if (i == null) {
                        continue
                    }
                    // A null or empty name registers in the plain map; any other name goes into
                    // the named map.
                    if (s.getName().isNullOrEmpty()) {
                        register(i, s)
                    } else {
                        registerNamed(i, s, s.getName())
                    }
                    // start runs later on the main looper, after registration, so it never runs
                    // inside the loading loop.
                    Handler(Looper.getMainLooper()).post {
                        startService(s)
                    }
                } catch (e: Throwable) {
                    DevToolLogger.logInfo("service", e)
                }
            }
        } catch (e: Throwable) {
            DevToolLogger.logInfo("service", e)
        }
    }

    private fun startService(s: IAutoService) {
        try {
            s.start()
        } catch (e: Throwable) {
            DevToolLogger.logInfo("service", e)
        }
    }

    /**
     * Reads the map without a lock, then checks again under the services lock, so a factory runs
     * at most once per class.
     */
    fun <T> getService(clazz: Class<T>): T? {
        // Only a class that directly implements IAutoService triggers loadServices.
        loadServicesIfNeeded(clazz)
        var service = services[clazz]
        if (service == null) {
            synchronized(services) {
                service = services[clazz]
                if (service == null) {
                    val factory = factories[clazz]
                    if (factory != null) {
                        service = factory.provide(clazz)
                        if (service != null) {
                            services[clazz] = service
                        }
                        // The factory is removed even when it returned null, so it is not tried
                        // again.
                        factories.remove(clazz)
                        listeners.forEach {
                            it.onRegister(clazz, service as T, null)
                        }
                    }
                }
            }
        }
        return service as T?
    }

    fun <T> register(clazz: Class<out T>, instance: T) {
        services[clazz] = instance
        listeners.forEach {
            it.onRegister(clazz, instance, null)
        }
    }

    @Synchronized
    fun <T> registerNamed(clazz: Class<out T>, instance: T, name: String?) {
        if (name.isNullOrEmpty()) {
            register(clazz, instance)
        } else {
            val map = namedServices ?: HashMap<Class<*>, HashMap<String, Any?>>().apply {
                namedServices = this
            }
            // Registering the same name again for a class replaces the earlier instance.
            map.getOrPut(clazz) { HashMap() }[name] = instance
            listeners.forEach {
                it.onRegister(clazz, instance, name)
            }
        }
    }

    private fun loadServicesIfNeeded(clazz: Class<*>) {
        val interfaces = clazz.interfaces
        // Only direct interfaces count; interfaces inherited through supertypes do not.
        if (interfaces.any { it == IAutoService::class.java }) {
            loadServices(javaClass.classLoader)
        }
    }
}
