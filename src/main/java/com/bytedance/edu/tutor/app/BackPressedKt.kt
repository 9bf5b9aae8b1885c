/*
 * Lets a Fragment intercept back presses through a callback tied to the given owner or the
 * Fragment itself, enabled only while that owner is resumed.
 */
package com.bytedance.edu.tutor.app

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

/**
 * fragment拦截back事件
 */
fun Fragment.addBackPressedCallback(
    enabled: Boolean = true,
    owner: LifecycleOwner? = null,
    onBackPressed: () -> Unit
): OnBackPressedCallback =
    FragmentBackCallback(enabled, onBackPressed).apply {
        attachTo(requireActivity(), owner ?: this@addBackPressedCallback)
    }
