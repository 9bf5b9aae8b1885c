/*
 * Runs two setup steps just before each activity's onCreate, first RefreshManager.init and then
 * LoadingResources.preload, both given that activity; UiComponentInitializer registers it on the
 * application.
 */
package com.edu.k12.tutor.startup.initializers

import android.app.Activity
import android.os.Bundle
import com.bytedance.edu.tutor.tools.ActivityLifecycleAdapter
import com.edu.tutor.guix.content.LoadingResources
import com.edu.tutor.guix.refresh.RefreshManager

class ActivityPreCreateCallbacks : ActivityLifecycleAdapter() {

    override fun onActivityPreCreated(activity: Activity, bundle: Bundle?) {
        super.onActivityPreCreated(activity, bundle)
        RefreshManager.init(activity)
        LoadingResources.preload(activity)
    }
}
