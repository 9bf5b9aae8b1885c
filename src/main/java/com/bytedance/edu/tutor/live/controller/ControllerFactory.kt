package com.bytedance.edu.tutor.live.controller

/**
 * Needs an accessible no-arg constructor. A controller created while either reference is missing
 * is cached without init.
 */
fun <T : BaseController?> get(clazz: Class<T>): T {
    // 确保 computeIfAbsent 返回的对象类型
    val controller = ControllerRegistry.controllers.computeIfAbsent(clazz, ControllerCreator(clazz)) as T
    return controller
}

/**
 * Builds one controller of its class and binds it to the registry's activity and view model, as the
 * controller providers hand it to computeIfAbsent.
 */
class ControllerCreator(private val clazz: Class<*>) : (Class<*>) -> BaseController {
    override fun invoke(key: Class<*>): BaseController {
        val controller = clazz.getDeclaredConstructor().newInstance() as BaseController
        val activity = ControllerRegistry.contextRef?.get()
        if (activity != null) {
            val viewModel = ControllerRegistry.viewModelRef?.get()
            if (viewModel != null) {
                controller.init(activity, viewModel)
            }
        }
        return controller
    }
}
