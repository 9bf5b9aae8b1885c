/*
 * Keeps one controller per class in a concurrent map, along with soft references to the activity
 * and view model that new controllers are bound to. bind must run before a class is first
 * requested. Otherwise its controller is created without init and then reused as is, because
 * computeIfAbsent keeps the first instance. clear empties the map and drops both references.
 */
package com.bytedance.edu.tutor.live.controller

import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.live.viewmodel.LiveTutorViewModel
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap

object ControllerRegistry {

    val controllers = ConcurrentHashMap<Class<*>, BaseController>()
    var contextRef: SoftReference<FragmentActivity>? = null
    var viewModelRef: SoftReference<LiveTutorViewModel>? = null

    fun bind(context: FragmentActivity, viewModel: LiveTutorViewModel) {
        contextRef = SoftReference(context)
        viewModelRef = SoftReference(viewModel)
    }

    /**
     * The one controller of that class, created and bound on first request (see get).
     */
    fun <T : BaseController> getController(clazz: Class<T>): T = get(clazz)

    inline fun <reified T : BaseController> getController(): T = getController(T::class.java)

    /**
     * Returns a copy, so later registrations or a clear do not change the list a caller holds.
     */
    fun getControllers(): List<BaseController> {
        return controllers.values.toList()
    }

    fun clear() {
        controllers.clear()
        contextRef?.clear()
        contextRef = null
        viewModelRef?.clear()
        viewModelRef = null
    }

}
