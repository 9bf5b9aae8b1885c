package com.bytedance.edu.tutor.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import androidx.lifecycle.getTagX
import androidx.lifecycle.setTagIfAbsentX
import java.io.Closeable

/**
 * The lifecycle a view model lives by: one owner per model, created with it and destroyed when the
 * model is cleared (the model closes its tags then).
 */
fun ViewModel.viewModelLifecycleOwner(): LifecycleOwner =
    getTagX<LifecycleOwner>(TAG_LIFECYCLE_OWNER) ?: setTagIfAbsentX(TAG_LIFECYCLE_OWNER, ViewModelLifecycleOwner())

private const val TAG_LIFECYCLE_OWNER = "tag_view_model_lifecycle_owner"

internal class ViewModelLifecycleOwner : LifecycleOwner, Closeable {

    private val registry = LifecycleRegistry.createUnsafe(this).apply {
        handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override val lifecycle: Lifecycle
        get() = registry

    override fun close() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }
}
