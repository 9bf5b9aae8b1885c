package com.bytedance.edu.tutor

import android.os.Bundle
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.home.databinding.HomeActivityBinding
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateService
import com.bytedance.news.common.service.manager.lookup.getService

/**
 * The home screen that the route "//home/main" opens. Its tabs come from TabManager once the tab
 * providers are in the build.
 */
class HomeActivity : BaseActivity() {

    /** Read and cleared by the study tab, which then shows the grade dialog. */
    var pendingGradeDialog = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(HomeActivityBinding.inflate(layoutInflater).root)
        getService<UpdateService>()?.setHomeActivity(this)
    }
}
