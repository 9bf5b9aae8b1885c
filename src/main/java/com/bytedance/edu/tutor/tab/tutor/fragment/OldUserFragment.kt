/*
 * Shows the tutor tab's view for a returning user: a bot animation, a title line, a list of
 * unconsumed tutoring records and a carousel of example cards. Record lists come from the
 * activity-scoped TutorTabViewModel through unConsumeResult. The list view feeds each item count
 * into updateLayoutForState, which rebuilds the ConstraintLayout for one of four layouts. The
 * title text and bot animation follow the statuses in the list. Clicks and impressions on list
 * items and carousel cards are reported through tutorHelper, and clicks then route either to live
 * tutoring or to login. onResume refreshes the records and restarts the carousel and animation,
 * and onPause stops them.
 */
package com.bytedance.edu.tutor.tab.tutor.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.live_tutor.GuideBotAnimPrefs
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.roma.PhotoSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tab.tutor.R
import com.bytedance.edu.tutor.tab.tutor.card.TutorCard
import com.bytedance.edu.tutor.tab.tutor.databinding.OldUserFragmentBinding
import com.bytedance.edu.tutor.tab.tutor.util.UnConsumeFetchMode
import com.bytedance.edu.tutor.tab.tutor.viewmodel.TutorTabViewModel
import com.bytedance.edu.tutor.tab.tutor.widget.OldUserCompat
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.runDelayed
import com.bytedance.edu.tutor.tools.setScale
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.toast.ToastManager

