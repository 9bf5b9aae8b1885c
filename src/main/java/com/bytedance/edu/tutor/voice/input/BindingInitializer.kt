/*
 * Builds the input view's layout binding: invoking it inflates the layout with attachToParent set
 * to true, so the inflated views are added straight into the given InputView.
 */
package com.bytedance.edu.tutor.voice.input

import android.content.Context
import android.view.LayoutInflater
import com.bytedance.edu.tutor.platform_xspace.databinding.LayoutInputViewNewBinding

class BindingInitializer(private val context: Context, private val inputView: InputView)
      : () -> LayoutInputViewNewBinding {

  override fun invoke(): LayoutInputViewNewBinding {
    return LayoutInputViewNewBinding.inflate(LayoutInflater.from(context), inputView, true)
  }
}
