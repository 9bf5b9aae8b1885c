/*
 * Exposes an activity's viewModelStore as a function, reading the property anew on each
 * invocation.
 */
package com.bytedance.edu.tutor.adapter.phototrans.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(private val activity: ComponentActivity): () -> ViewModelStore {

  override fun invoke(): ViewModelStore = activity.viewModelStore

}
