package com.bytedance.edu.tutor.tools

import android.app.Activity
import androidx.fragment.app.FragmentActivity

/**
 * The activity as a FragmentActivity, or null when it is a plain Activity.
 */
fun Activity.toFragmentActivity(): FragmentActivity? = this as? FragmentActivity
