/*
 * Wraps another factory so that each new ViewModel is marked with a tag and bound to a lifecycle
 * control on the produced owner. The model's lifecycle is set to that control, onCreated is
 * reported, and LifecycleTask models are bound to the owner's lifecycle.
 */
package com.bytedance.edu.tutor.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.setTagIfAbsentX

/**
 * 包装 Factory，为创建出的 ViewModel 绑定宿主的生命周期
 */
internal class LifecycleViewModelFactory(
    delegateFactory: ViewModelProvider.Factory,
    lifecycleOwnerProducer: () -> LifecycleOwner,
    val activeCheck: (() -> Boolean)?
) : ViewModelProvider.Factory {

    private val delegate = delegateFactory

    private val ownerProducer = lifecycleOwnerProducer

    var onCreated: ((ViewModel) -> Unit)? = null

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The owner is produced before the delegate creates the model.
        val owner = ownerProducer()
        val model = delegate.create(modelClass)
        setTagIfAbsentX(model, "tag_view_model_from_lifecycle_factory", true)
        val lifecycleControl = model.attachLifecycleControl()
        // A null activeCheck yields null != false, which is true, so the model counts as active.
        lifecycleControl.attach(owner) { activeCheck?.invoke() != false }
        model.attachLifecycle(lifecycleControl.lifecycle)
        onCreated?.invoke(model)
        if (model is LifecycleTask) {
            // Binds to the owner's lifecycle, not the control's.
            model.bind(owner.lifecycle)
        }
        return model
    }

}
