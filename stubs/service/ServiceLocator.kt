// Stand-in for the service-locator helper (package service): hands out the service registered for an interface, through ServiceManager2.
package service

import com.bytedance.news.common.service.manager.ServiceManager2
import kotlin.reflect.KClass

object ServiceLocator {
    fun <T : Any> resolve(clazz: KClass<T>): T? = ServiceManager2.getService(clazz.java)
}
