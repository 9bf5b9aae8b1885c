/*
 * General View helpers that either act on the view at once or bridge Android callbacks to callers.
 * The status bar helper reports a height immediately and then feeds later inset changes through
 * bindWindowInsets, tied to a lifecycle owner. The two suspend functions turn a pre-draw listener
 * and an animation listener into a single coroutine resumption that cancellation can undo.
 */
package com.bytedance.edu.tutor.view

import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.animation.Animation
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.brisabex.hippo.R
import com.bytedance.frameworks.apm.trace.MethodCollector
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

fun View.findContentRoot(): ViewGroup? {
  MethodCollector.i(95)
  val rootView = this.rootView
  // 优先查找系统 content 根布局
  val contentView = rootView.findViewById<ViewGroup>(android.R.id.content)
  if (contentView != null) {
    MethodCollector.o(95)
    return contentView
  }
  // 如果根视图本身是 ViewGroup，则直接返回
  if (rootView != this && rootView is ViewGroup) {
    MethodCollector.o(95)
    return rootView
  }
  // Reached when there is no content view and the root is either this view itself, as for a view
  // with no parent, or not a ViewGroup.
  MethodCollector.o(95)
  return null
}

fun View.trackStatusBarHeight(
  owner: LifecycleOwner?,
  trackChanges: Boolean,
  action: (Int) -> Unit,
) {
  MethodCollector.i(114)
  val resources = this.context.resources
  var statusBarHeight = resources.getDimensionPixelSize(
    resources.getIdentifier("status_bar_height", "dimen", "android")
  )
  action(statusBarHeight)

  if (!trackChanges) {
    MethodCollector.o(114)
    return
  }

  // Without an explicit owner, the view-tree owner is used; if neither exists, no change tracking
  // is set up.
  val lifecycleOwner = owner ?: this.findViewTreeLifecycleOwner()

  if (lifecycleOwner != null) {
    bindWindowInsets(lifecycleOwner) { _, insets ->
      val insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(insets)
      val newStatusBarSize = insetsCompat.getInsets(WindowInsetsCompat.Type.statusBars()).top
      // Only changes are reported. Starting at 63, inset tops of 63, 0 and 63 trigger action(0)
      // and then action(63). The captured statusBarHeight holds the last value sent.
      if (newStatusBarSize != statusBarHeight) {
        action(newStatusBarSize)
        statusBarHeight = newStatusBarSize
      }
      insets
    }
  }
  MethodCollector.o(114)
}

fun View.detachFromParent() {
  MethodCollector.i(115)
  // Only a ViewGroup parent can remove the view; with no parent, this does nothing.
  when (val parentView = parent) {
    is ViewGroup -> parentView.removeView(this)
  }
  MethodCollector.o(115)
}

fun View.setOutline(outline: ViewOutlineProvider) {
  MethodCollector.i(216)
  // Without clipToOutline, the provider would only shape the shadow, not the drawn content.
  this.clipToOutline = true
  this.outlineProvider = outline
  MethodCollector.o(216)
}

/**
 * Installs the same listener as setDebounceClickListener, with a default interval of 300 ms.
 */
fun View.setDebouncedClickListener(intervalMillis: Long = 300, block: (View) -> Unit) {
  MethodCollector.i(324)
  this.setOnClickListener(DebounceClickListener(intervalMillis,block))
  MethodCollector.o(324)
}

fun View.setTagPayload(payload: Any) {
  MethodCollector.i(417)
  // Readers must use the same key, R.id.a55, to get the payload back.
  this.setTag(R.id.a55, payload)
  MethodCollector.o(417)
}

fun View.isImeVisible(): Boolean {
  MethodCollector.i(510)
  val rootWindowInsets = ViewCompat.getRootWindowInsets(this)
  val result = rootWindowInsets?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
  MethodCollector.o(510)
  return result
}

//因为view的渲染是异步的，所以依靠此方法，确保view渲染完成
suspend fun View.awaitLayout() {
  MethodCollector.i(615)
  if (isLaidOut && width != 0 && height != 0) {
    MethodCollector.o(615)
    return
  }

  suspendCancellableCoroutine<Unit> { cont ->
    val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
      override fun onPreDraw(): Boolean {
        // 确保布局完成
        if (width > 0 && height > 0) {
          // Removing the listener before resuming means the continuation resumes only once.
          // Returning true lets the current frame draw.
          viewTreeObserver.removeOnPreDrawListener(this)
          cont.resume(Unit)
        }
        return true
      }
    }
    viewTreeObserver.addOnPreDrawListener(preDrawListener)
    cont.invokeOnCancellation {
      // The view's current observer, since a detached view's observer is merged on attach.
      viewTreeObserver.removeOnPreDrawListener(preDrawListener)
    }
  }
  MethodCollector.o(615)
}

suspend fun View.awaitAnimationEnd(animation: Animation) {
  MethodCollector.i(700)
  suspendCancellableCoroutine<Unit> { cont ->
    var isCanceled = false
    // The flag stops onAnimationEnd, which may still arrive after cancel, from resuming a
    // cancelled continuation.
    cont.invokeOnCancellation {
      isCanceled = true
      animation.cancel()
    }

    // Replaces any listener already set on the animation; this one clears itself again in
    // onAnimationEnd.
    animation.setAnimationListener(object : Animation.AnimationListener {
      override fun onAnimationStart(animation: Animation?) {}

      override fun onAnimationRepeat(animation: Animation?) {}
      override fun onAnimationEnd(endedAnimation: Animation?) {
        if (cont.isActive && !isCanceled) {
          cont.resume(Unit)
        }
        animation.setAnimationListener(null)
      }
    })

    this.startAnimation(animation)
  }
  MethodCollector.o(700)
}
