/*
 * Startup task that registers a new ActivityPreCreateCallbacks on the application, so every
 * activity created afterwards passes through its pre-create setup.
 */
package com.edu.k12.tutor.startup.initializers

import android.app.Application
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.lego.init.model.f

class UiComponentInitializer : f() {

    public override fun run() {
        AppContext.getApplication().registerActivityLifecycleCallbacks(getActivityLifecycleCallbacks())
    }

    private fun getActivityLifecycleCallbacks(): Application.ActivityLifecycleCallbacks {
        return ActivityPreCreateCallbacks()
    }
}
