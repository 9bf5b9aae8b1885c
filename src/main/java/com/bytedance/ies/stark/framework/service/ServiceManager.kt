/*
 * Keeps a process-wide registry that maps an interface class to service objects. Unnamed services
 * live in a concurrent map and can be built lazily from a one-shot creator; named services sit in
 * a nested map guarded by the ServiceManager monitor, the same lock the @Synchronized methods
 * take. Every register or unregister is reported to the listeners. IAutoService implementations
 * are found through ServiceLoader, but only when the reflectively loaded dev-tool service reports
 * it is enabled. That scan is started by initAutoServices or by a lookup of a class that extends
 * IAutoService.
 */
package com.bytedance.ies.stark.framework.service

import android.os.Build
import android.os.Handler
import android.os.Looper
import com.bytedance.ies.stark.framework.XDBLog
import com.bytedance.ies.stark.framework.service.api.IHybridDevToolService
import java.util.ServiceLoader
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object ServiceManager {
    /**
     * Holds one instance per class. getService reads it without a lock, and registerService writes
     * it without a lock.
     */
    private val sServices = ConcurrentHashMap<Class<*>, Any?>()
    /**
     * Each creator is used at most once: getService removes it after its first call.
     */
    private val sServiceCreators = ConcurrentHashMap<Class<*>, ServiceCreator>()


    /**
     * Created on the first named registration, and only read or written while holding the
     * ServiceManager lock.
     */
    private var gServices: HashMap<Class<*>, HashMap<String, Any?>>? = null

    /**
     * Copy-on-write lets listeners be added or removed while a notification loop is running.
     */
    private val listeners = CopyOnWriteArrayList<IServiceListener>()

    private var devToolService: IHybridDevToolService? = null

    private var hasInitMainAutoService = false

    /**
     * If the implementation class is absent or fails to load, the error is swallowed and
     * devToolService stays null, which turns initAutoServices into a no-op.
     */
    init {
        try {
            //反射获取
            devToolService =
                Class.forName("com.bytedance.ies.stark.framework.impl.HybridDevToolService")
                    .newInstance() as? IHybridDevToolService
            registerService(IHybridDevToolService::class.java, devToolService)
        } catch (t: Throwable) {
        }
    }

    @Synchronized
    fun initAutoServices(loader: ClassLoader?) {
        // A null devToolService counts as disabled.
        if (devToolService?.isStarkEnabled() != true) {
            return
        }

        try {
            // The once-only flag guards only this object's own class loader. Any other loader is
            // scanned again on every call, which can register its services again.
            if (loader == javaClass.classLoader) {
                if (hasInitMainAutoService) {
                    return
                }
                hasInitMainAutoService = true
            }
            val autoServices = ServiceLoader.load(IAutoService::class.java, loader)

            val iterator = autoServices.iterator()
            while (iterator.hasNext()) {
                try {
                    val service = iterator.next()
                    // first implemented interface other than IAutoService
                    var targetInterface: Class<*>? = null
                    // Only interfaces declared directly on the implementing class are checked. If
                    // it implements (IAutoService, IFoo), the target is IFoo; if it implements
                    // only IAutoService, the service is skipped.
                    for (it in service.javaClass.interfaces) {
                        if (it == IAutoService::class.java) continue
                        targetInterface = it
                        break
                    }
                    XDBLog.e("service", service.javaClass.interfaces.toString())
                    if (targetInterface == null) {
                        continue
                    }

                    // A null or empty name goes to the unnamed map; anything else goes to the
                    // named map under that name.
                    if (service.getName().isNullOrEmpty()) {
                        registerService(targetInterface!!, service)
                    } else {
                        registerService(
                            targetInterface!!,
                            service,
                            service.getName()
                        )
                    }
                    // The service is registered first and start runs later on the main thread, so
                    // a lookup can return a service that has not started yet.
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            try {
                                service.start()
                            } catch (t: Throwable) {
                                XDBLog.e("service", t)
                            }

                        }

                    })
                } catch (t: Throwable) {
                    // Each provider has its own catch, so one failing provider does not stop the
                    // rest of the scan.
                    XDBLog.e("service", t)
                }


            }
        } catch (t: Throwable) {
            XDBLog.e("service", t)
        }
    }

    /**
     * Double-checked lookup: a lock-free read first, then a re-read under the sServices lock
     * before using the creator. This lock is not the ServiceManager lock.
     */
    fun <T> getService(c: Class<T>): T? {
        checkoutAutoServiceInit(c)
        var service: T? = sServices[c] as T?

        if (service == null) {
            synchronized(sServices) {
                service = sServices[c] as T?
                if (service == null) {
                    //服务第一次创建
                    val serviceCreator = sServiceCreators[c]
                    if (serviceCreator != null) {

                        // Listeners are told about the registration even when the creator returns
                        // null, and the creator is discarded in both cases.
                        service = serviceCreator.create(c) as T
                        if (service != null) {
                            sServices[c] = service
                        }
                        sServiceCreators.remove(c)
                        for (listener in listeners) {
                            listener.onRegister(c, service, null)
                        }
                    }
                }
            }
        }

        return service
    }

    fun <T> getService(c: Class<T>, name: String?): T? {
        // A null or empty name falls back to the unnamed lookup.
        if (name == null || name == "") {
            return getService(c)
        }
        synchronized(ServiceManager) {
            checkoutAutoServiceInit(c)
            return if (gServices?.containsKey(c) == true) {
                val mServices = gServices!![c] as HashMap<String, T>?
                if (mServices == null || mServices.size == 0) null else mServices[name]
            } else {
                null
            }
        }

    }

    fun <T> getServices(c: Class<T>): Map<String, T>? {
        synchronized(ServiceManager) {
            checkoutAutoServiceInit(c)
            return if (gServices?.containsKey(c) == true) {
                // The stored inner HashMap itself is returned, not a copy.
                gServices!![c] as Map<String, T>?
            } else {
                null
            }
        }
    }

    fun <T> registerService(c: Class<out T>, service: T) {
        // This replaces any earlier instance. A creator registered for the same class is then
        // never used, because getService finds this entry first.
        sServices[c] = service
        for (listener in listeners) {
            listener.onRegister(c, service, null)
        }
    }

    fun <T> registerService(c: Class<out T>, creator: ServiceCreator) {
        sServiceCreators[c] = creator
    }

    @Synchronized
    fun <T> registerService(c: Class<out T>, service: T, name: String?) {
        if (name == null || name.isEmpty()) {
            registerService(c, service)
            return
        }

        if (gServices == null) {
            gServices = HashMap()
        }

        var mServices = gServices!![c] as HashMap<String, T>?

        if (mServices == null) {
            mServices = HashMap()
            gServices!![c] = mServices as HashMap<String, Any?>
        }

        mServices[name] = service
        for (listener in listeners) {
            listener.onRegister(c, service, name)
        }
    }

    fun <T> unregisterService(c: Class<out T>, service: T) {
        // The entry is removed only if the class still maps to this exact service, but listeners
        // are notified either way.
        sServices.remove(c, service)
        for (listener in listeners) {
            listener.onUnRegister(c, service, null)
        }
    }

    @Synchronized
    fun <T> unregisterService(c: Class<out T>, service: T, name: String) {
        if (gServices == null || service == null) {
            return
        }
        val mServices: HashMap<String, T> = gServices!![c] as HashMap<String, T>

        mServices.remove(name)

        for (listener in listeners) {
            listener.onUnRegister(c, service, name)
        }
    }

    fun addServiceListener(listener: IServiceListener) {
        listeners.add(listener)

        // Existing registrations are replayed to the new listener only on API level 24 and above.
        // Named entries are replayed under the ServiceManager lock.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            for (entry in sServices) {
                listener.onRegister(entry.key, entry.value, null)
            }
            synchronized(ServiceManager) {
                gServices?.let {
                    for ((key, value) in it) {
                        value?.forEach {
                            listener.onRegister(key, it.value, it.key)
                        }
                    }
                }
            }
        }

    }

    fun removeServiceListener(listener: IServiceListener) {
        listeners.remove(listener)
    }


    private fun checkoutAutoServiceInit(c: Class<*>) {
        var targetInterface: Class<*>? = null
        c.interfaces?.forEach life@{
            if (it == IAutoService::class.java) {
                targetInterface = it
                return@life
            }
        }
        if (targetInterface != null) {
            initAutoServices(javaClass.classLoader)
        }
    }
}
