package com.bytedance.edu.tutor.component

public object ComponentRegistry {
    /** The object itself, as its callers reach it. */
    val instance: ComponentRegistry
        get() = this

    var components: ArrayList<Component> = arrayListOf()
        private set

    /**
     * 注册组件
     * */
    fun registerComponent(component: Component) {
        // Duplicates are not filtered out, and lookups return the earliest registered match.
        components.add(component)
    }
}
