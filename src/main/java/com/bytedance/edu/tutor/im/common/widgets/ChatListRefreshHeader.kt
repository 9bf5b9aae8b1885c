/*
 * A pull-to-refresh header that plays a Lottie animation while the list is pulled down and stops
 * it when the refresh finishes or the pull is canceled. The refresh layout reports each state
 * change to onStateChanged, which runs the superclass handling first and then drives the animation
 * view. That view is fetched through findCachedView, which keeps found views in a per-instance
 * map.
 */
package com.bytedance.edu.tutor.im.common.widgets

import android.view.View
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract

class ChatListRefreshHeader protected constructor() : InternalAbstract(null) {
    /**
     * Holds only views that were found, so an id with no view is searched for again on every call.
     */
    private val viewCache = linkedMapOf<Int, View>()

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        MethodCollector.i(43586);
        super.onStateChanged(refreshLayout, oldState, newState)
        when (newState) {
            // The asset folder is set before the animation file, and then playback starts.
            RefreshState.PullDownToRefresh -> {
                (findCachedView(R.id.refresh_lottie) as TutorLottieAnimationView).setImageAssetsFolder("images")
                (findCachedView(R.id.refresh_lottie) as TutorLottieAnimationView).setAnimation("xiaLaShuaXin.json")
                (findCachedView(R.id.refresh_lottie) as TutorLottieAnimationView).startAnim()
            }
            RefreshState.RefreshFinish -> {
                (findCachedView(R.id.refresh_lottie) as TutorLottieAnimationView).stopAnim()
            }
            // A canceled pull stops the animation just as a finished refresh does.
            RefreshState.PullDownCanceled -> {
                (findCachedView(R.id.refresh_lottie) as TutorLottieAnimationView).stopAnim()
            }
            else -> {}
        };
        MethodCollector.o(43586);
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {
        MethodCollector.i(43679);
        super.onReleased(refreshLayout, height, extendHeight);
        MethodCollector.o(43679);
    }

    /** Finds a view by id, caching the result. */
    fun findCachedView(i: Int): View? {
        MethodCollector.i(43740);
        val cache = viewCache
        var view = cache[i]
        if (view == null) {
            // On a cache miss, the header's own view hierarchy is searched for the id.
            view = findViewById(i)
            if (view != null) {
                cache[i] = view
            }
        };
        val returnView = view;
        MethodCollector.o(43740);
        return returnView
    }
}
