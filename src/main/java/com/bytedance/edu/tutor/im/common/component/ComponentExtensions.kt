/*
 * Helpers on ChatHost that set the proxy, bind every component, look up components by type and add
 * components without duplicates.
 */
package com.bytedance.edu.tutor.im.common.component

import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.component.subComponent.FeedBackComponent

fun ChatHost.attachProxy(proxy: ChatHostProxy) {
    this.setProxy(proxy)
}

fun ChatHost.bindAll(
    lifecycleOwner: LifecycleOwner,
    viewModel: BaseIMViewModel,
) {
    // Components are bound in list order, and any added after this call are not bound by it.
    components.forEach { component ->
        component?.bind(lifecycleOwner, viewModel)
    }
}


@Suppress("UNCHECKED_CAST")
fun ChatHost.getInputComponent(): InputComponent ? {
    // Looks in the map under the interface's class name first; on a miss it takes the first
    // matching component from the list and caches it in the map, so later calls skip the scan. It
    // returns null if neither holds one.
    return (componentMap[InputComponent::class.java.name] as? InputComponent) ?: components.find { it is InputComponent }
        ?.also {
            componentMap[InputComponent::class.java.name] = it
        } as? InputComponent
}

@Suppress("UNCHECKED_CAST")
fun ChatHost.getCardListComponent(): CardListComponent ? {
    return (componentMap[CardListComponent::class.java.name] as? CardListComponent) ?: components.find { it is CardListComponent }
        ?.also {
            componentMap[CardListComponent::class.java.name] = it
        } as? CardListComponent
}

@Suppress("UNCHECKED_CAST")
fun ChatHost.getSubComponent(): FeedBackComponent ? {
    // This is the same cache-then-scan lookup, keyed by FeedBackComponent's class name.
    return (componentMap[FeedBackComponent::class.java.name] as? FeedBackComponent) ?: components.find { it is FeedBackComponent }
        ?.also {
            componentMap[FeedBackComponent::class.java.name] = it
        } as? FeedBackComponent
}

/** The first component of the host of type [T], or null. */
inline fun <reified T> ChatHost.getComponent(): T? = components.firstOrNull { it is T } as? T

fun ChatHost.addComponent(component: ChatComponent ?) {
    // A null component is ignored, and a component already in the list by equals is not added
    // again.
    component?.let {
        if (!components.contains(it)) {
            components.add(it)
        }
    }
}
