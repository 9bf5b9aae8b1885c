/*
 * Lets the ViewModel provider build PhotoTransDetailsViewModel with the activity's translationId
 * as a constructor argument.
 */
package com.bytedance.edu.tutor.adapter.phototrans.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bytedance.edu.tutor.adapter.phototrans.viewmodel.PhotoTransDetailsViewModel

class PhotoTransDetailsViewModelFactory(private val activity: PhotoTransDetailsActivity) : ViewModelProvider.Factory {

  /**
   * The cast is unchecked because the created type is fixed rather than derived from modelClass,
   * so asking for another class fails at the caller.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // Always builds PhotoTransDetailsViewModel from the activity's translationId, whatever
    // modelClass is requested.
    return PhotoTransDetailsViewModel(activity.translationId) as T
  }

}
