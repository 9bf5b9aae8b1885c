package com.bytedance.edu.tutor.tools

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.bytedance.frameworks.apm.trace.MethodCollector

fun Context.findActivity(): Activity? = ActivityFinder.findActivity(this)

object ActivityFinder {
  /**
   * Finds the Activity associated with a given Context.
   *
   * This function attempts to retrieve the Activity that a Context is bound to. If the provided
   * Context is directly an instance of an Activity, it is returned immediately. If the Context
   * is a ContextWrapper, the function tries to get the Activity from the base Context of the
   * wrapper.
   *
   * @param context The Context to search for an Activity. This can be an Activity itself,
   * or a wrapper around one.
   * @return The Activity associated with the provided Context, if it can be found; or null if
   * the Context is not linked to an Activity or if the wrapper does not have an associated
   * Activity.
   */
  fun findActivity(context: Context?): Activity? {
    MethodCollector.i(126)
    // Activity must be tested first, since every Activity is also a ContextWrapper. Wrappers are
    // unwrapped through baseContext until an Activity or a non-wrapper context is reached, and the
    // latter yields null.
    val result = when (context) {
      is Activity -> context
      is ContextWrapper -> findActivity(context.baseContext)
      else -> null
    }
    MethodCollector.o(126)
    return result
  }

}
