package com.bytedance.edu.tutor.im.common.component

/**
 * The component of type [T] on this component's host: taken from the host's componentMap, or
 * found among its components and then kept in the map under the class name.
 */
inline fun <reified T : ChatComponent> ChatComponent.ensureComponent(): T? {
    val host = getIChatHost()
    return (host.componentMap[T::class.java.name] as? T) ?: host.components.firstOrNull { it is T }
        ?.also {
            host.componentMap[T::class.java.name] = it
        } as? T
}
