/*
 * Shows one similar question's solution page, driven by a SimilarQuestionDetailViewModel. initData
 * restores the launch arguments from the Intent and starts loading. The observers registered in
 * initView then react to three LiveData streams. A search result hides the placeholder, sets up
 * the bottom Q&A button and swaps in a new QuestionSolutionFragment. A load status shows an empty
 * or network-error placeholder, and a chat entity opens a Q&A dialog. The activity keeps the view
 * model and the latest fragment, and the bottom button uses both; the lifecycle overrides wrap the
 * super calls in ActivityAgent traces.
 */
package com.bytedance.edu.tutor.solution.similar

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.im.business.qaChat.QAChatDialogFragment
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.fragment.QuestionSolutionFragment
import com.bytedance.edu.tutor.feedback.FeedbackCache
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.toPx
import com.bytedance.edu.tutor.tools.visible
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.service.manager.ext.getService
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.navbar.TutorNavBar
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import hippo.api.ai_tutor.biz.kotlin.EntranceType
import hippo.api.common.question_search_common.kotlin.SearchItemResult

class SimilarQuestionDetailActivity: BaseActivity() {
    /**
     * Built in init but resolved only on first access through viewModel; ViewModelProvider(this)
     * scopes the instance to this activity.
     */
    private val viewModelLazy: Lazy<SimilarQuestionDetailViewModel>
    /**
     * Last fragment placed by showSolutionFragment; stays null until the first search result
     * arrives, so the bottom-button handler uses a safe call.
     */
    private var fragment: QuestionSolutionFragment? = null

    init {
        MethodCollector.i(33555)
        viewModelLazy = kotlin.lazy {
            ViewModelProvider(this).get(SimilarQuestionDetailViewModel::class.java)
        }
        MethodCollector.o(33555)
    }

    override fun getLayoutId(): Int? {
        MethodCollector.i(33617)
        val layoutId = R.layout.activity_similar_question_detail
        MethodCollector.o(33617)
        return layoutId
    }

    private val viewModel: SimilarQuestionDetailViewModel
        get() {
            MethodCollector.i(33664)
            val value = viewModelLazy.value
            MethodCollector.o(33664)
            return value
        }

    override fun initView() {
        MethodCollector.i(33700)
        super.initView()

        val navBar = findViewById<TutorNavBar>(R.id.nav_bar)
        navBar.setLeftClickListener { finish() }

        // Shifts the bottom bar down by 1 converted through toPx.
        findViewById<View>(R.id.bottom_layout).translationY = 1.toPx().toFloat()
        findViewById<View>(R.id.bottom_layout).findViewById<TutorButton>(R.id.bottom_left_btn).gone()
        // Opens a conversation from the SearchFixed entrance with empty defaults, then tells the
        // current fragment, if any, that the solution is being left.
        findViewById<View>(R.id.bottom_layout).findViewById<TutorButton>(R.id.bottom_right_btn).setClickListener {
            viewModel.openConversation(EntranceType.SearchFixed, null, false, "", null, emptyList())
            fragment?.onLeaveSolution()
        }
        findViewById<View>(R.id.bottom_layout).findViewById<TutorButton>(R.id.bottom_left_btn).setClickListener {
            // -1 equals Activity.RESULT_OK; the caller receives need_quit=true. This button is
            // hidden just above and this class never shows it again.
            setResult(-1, Intent().putExtra("need_quit", true))
            finish()
        }

        // Each emission replaces the shown fragment with a fresh one, so a repeated result
        // rebuilds the solution page.
        viewModel.searchResult.observe(this) {
            MethodCollector.i(33787)
            (findViewById<TutorBaseEmptyView>(R.id.empty_view)).gone()

            updateBottomButton(it)

            showSolutionFragment(it.toJson())
            MethodCollector.o(33787)
        }
        viewModel.loadResult.observe(this) {
            MethodCollector.i(33798)
            if (it != LoadResult.FINISH_LOAD) { // 未加载完成时展示空态控件
                (findViewById<TutorBaseEmptyView>(R.id.empty_view)).visible()
                // Only the network-error branch passes a retry callback to updateStatus; its
                // button reloads through getResult. Other non-finished states get empty-result
                // texts and no callback.
                if (it == LoadResult.NET_ERROR) {
                    findViewById<TutorBaseEmptyView>(R.id.empty_view)?.let { emptyView ->
                        emptyView.setupTitleText(getString(R.string.solution_activity_net_error_title))
                        emptyView.setupDetailText("")
                        emptyView.setupButtonText(getString(R.string.solution_activity_net_error_button))
                    }
                    (findViewById<TutorBaseEmptyView>(R.id.empty_view)).updateStatus(it) {
                        viewModel.getResult()
                    }
                } else {
                    findViewById<TutorBaseEmptyView>(R.id.empty_view)?.let { emptyView ->
                        emptyView.setupTitleText(getString(R.string.solution_activity_net_empty_title))
                        emptyView.setupDetailText("")
                        emptyView.setupButtonText(getString(R.string.solution_activity_net_empty_button))
                    }
                    (findViewById<TutorBaseEmptyView>(R.id.empty_view)).updateStatus(it)
                }
            } else {
                (findViewById<TutorBaseEmptyView>(R.id.empty_view)).gone()
            }
            MethodCollector.o(33798)
        }
        // Each emission shows a new dialog, tagged with the dialog class's simple name.
        viewModel.qaChatEntity.observe(this) {
            MethodCollector.i(33807)
            QAChatDialogFragment(it).show(supportFragmentManager, QAChatDialogFragment::class.java.simpleName)
            MethodCollector.o(33807)
        }
        MethodCollector.o(33700)
    }

