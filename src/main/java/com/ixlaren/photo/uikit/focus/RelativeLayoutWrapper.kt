package com.ixlaren.photo.uikit.focus

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import androidx.lifecycle.MutableLiveData

class RelativeLayoutWrapper(context: Context, attrs: AttributeSet?): RelativeLayout(context, attrs) {

  val touchEventLiveData = MutableLiveData<MotionEvent>()

  override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
    // A copy of each event offered for interception is published first. The decision to intercept is left to
    // RelativeLayout.
    touchEventLiveData.value = ev?.let { MotionEvent.obtain(it) }
    return super.onInterceptTouchEvent(ev)
  }
}
