/*
 * Registers each study feed row class with its binder on the fragment's existing adapter and
 * returns that same adapter. The binders draw shared state from the fragment: its tracker,
 * lifecycle and lifecycle scopes, landing guidance helper, view model and child fragment manager.
 */
package com.jalmeria.study

import androidx.lifecycle.lifecycleScope
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.jalmeria.study.ad.StudyAdBannerBinder
import com.jalmeria.study.wrongbook.MockWrongQuestionBinder

internal class StudyAdapterFactory(
    private val fragment: StudyFragment
) : () -> MultiTypeAdapter {

    /**
     * apply changes and returns fragment.adapter, so calling this again registers the binders
     * again on the same instance rather than building a new adapter.
     */
    fun createAdapter(): MultiTypeAdapter = fragment.adapter.apply {
        register(
            TopAdBannersRow::class.java,
            TrackerProvider(fragment)().run {
                // Building the adapter also stores the ad banner binder in
                // fragment.topAdController.
                StudyAdBannerBinder(this, fragment.lifecycle, fragment.hasBannerItem()).apply {
                    fragment.topAdController = this
                }
            }
        )
        register(TopMainIconsData::class.java, TopMainIconsBinder(fragment.landingGuidanceHelper))
        register(NewTopMainIconsData::class.java, NewTopMainIconsBinder(fragment.landingGuidanceHelper, fragment.lifecycleScope))

        register(StudyFunctionPagerData::class.java, StudyFunctionPagerBinder(fragment.lifecycleScope, fragment, DoNothingAction))

        register(StudyBannersRow::class.java, StudyBannersBinder(fragment.viewModel, fragment.lifecycle))

        register(StudyFunctionBinaryTitle::class.java, StudyTitleBinder())

        // This binder gets the view lifecycle owner and its scope, unlike the pager binder above,
        // which uses the fragment's own lifecycleScope. Its coroutines are therefore cancelled
        // when the fragment's view is destroyed.
        register(
            NewTreasureBoxData::class.java,
            StudyFunctionCardGridBinder(
                fragment.viewLifecycleOwner.lifecycleScope,
                fragment.viewLifecycleOwner,
                RetryAction(fragment)
            )
        )
        register(
            WrongQuestionMockData::class.java,
            MockWrongQuestionBinder(fragment.childFragmentManager)
        )
    }

    override fun invoke() = createAdapter()
}
