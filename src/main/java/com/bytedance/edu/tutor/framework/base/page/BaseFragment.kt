/*
 * Base fragment that inflates a subclass layout and swallows touches on its root. Once the view
 * exists it runs initViews, initObservers, pad adaptation, onPageCreated and initData in that
 * order. It can replace open and close animations with slide animations and adapts views for pads
 * on configuration changes. Its cached view lookups are cleared when the view is destroyed.
 */
package com.bytedance.edu.tutor.framework.base.page

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentTransaction
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.track.BaseStatisticsFragment
import com.bytedance.edu.tutor.tools.IPadAdapterService
import com.bytedance.edu.tutor.tools.PadAdapter
import com.bytedance.news.common.service.manager.ServiceManager2
import com.bytedance.news.common.service.manager.lookup.getService

abstract class BaseFragment : BaseStatisticsFragment(), View.OnTouchListener, PadAdapter {

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    override var deviceOrientation: Int = Configuration.ORIENTATION_PORTRAIT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireContext is usable here because onCreate runs while the fragment is attached.
        // Without the pad service the orientation stays portrait.
        deviceOrientation = getService(IPadAdapterService::class)?.currentOrientation(requireContext())
                ?: Configuration.ORIENTATION_PORTRAIT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With onTouch returning true, touches that land on the root are consumed and do not reach
        // views behind the fragment.
        view.setOnTouchListener(this)
        initViews()
        initObservers()
        adaptPadViews(view)
        onPageCreated(savedInstanceState)
        initData()
        ServiceManager2.getService(IPageFpsMonitor::class.java)?.monitorFragment(this, getPageName() + "_FPS")
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (isCustomAnimationEnabled()) {
            // Open and close use the same pair: the entering fragment slides in and the leaving
            // one slides out. Other transits, or a disabled custom animation, fall back to the
            // default.
            if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
                return if (enter) {
                    AnimationUtils.loadAnimation(context, R.anim.amin_activity_slide_in)
                } else {
                    AnimationUtils.loadAnimation(context, R.anim.anim_activity_slide_out)
                }
            } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
                return if (enter) {
                    AnimationUtils.loadAnimation(context, R.anim.amin_activity_slide_in)
                } else {
                    AnimationUtils.loadAnimation(context, R.anim.anim_activity_slide_out)
                }
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adaptPadConfiguration(view, newConfig)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }

    open fun onPageCreated(savedInstanceState: Bundle?) {}

    open fun initViews() {}

    /** Subclasses observe their view models here, right after initViews. */
    open fun initObservers() {}

    open fun initData() {}

    open fun isCustomAnimationEnabled(): Boolean {
        return false
    }

    override fun findCachedView(id: Int): View? {
        // The lookup searches under the fragment's view. Before onCreateView or after
        // onDestroyView it returns null and caches nothing.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}
