/*
 * Finds a registered component by interface type. Every lookup walks ComponentRegistry.components
 * in registration order and takes the first component whose runtime class declares the requested
 * interface directly, so an interface inherited through a superclass or a parent interface does
 * not match. withComponent runs the block on that component, the find functions return it or null,
 * and ComponentLookup forwards to these same functions.
 */
package com.bytedance.edu.tutor.component

import kotlin.reflect.KClass

public inline fun <reified T : Component> withComponent(clazz: Class<T>, block: T.() -> Unit) {
    ComponentRegistry.components.forEach {
        if(it::class.java.genericInterfaces.contains(clazz)) {
            // The return inside the inlined forEach leaves withComponent itself, so at most one
            // component receives the block.
            val component = it as? T?:return
            block(component)
            return
        }
    }
}

public inline fun <reified T : Component> findComponent(clazz: Class<T>): T? {
    ComponentRegistry.components.forEach {
        if(it::class.java.genericInterfaces.contains(clazz)) {
            return it as? T?
        }
    }
    return null
}

public inline fun <reified T : Component> KClass<T>.findComponentByKClass(): T? {
    ComponentRegistry.components.forEach {
        if(it::class.java.genericInterfaces.contains(this.java)) {
            return it as? T?
        }
    }
    return null
}

/** The registered component that implements T, by the type argument alone. */
public inline fun <reified T : Component> getComponent(): T? = findComponent(T::class.java)

/** The same lookups, as the callers that name the registry's lookup object reach them. */
public object ComponentLookup {
    public inline fun <reified T : Component> withComponent(clazz: Class<T>, noinline block: T.() -> Unit): Unit =
        com.bytedance.edu.tutor.component.withComponent(clazz, block)

    public inline fun <reified T : Component> findComponent(clazz: Class<T>): T? =
        com.bytedance.edu.tutor.component.findComponent(clazz)

    public inline fun <reified T : Component> findComponentByKClass(clazz: KClass<T>): T? = clazz.findComponentByKClass()
}
