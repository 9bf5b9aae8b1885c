// Stand-in for the service-locator helper (package servicelocator): hands out the service registered for an interface, through ServiceManager2.
package servicelocator

import com.bytedance.news.common.service.manager.ServiceManager2
import kotlin.reflect.KClass

object ServiceLocator {
    fun <T : Any> get(clazz: KClass<T>): T? = ServiceManager2.getService(clazz.java)

    fun <T : Any> getService(clazz: KClass<T>): T? = ServiceManager2.getService(clazz.java)
}