    override fun initData() {
        MethodCollector.i(33726)
        super.initData()

        // Extras may be null; they are restored into the view model before getResult starts
        // loading.
        val bundle = intent.extras
        viewModel.restoreFromBundle(bundle)
        viewModel.getResult()
        MethodCollector.o(33726)
    }

    private fun showSolutionFragment(solution: String?) {
        MethodCollector.i(33742)
        // The fragment reads its search id and department from the view model at call time; a null
        // department is sent as 0.
        val fragmentBundle = Bundle().apply {
            putInt("solution_enter_from_type", 2)
            putLong("solution_search_id", viewModel.searchId)
            putInt("solution_department", viewModel.department?.value ?: 0)
            putString("solution_enter_from", "similar_question_detail")
        }
        // 创建问题详情页fragment & replace view
        fragment = QuestionSolutionFragment().apply {
            arguments = fragmentBundle
        }.also {
            // commitAllowingStateLoss lets the replace go through even when a result arrives after
            // the state was saved, at the cost of the transaction possibly not being restored.
            supportFragmentManager.beginTransaction().replace(R.id.detail_fragment_container, it).commitAllowingStateLoss()
        }
        MethodCollector.o(33742)
    }

    private fun updateBottomButton(it: SearchItemResult) {
        MethodCollector.i(33759)
        // A null hasQaEntrance counts as false and hides the button.
        if (it.hasQaEntrance == true) {
            findViewById<View>(R.id.bottom_layout)?.findViewById<TutorButton>(R.id.bottom_right_btn)?.visible()
            // Text comes from the cached result-page config when it has a navigation message,
            // otherwise from the default string resource.
            findViewById<View>(R.id.bottom_layout)?.findViewById<TutorButton>(R.id.bottom_right_btn)?.text =
                FeedbackCache.getResultPageConfig()?.navigationButtonMessage ?: getString(R.string.solution_bottom_bot_btn)
        } else {
            findViewById<View>(R.id.bottom_layout)?.findViewById<TutorButton>(R.id.bottom_right_btn)?.gone()
        }
        MethodCollector.o(33759)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        MethodCollector.i(33774)
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1024) {
            val userState = getService(AccountService::class)?.getUserStatus() ?: UserState.PARENT
        }
        MethodCollector.o(33774)
    }

    /**
     * Exposes super.onStop so the companion helper, which cannot call super itself, can run the
     * base stop logic.
     */
    fun callSuperOnStop() {
        super.onStop()
    }

    public override fun onCreate(bundle: Bundle?) {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.similar.SimilarQuestionDetailActivity", "onCreate",
            true)
        super.onCreate(bundle)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.similar.SimilarQuestionDetailActivity", "onCreate",
            false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.similar.SimilarQuestionDetailActivity", "onResume",
            true)
        super.onResume()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.similar.SimilarQuestionDetailActivity", "onResume",
            false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.similar.SimilarQuestionDetailActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.similar.SimilarQuestionDetailActivity", "onStart",
            false)
    }

    /**
     * The base stop logic runs only through stopAndDispatchPreDraw, which calls super.onStop
     * before the extra pre-draw pass.
     */
    override fun onStop() {
        stopAndDispatchPreDraw(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.similar.SimilarQuestionDetailActivity",
            "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        // 停止后主动分发一次 onPreDraw，规避转场动画崩溃
        @JvmStatic
        fun stopAndDispatchPreDraw(activity: SimilarQuestionDetailActivity) {
            // The base onStop must run first; the pre-draw dispatch happens after the activity has
            // stopped.
            activity.callSuperOnStop()
            // The extra dispatch is skipped entirely when the optimizer has no context.
            if (EnterTransitionCrashOptimizer.getContext() != null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    // Any throwable from the dispatch is swallowed, so onStop itself never fails
                    // because of it.
                    try {
                        activity.window.decorView.viewTreeObserver.dispatchOnPreDraw()
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }
}