class OldUserFragment : BaseFragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView, so every use goes through safe calls and
     * does nothing while no view exists.
     */
    var binding: OldUserFragmentBinding? = null

    /**
     * activityViewModels scopes the view model to the host activity, so this fragment shares its
     * record and example data with anything else in that activity.
     */
    val viewModel by activityViewModels<TutorTabViewModel>()


    /**
     * The last layout bucket that was applied (0 to 3). -1 means none, which forces the next
     * updateLayoutForState call to rebuild the constraints.
     */
    private var layoutState = -1


    override fun getLayoutId(): Int {
        return com.bytedance.edu.tutor.tab.tutor.R.layout.old_user_fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Binds to whatever view the base class returns. If that is null, binding stays null and
        // every later binding?. access is skipped.
        return super.onCreateView(inflater, container, savedInstanceState).apply {
            this?.let {
                binding = OldUserFragmentBinding.bind(it)
            }
        }
    }

    override fun initViews() {
        adjustTopOffset()
        // Moves the header image up by the header offset dimension plus the status bar height, so
        // it extends under the status bar.
        binding?.imageView?.translationY =
            -(ScreenUtils.getDimen(requireContext(), R.dimen.tutor_header_image_offset) +
                    ScreenUtils.getStatusBarHeight(requireContext())).toFloat()
        binding?.oldUserView?.apply {
            setOnLoadMoreListener {
                // Paging is driven by the view model. The load-more spinner is stopped again in
                // the unConsumeResult observer.
                viewModel.fetchUnConsumeHistory(UnConsumeFetchMode.LOAD_MORE)
            }
            setOnItemClickListener {
                // A record whose status is Error cannot be opened. The user gets a toast, and
                // runDelayed with 3000 then marks the record consumed so that it leaves the list
                // on a later fetch. Loading and Success records jump straight to live tutoring.
                if (it.status == OldUserCompat.Status.Error) {
                    ToastManager.show("讲解生成失败")
                    runDelayed(3000) {
                        viewModel.markConsumed(it.record)
                    }
                } else {
                    viewModel.jumpToLiveTutorByUnConsumed(it.record, requireContext())
                }
                // Reported for every click after the routing above. The status is mapped to
                // tutor_doing, tutor_done or tutor_fail, and the toast text is added only in the
                // Error case, matching the toast shown.
                viewModel.tutorHelper.reportButtonClick("guided_tutor_box") { json ->
                    json.put("tutor_id", it.record.tutorId)
                    json.put("tutor_status", when (it.status) {
                        OldUserCompat.Status.Loading -> "tutor_doing"
                        OldUserCompat.Status.Success -> "tutor_done"
                        OldUserCompat.Status.Error -> "tutor_fail"
                    })
                    if (it.status == OldUserCompat.Status.Error) {
                        json.put("toast_text", "讲解生成失败")
                    }
                }
            }
            setOnItemShowListener {
                viewModel.tutorHelper.reportItemShow("guided_tutor_box") { json ->
                    json.put("tutor_id", it.record.tutorId)
                    json.put("tutor_status", when (it.status) {
                        OldUserCompat.Status.Loading -> "tutor_doing"
                        OldUserCompat.Status.Success -> "tutor_done"
                        OldUserCompat.Status.Error -> "tutor_fail"
                    })
                }
            }
            // The list view reports how many items it holds, and that count alone picks the
            // layout.
            setCountListener { count ->
                updateLayoutForState(count)
            }
        }

        binding?.carousel?.onImageClickListener = { card ->
            when (card) {
                is TutorCard.Query -> {
                    val fixedQuery = card.fixedQuery
                    viewModel.tutorHelper.reportButtonClick("rec_query") { json ->
                        json.put("rec_query_id", fixedQuery.queryId)
                        json.put("rec_query_tag", fixedQuery.categoryTag)
                    }
                    // Both card types need a logged-in account. With no AccountService, or when
                    // the user is not logged in, the click only starts the login flow and does not
                    // retry the original action afterwards.
                    val service = getService<AccountService>()
                    if (service != null && service.isLogin()) {
                        viewModel.jumpToLiveTutorByFixedQuery(
                            fixedQuery = fixedQuery,
                            context = requireContext()
                        )
                    } else {
                        getService<AccountService>()?.gotoLogin(false, false)
                    }
                }

                is TutorCard.Function2 -> {
                    val functionCard = card.functionCard
                    // Function cards are reported under the same rec_query event as query cards,
                    // with functionType in the id field and card_type "function" to tell them
                    // apart.
                    viewModel.tutorHelper.reportButtonClick("rec_query") { json ->
                        json.put("rec_query_id", functionCard.functionType)
                        json.put("rec_query_tag", functionCard.categoryTag)
                        json.put("card_type", "function")
                    }
                    val service = getService<AccountService>()
                    if (service != null && service.isLogin()) {
                        // Every Function2 card opens the same dictation entry, whatever its
                        // functionType.
                        SchemeRouter.openRoma(
                            PhotoSchemeModel(
                                enterType = EnterType.Dictation,
                                enterFrom = EnterFrom.BrisaBex,
                                enterMethod = EnterMethod.Dictation.value
                            )
                        )
                    } else {
                        getService<AccountService>()?.gotoLogin(false, false)
                    }
                }
            }
        }
        // Impressions use the same event name and fields as the click reports above, so clicks and
        // shows can be matched per card.
        binding?.carousel?.onItemShow = { card ->
            when (card) {
                is TutorCard.Query -> {
                    val query = card.fixedQuery
                    viewModel.tutorHelper.reportItemShow("rec_query") { json ->
                        json.put("rec_query_id", query.queryId)
                        json.put("rec_query_tag", query.categoryTag)
                    }
                }

                is TutorCard.Function2 -> {
                    val function = card.functionCard
                    viewModel.tutorHelper.reportItemShow("rec_query") { json ->
                        json.put("rec_query_id", function.functionType)
                        json.put("rec_query_tag", function.categoryTag)
                        json.put("card_type", "function")
                    }
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        viewModel.unConsumeResult.observe(viewLifecycleOwner) { result ->
            binding?.oldUserView?.finishLoadMore()
            if (result.isFailed) return@observe
            val newList = result.list.map { r ->
                OldUserCompat.OldUserEntity(
                    r
                )
            }
            binding?.oldUserView?.let { oldUserView ->
                oldUserView.setDataList(
                    newList = newList,
                    disableLoadMore = !result.hasMore
                )
                updateTitleText(newList)

                // launchWhenResumed delays the bot animation until the fragment is resumed, so a
                // result that arrives while paused does not play in the background.
                lifecycleScope.launchWhenResumed {
                    // A non-empty list always marks the guide animation as shown. A Loading item
                    // anywhere in the list plays the generation animation, and otherwise the
                    // normal status plays. For example, statuses [Success, Loading] give the
                    // generation animation.
                    if (newList.isNotEmpty()) {
                        val loading = newList.firstOrNull {
                            it.status == OldUserCompat.Status.Loading
                        }
                        if (loading != null) {
                            GuideBotAnimPrefs.setHasShownGuideBotAnim(true)
                            binding?.botAnimView?.playExplanationGeneration()
                        } else {
                            GuideBotAnimPrefs.setHasShownGuideBotAnim(true)
                            binding?.botAnimView?.playNormalStatus()
                        }
                    } else if (!GuideBotAnimPrefs.hasShownGuideBotAnim()) {
                        // the greeting is played only until the bot animation has been shown once
                        GuideBotAnimPrefs.setHasShownGuideBotAnim(true)
                        binding?.botAnimView?.playNewUserGuide()
                    }
                }
            }
        }
        viewModel.queryListLive.observe(viewLifecycleOwner) { examples  ->
            lifecycleScope.launchWhenResumed {
                // The carousel data is applied only once the fragment is resumed. setExampleData
                // ignores null or empty lists.
                setExampleData(examples)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Records are refreshed on every resume, so items consumed on another screen drop out when
        // the user comes back.
        viewModel.fetchUnConsumeHistory(UnConsumeFetchMode.REFRESH, false)
        if (binding?.carousel?.isVisible == true) {
            binding?.carousel?.setupCarousel()
        }
        if (binding?.botAnimView?.isVisible == true) {
            // Restarts the idle animation only if nothing is playing, so a generation or guide
            // animation started by the observer is not cut off.
            val animView = binding?.botAnimView ?: return
            if (animView.isPlaying() == false) {
                animView.playNormalStatus()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // After onPause the lifecycle is below RESUMED, so this block waits and clears the list
        // selection on the next resume rather than now.
        lifecycleScope.launchWhenResumed {
            binding?.oldUserView?.clearSelection()
        }
        if (binding?.carousel?.isVisible == true) {
            binding?.carousel?.stopCarousel()
        }
        // Paired with the playNormalStatus call in onResume, which starts the animation again if
        // it is idle.
        binding?.botAnimView?.reset()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Resetting the bucket forces updateLayoutForState to recompute margins that depend on
        // screen width and isPad. The call passes false so the new layout snaps into place without
        // a transition.
        layoutState = -1
        adjustTopOffset()
        updateLayoutForState(viewModel.unConsumeResult.value?.list?.size ?: 0, false)
    }

    private fun adjustTopOffset() {
        // Posted so that it runs after the root view has been laid out.
        binding?.rootView?.post {
            applyAnimationAlpha(this@OldUserFragment)
        }
    }

    private fun applyAnimationAlpha(fragment: OldUserFragment) {
        // On pad, the bot animation and title are scaled to 0.8 from their top edge. The same 0.8
        // factor shrinks the 130dp title margin in updateLayoutForState, so the two stay aligned.
        if (fragment.isPad) {
            fragment.binding?.botAnimView?.setScale(0.8f, pivotYFraction = 0f)
            fragment.binding?.titleText?.setScale(0.8f, pivotYFraction = 0f)
        } else {
            fragment.binding?.botAnimView?.setScale(1.0f)
            fragment.binding?.titleText?.setScale(1.0f)
        }
    }

    fun setExampleData(list: List<TutorCard>?) {
        // A null or empty list leaves the carousel showing what it already had.
        if (!list.isNullOrEmpty()) {
            binding?.carousel?.setData(list)
            binding?.carousel?.setupCarousel()
        }
    }

    fun updateTitleText(list: List<OldUserCompat.OldUserEntity>, ) {
        // The empty-list text is also used when every item failed, so a list made only of failures
        // looks like an empty one.
        val text = if (list.isEmpty()) "有疑问,\u200a就找我"
        else {
            when {
                // All-error is checked first. After that, any Loading item wins over Success
                // items, so [Error, Loading, Success] shows the waiting text.
                list.count { it.status == OldUserCompat.Status.Error } == list.size -> "有疑问,\u200a就找我"
                list.firstOrNull{ it.status == OldUserCompat.Status.Loading } != null -> "让我想想,\u200a马上就好"
                else -> "快来看看新讲解"
            }
        }
        binding?.titleText?.text = text
    }

    private fun updateLayoutForState(state: Int, animValue: Boolean = true) {
        // Counts are grouped into buckets: 0, 1 and 2 keep their own layouts, and any other value
        // maps to 3. So a change from 3 to 7 items triggers no re-layout.
        val newLayoutState = when (state) {
            0 -> 0
            1 -> 1
            2 -> 2
            else -> 3
        }
        // Skips work, and any transition, when the bucket is unchanged. For this reason
        // onConfigurationChanged must reset layoutState before calling this method.
        if (newLayoutState == layoutState) return
        layoutState = newLayoutState
        val constraintLayout = binding?.rootView ?: return
        val constraintSet = ConstraintSet()

        // Starts from the current constraints. The top and bottom links of the four moving views
        // are then cleared so that connections from the previous bucket do not survive into the
        // new one.
        constraintSet.clone(constraintLayout)
        constraintSet.clear(R.id.animation, ConstraintSet.TOP)
        constraintSet.clear(R.id.animation, ConstraintSet.BOTTOM)
        constraintSet.clear(R.id.titleText, ConstraintSet.TOP)
        constraintSet.clear(R.id.titleText, ConstraintSet.BOTTOM)

        constraintSet.clear(R.id.carousel, ConstraintSet.TOP)
        constraintSet.clear(R.id.carousel, ConstraintSet.BOTTOM)

        constraintSet.clear(R.id.listLayout, ConstraintSet.TOP)
        constraintSet.clear(R.id.listLayout, ConstraintSet.BOTTOM)

        when (state) {
            // no unconsumed records: example carousel below the bot animation
            0 -> {
                constraintSet.setVisibility(R.id.listLayout, ConstraintSet.GONE)
                constraintSet.setVisibility(R.id.carousel, ConstraintSet.VISIBLE)
                constraintSet.setVisibility(R.id.animation, ConstraintSet.VISIBLE)
                constraintSet.setAlpha(R.id.headerBackground, 1.0f)
                // The top margin is derived from screen width: the width minus 451dp, divided by
                // the constant, minus the status bar height and header image offset, then
                // truncated to Int. It falls back to 38dp when the fragment has no context.
                constraintSet.connect(
                    /* startID = */ R.id.animation, /* startSide = */ ConstraintSet.TOP,
                    /* endID = */ ConstraintSet.PARENT_ID, /* endSide = */ ConstraintSet.TOP,
                    /* margin = */ context?.let { context ->
                        ((ScreenUtils.getScreenWidth(context) - 451.dpToPx()) / 2.8478260869565215 -
                                (ScreenUtils.getStatusBarHeight(context) +
                                        ScreenUtils.getDimen(context, R.dimen.tutor_header_image_offset))).toInt()
                    } ?: 38.dpToPx()
                )
                constraintSet.connect(
                    /* startID = */ R.id.titleText, /* startSide = */ ConstraintSet.TOP,
                    /* endID = */ R.id.animation, /* endSide = */ ConstraintSet.TOP,
                    /* margin = */ (130.dpToPx() * (if (isPad) 0.8f else 1f)).toInt()
                )
                constraintSet.connect(
                    /* startID = */ R.id.carousel, /* startSide = */ ConstraintSet.TOP,
                    /* endID = */ R.id.titleText, /* endSide = */ ConstraintSet.BOTTOM, /* margin = */ 0.dpToPx()
                )
            }
            // one record: bot animation with the list below it
            1 -> {
                constraintSet.setVisibility(R.id.listLayout, ConstraintSet.VISIBLE)
                constraintSet.setVisibility(R.id.carousel, ConstraintSet.GONE)
                constraintSet.setVisibility(R.id.animation, ConstraintSet.VISIBLE)
                constraintSet.setAlpha(R.id.headerBackground, 1.0f)
                constraintSet.connect(
                    /* startID = */ R.id.animation, /* startSide = */ ConstraintSet.TOP,
                    /* endID = */ ConstraintSet.PARENT_ID, /* endSide = */ ConstraintSet.TOP,
                    /* margin = */ 38.dpToPx()
                )
                constraintSet.connect(
                    /* startID = */ R.id.titleText, /* startSide = */ ConstraintSet.TOP,
                    /* endID = */ R.id.animation, /* endSide = */ ConstraintSet.TOP,
                    /* margin = */ (130.dpToPx() * (if (isPad) 0.8f else 1f)).toInt()
                )
                constraintSet.connect(
                    /* startID = */ R.id.listLayout, /* startSide = */ ConstraintSet.TOP,
                    /* endID = */ R.id.titleText, /* endSide = */ ConstraintSet.BOTTOM, /* margin = */ 32.dpToPx()
                )
                // Pinning the bottom as well as the top lets WRAP_CONTENT grow only up to the
                // space between the title and the parent bottom.
                constraintSet.connect(
                    /* startID = */ R.id.listLayout, /* startSide = */ ConstraintSet.BOTTOM,
                    /* endID = */ ConstraintSet.PARENT_ID, /* endSide = */ ConstraintSet.BOTTOM,
                    /* margin = */ 12.dpToPx()
                )
                constraintSet.constrainHeight(R.id.listLayout, ConstraintSet.WRAP_CONTENT)
            }
            // two records: compact header, list wraps its content
            2 -> {
                constraintSet.setVisibility(R.id.listLayout, ConstraintSet.VISIBLE)
                constraintSet.setVisibility(R.id.carousel, ConstraintSet.GONE)
                // From two records on, the bot animation is hidden and the title anchors to the
                // parent top instead of to the animation.
                constraintSet.setVisibility(R.id.animation, ConstraintSet.GONE)
                constraintSet.setAlpha(R.id.headerBackground, 0.6f)
                constraintSet.connect(
                    /* startID = */ R.id.titleText, /* startSide = */ ConstraintSet.TOP,
                    /* endID = */ ConstraintSet.PARENT_ID, /* endSide = */ ConstraintSet.TOP,
                    /* margin = */ 38.dpToPx()
                )
                constraintSet.connect(
                    /* startID = */ R.id.listLayout, /* startSide = */ ConstraintSet.TOP,
                    /* endID = */ R.id.titleText, /* endSide = */ ConstraintSet.BOTTOM,
                    /* margin = */ 32.dpToPx()
                )
                constraintSet.connect(
                    /* startID = */ R.id.listLayout, /* startSide = */ ConstraintSet.BOTTOM,
                    /* endID = */ ConstraintSet.PARENT_ID, /* endSide = */ ConstraintSet.BOTTOM,
                    /* margin = */ 12.dpToPx()
                )
                constraintSet.constrainHeight(R.id.listLayout, ConstraintSet.WRAP_CONTENT)
            }

            // more records: compact header, list fills the remaining space
            else -> {
                constraintSet.setVisibility(R.id.listLayout, ConstraintSet.VISIBLE)
                constraintSet.setVisibility(R.id.carousel, ConstraintSet.GONE)
                constraintSet.setVisibility(R.id.animation, ConstraintSet.GONE)
                constraintSet.setAlpha(R.id.headerBackground, 0.6f)
                constraintSet.connect(
                    /* startID = */ R.id.titleText, /* startSide = */ ConstraintSet.TOP,
                    /* endID = */ ConstraintSet.PARENT_ID, /* endSide = */ ConstraintSet.TOP,
                    /* margin = */ 38.dpToPx()
                )
                constraintSet.connect(
                    /* startID = */ R.id.listLayout, /* startSide = */ ConstraintSet.TOP,
                    /* endID = */ R.id.titleText, /* endSide = */ ConstraintSet.BOTTOM, /* margin = */ 32.dpToPx()
                )
                constraintSet.connect(
                    /* startID = */ R.id.listLayout, /* startSide = */ ConstraintSet.BOTTOM,
                    /* endID = */ ConstraintSet.PARENT_ID, /* endSide = */ ConstraintSet.BOTTOM,
                    /* margin = */ 12.dpToPx()
                )
                // MATCH_CONSTRAINT makes the list fill the whole space between the title and the
                // bottom margin, instead of wrapping its items as in bucket 2.
                constraintSet.constrainHeight(R.id.listLayout, ConstraintSet.MATCH_CONSTRAINT)
            }
        }
        if (animValue) {
            // Must be called before applyTo so the constraint change is captured and animated.
            TransitionManager.beginDelayedTransition(constraintLayout)
        }
        constraintSet.applyTo(constraintLayout)
    }

    private val viewCache101 = mutableMapOf<Int, View>()
    /**
     * Looks up views by id in the current view and caches them. Misses return null and are not
     * cached, so a later lookup tries findViewById again.
     */
    override fun findCachedView(
        id: Int
    ): View? {
        val cached = viewCache101[id]
        if (cached != null) {
            return cached
        }
        val view = getView()?.findViewById<View>(id) ?: return null
        viewCache101[id] = view
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache holds views from the destroyed hierarchy, so it is cleared here. Otherwise a
        // recreated view would get the old instances back.
        viewCache101.clear()
        binding = null
    }

    companion object

}
