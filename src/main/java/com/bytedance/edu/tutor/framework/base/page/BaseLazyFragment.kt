/*
 * Fragment base that inflates and adapts its views right away but defers onPageCreated and
 * initData to the first resume at which the page counts as visible. A flag limits that loading to
 * once per fragment instance until it is destroyed.
 */
package com.bytedance.edu.tutor.framework.base.page

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.bytedance.edu.tutor.framework.base.track.BaseStatisticsFragment
import com.bytedance.edu.tutor.tools.IPadAdapterService
import com.bytedance.edu.tutor.tools.PadAdapter
import com.bytedance.news.common.service.manager.ServiceManager2
import com.bytedance.news.common.service.manager.lookup.getService

abstract class BaseLazyFragment : BaseStatisticsFragment(), PadAdapter {

    override var deviceOrientation: Int = Configuration.ORIENTATION_PORTRAIT

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    @JvmField
    var isUserVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceOrientation = getService(IPadAdapterService::class)?.currentOrientation(requireContext())
                ?: Configuration.ORIENTATION_PORTRAIT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        adaptPadViews(view)
        ServiceManager2.getService(IPageFpsMonitor::class.java)?.monitorFragment(this, getPageName() + "_FPS")
    }

    override fun onResume() {
        super.onResume()
        // If the page is neither flagged nor visible at resume, loading waits for a later resume.
        // The arguments bundle, not saved state, is passed to onPageCreated.
        if (!dataLoaded && (isUserVisible || isVisible())) {
            onPageCreated(arguments)
            initData()
            dataLoaded = true
        }
    }

    /**
     * Reset only in onDestroy, so a view that is destroyed and recreated while the fragment lives
     * does not trigger loading again.
     */
    private var dataLoaded = false

    override fun onDestroy() {
        super.onDestroy()
        dataLoaded = false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adaptPadConfiguration(view, newConfig)
    }

    open fun onPageCreated(savedInstanceState: Bundle?) {}

    open fun initViews() {}

    open fun initData() {}

    override fun findCachedView(id: Int): View? {
        // A hit returns the cached view. A miss searches the current view and caches only a view
        // that is found.
        var view = viewCache[id]
        return if (view == null) this.view?.findViewById<View>(id)?.also {
            viewCache[id] = it
        } else view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() = viewCache.clear()
}
