package com.edu.k12.tutor.startup.initializers

import android.app.Activity
import android.os.Bundle
import com.bytedance.apm.i.b.a.c_2
import com.edu.tutor.guix.content.LoadingResources
import com.edu.tutor.guix.refresh.RefreshManager

class ActivityPreCreateCallbacks : c_2() {

    /**
     * Runs before the activity's onCreate, so refresh setup and loading resources are in place
     * before its views are built.
     */
    override fun onActivityPreCreated(activity: Activity, bundle: Bundle?) {
        super.onActivityPreCreated(activity, bundle)
        RefreshManager.init(activity)
        LoadingResources.instance.preload(activity)
    }
}
