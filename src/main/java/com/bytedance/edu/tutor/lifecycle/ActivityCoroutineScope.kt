package com.bytedance.edu.tutor.lifecycle

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/** The activity's lifecycle scope: work launched in it is cancelled when the activity is destroyed. */
fun FragmentActivity.activityCoroutineScope(): CoroutineScope = lifecycleScope
