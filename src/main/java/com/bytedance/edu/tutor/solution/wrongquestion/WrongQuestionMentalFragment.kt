/*
 * Shows a web page inside a card view and keeps the card's height and scroll position in step with
 * the page's content. onViewCreated takes the solution view model from the host context.
 * onPageCreated reads two ids from the arguments, builds the page URL from them and from the
 * activity-scoped WrongQuestionVM, then loads it through AsyncRunner. initData observes the
 * solution view model: height updates for this page's searchId resize the card and restore the
 * saved scroll offset, and a searching flag can show a praise dialog while the fragment is
 * resumed. Each resume also sends an event carrying the searchId.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.createViewModelLazy
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.BaseStatisticsActivity
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.wrongquestion.viewmodel.WrongQuestionVM
import com.bytedance.edu.tutor.tools.px2Dp
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.xbridge.idl.event.WrongBookWebViewOnResumeEvent
import com.bytedance.ies.bullet.core.IBulletLifeCycle
import com.bytedance.ies.bullet.service.base.p
import com.bytedance.ies.bullet.ui.common.BulletCardView
import com.edu.tutor.guix.toast.ToastManager
import com.edu.tutor.guix.view.wrapWithFixLayout
import com.ss.android.agilelogger.ALog

class WrongQuestionMentalFragment : BaseFragment() {

    companion object {
        private const val TAG = "[wrong_question][mental_fragment]"
    }

    /**
     * Read from the "detectionId" argument in onPageCreated and sent as query_id; together with
     * searchId it decides whether loading goes ahead.
     */
    private var detectionId: String? = null

    /**
     * Never reassigned here, so search_type is always "wrong_book_detail" and the page_name branch
     * picks "photo_search_result".
     */
    private var pageSource = "wrong_book_detail"
    /**
     * Read from the "mental_search_id" argument, sent with each resume event, and matched against
     * height updates so only this page's changes apply.
     */
    private var searchId: String? = null
    private var mentalFlag = "1"

    // Shared with the hosting activity
    private val viewModelLazy = createViewModelLazy(WrongQuestionVM::class, {
        // Resolved on the first getWrongQuestionVM call, while the URL is being built;
        // requireActivity throws if the fragment is detached at that moment.
        requireActivity().viewModelStore
    })

    private fun getWrongQuestionVM(): WrongQuestionVM {
        return viewModelLazy.value
    }

    /**
     * Stays null when the host context is not a ModuleHost, which leaves both observers
     * unregistered and makes search_num 0.
     */
    private var solutionViewModel: BaseSolutionVM? = null
    private var isWebLoaded = false
    /**
     * Last vertical offset reported by the card's scroll listener, reapplied to the outer scroll
     * view after each matching height update.
     */
    private var scrollY = 0
    /**
     * True only between onResume and onPause, so the praise dialog is not shown while the fragment
     * is in the background.
     */
    var isResume = false

    override fun getLayoutId() = R.layout.fragment_wrong_question_mental

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)?.run { wrapWithFixLayout() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ALog.i(TAG, "onViewCreated start.")
        // Fetched before super.onViewCreated so the field is already set for any setup the base
        // class runs from that call.
        val solutionHost = context as? ModuleHost
        val vm: BaseSolutionVM? = solutionHost?.getSolutionViewModel()
        solutionViewModel = vm

        super.onViewCreated(view, savedInstanceState)
        ALog.i(TAG, "onViewCreated end.")
    }

    override fun initViews() {
        ALog.i(TAG, "initView start.")
        super.initViews()
        view?.findViewById<BulletCardView>(R.id.wrong_bullet_card_view)?.setVerticalScrollBarEnabled(true)
        view?.findViewById<BulletCardView>(R.id.wrong_bullet_card_view)?.post(
            Runnable {
                // Posted so the outer scroll view has been laid out and reports its real height
                // rather than 0.
                view?.findViewById<NestedScrollView>(R.id.calc_result_page_card)?.run {
                    updateWebHeight(height)
                }
            }
        )

        view?.findViewById<BulletCardView>(R.id.wrong_bullet_card_view)?.a(lifeCycleListener)

        view?.findViewById<BulletCardView>(R.id.wrong_bullet_card_view)!!.setOnScrollChangeListener(
            View.OnScrollChangeListener { v, _, scrollY, _, _ ->
                this.scrollY = scrollY
            }
        )
        ALog.i(TAG, "initView end.")
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        ALog.i(TAG, "initData start.")
        super.onPageCreated(savedInstanceState)
        detectionId = arguments?.getString("detectionId")
        searchId = arguments?.getString("mental_search_id")

        ALog.i(TAG, "MentalCalcResult initData searchId:$searchId.")
        // Must follow the argument reads, because the URL embeds both ids.
        loadCalcWeb()
        ALog.i(TAG, "initData end.")
    }

    override fun initData() {
        // Only updates whose searchId matches are applied. With a card 800 px tall, a content
        // height of 1200 is passed through px2Dp and applied, while 0 or 800 is skipped.
        solutionViewModel?.contentHeightLiveData?.observe(viewLifecycleOwner) { changed ->
            ALog.i(TAG, "observe web content height changed searchId:${changed.searchId}, height:${changed.contentHeight}.")
            if (searchId == changed.searchId) {
                val height = view?.findViewById<BulletCardView>(R.id.wrong_bullet_card_view)?.height ?: 0
                if (height != changed.contentHeight && changed.contentHeight > 0) {
                    val dpHeight = changed.contentHeight.px2Dp
                    updateWebHeight(dpHeight)
                }

                view?.findViewById<NestedScrollView>(R.id.calc_result_page_card)?.scrollTo(0, scrollY)
            }
        }
        solutionViewModel?.isSearchingLiveData?.observe(this) {
            ALog.i(TAG, "activity on finish, finish:$it, isResume:$isResume.")
            // The page name comes from the activity, or an empty string when the activity is not a
            // BaseStatisticsActivity.
            if (it && isResume) {
                val uniqueId = (activity as? BaseStatisticsActivity)?.getPageName()
                solutionViewModel?.tryShowPraiseDialog(uniqueId ?: "")
            }
        }
    }

    /**
     * Does nothing when the view is gone or the card's kitView is null.
     */
    fun updateWebHeight(height: Int) {
        ALog.i(TAG, "updateWebHeight height:$height.")
        view?.findViewById<BulletCardView>(R.id.wrong_bullet_card_view)?.apply {
            kitView?.b()?.setHeight(height)
        }
    }

    private fun loadCalcWeb() {
        // search_num falls back to 0 when the solution VM or its piece list is null.
        val url = "https://mental.example/edu/turing/mental-arithmetic/index.html?show_loading=0&hide_nav_bar=1&should_full_screen=1&disable_swipe=1&status_font_mode=light&photo_enter_method=other&enableSecLink=1&sec_link_scene=common&enable_prefetch=1&bdhm_bid=turing_hybrid&disable_auto_expose=1" +
            "&search_id=${searchId}" +
            "&search_type=${pageSource}" +
            "&query_id=${detectionId}" +
            "&search_num=${solutionViewModel?.questionPieceList?.run { size } ?: 0}" +
            "&page_name=${if (pageSource == "correction_result") "homework_correction_result" else "photo_search_result"}" +
            "&mental=${mentalFlag}" +
            "&mental_search_id=${searchId}" +
            "&wbq_version=2" +
            "&sub_enter_from=${getWrongQuestionVM().sortTag}" +
            "&question_num=${getWrongQuestionVM().totalNum()}"

        ALog.i(TAG, "loadCalcWeb $url")

        // The URL is built and logged before this check, which stops loading with a toast only
        // when both ids are null or empty.
        if (searchId.isNullOrEmpty() && detectionId.isNullOrEmpty() && searchId.isNullOrEmpty()) {
            ToastManager.show("参数非法，请退出页面后重新进入")
            return
        }
        AsyncRunner.execute({
            // AsyncRunner runs this later, by which point the fragment may have lost its context;
            // in that case the load is dropped.
            if (context == null) return@execute
            view?.findViewById<BulletCardView>(R.id.wrong_bullet_card_view)?.a(Uri.parse(url))
        }, TAG)
    }

    private val lifeCycleListener = object : IBulletLifeCycle.a() {
        // isWebLoaded is set only on success; failures are logged and leave it false.
        override fun onLoadUriSuccess(uri: Uri, kitView: p?) {
            ALog.i(TAG, "onLoadUriSuccess searchId:$searchId.")
            isWebLoaded = true
        }
        override fun onLoadFail(uri: Uri, e: Throwable) {
            ALog.e(TAG, "calc web load error ${e.message}.")
        }
    }

    override fun onResume() {
        ALog.i(TAG, "onResume start.")
        super.onResume()
        isResume = true
        ALog.i(TAG, "send onResume event jsb searchId:$searchId.")
        // Sent on every resume, including the first.
        WrongBookWebViewOnResumeEvent(searchId).send()
        ALog.i(TAG, "onResume end.")
    }

    override fun onPause() {
        ALog.i(TAG, "onPause start.")
        super.onPause()
        isResume = false
        ALog.i(TAG, "onPause end.")
    }

    override fun onDestroyView() {
        ALog.i(TAG, "onDestroyView start.")
        view?.findViewById<BulletCardView>(R.id.wrong_bullet_card_view)?.b(lifeCycleListener)
        // Closed and released before super.onDestroyView, while view is still non-null so the
        // lookups still find the card.
        view?.findViewById<BulletCardView>(R.id.wrong_bullet_card_view)?.onClose()
        view?.findViewById<BulletCardView>(R.id.wrong_bullet_card_view)?.release()
        super.onDestroyView()
        ALog.i(TAG, "onDestroyView end.")
    }
}
