/*
 * Shows the user's oral practice records in a pull-to-refresh list and requires a login first.
 * When the page is created, a logged-in user gets a passive refresh from the view model. Otherwise
 * the page registers a login callback, calls gotoLogin and sets isEnterLoginPage, so the page
 * refreshes after login or finishes on resume if the user is still logged out. Page-state
 * callbacks from the view model switch between the status view (loading, empty, error) and the
 * list, which is configured on each success. Page reports get entry_source and stay_time added.
 */
package com.bytedance.edu.tutor.study.oral.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.common.utility.ScreenUtils
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.LogoutListener
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.page.ITutorRefresh.RefreshStrategy
import com.bytedance.edu.tutor.roma.OralRecordsSchemeModel
import com.bytedance.edu.tutor.study.R
import com.bytedance.edu.tutor.study.databinding.OralPracticeRecordsActivityBinding
import com.bytedance.edu.tutor.study.oral.itembinder.OralPracticeRecordBinder
import com.bytedance.edu.tutor.study.oral.model.OralRecordsViewModel
import com.bytedance.edu.tutor.study.oral.recyclerview.OralSelectLinearLayoutManager
import com.edu.tutor.guix.style.ColorResolver
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.view.observeStatusBarHeight
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.setupRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.edu.tutor.guix.placeholder.LoadResult

class OralRecordsActivity : BaseActivity() {
    /**
     * Read from the intent extras on first use, and null when the intent has no extras.
     */
    private val schemeModelLazy: OralRecordsSchemeModel? by lazy { buildSchemeModel(this) }
    
    fun getSchemeModel(): OralRecordsSchemeModel? = schemeModelLazy
    private var binding: OralPracticeRecordsActivityBinding? = null
    /**
     * Set in onPause and never reset, so checkLoginState can tell a resume after leaving for login
     * apart from the first resume after creation.
     */
    private var isMeetOnPause = false
    var adapter = MultiTypeAdapter()
    val viewModel: OralRecordsViewModel by viewModels()
    /**
     * Registered only when the login page is opened, and onStart refreshes only while
     * isEnterLoginPage is still true.
     */
    private val loginStateCallback = object : LogoutListener {
        override fun onStart() {
            TutorLogger.d(TAG, "login isEnterLoginPage: $isEnterLoginPage")
            if (isEnterLoginPage) {
                viewModel.refreshWithProvider(RefreshStrategy.PASSIVE_REFRESH) {
                    this@OralRecordsActivity
                }
            }
        }

        override fun logout(message: String?) {}

        override fun onFinish() {}
    }
    /**
     * Created on the first successful load and reused afterwards, so it is registered with the
     * adapter for String rows only once.
     */
    var oralRecordItemBinder: OralPracticeRecordBinder? = null
    var statusBarHeight: Int = 0
    var isEnterLoginPage: Boolean = false

    private val accountServiceLazy: AccountService? by lazy { getService(AccountService::class) }
    
    private fun getAccountService(): AccountService? = accountServiceLazy
    private var startTime = 0L

    /**
     * Lookup order is scheme extra params, then the intent extra, then "study_homepage"; for
     * example, a null scheme model and no intent extra give "study_homepage".
     */
    fun getEntrySource(): String {
        return (getSchemeModel()?.schemaExtraParams?.get("entry_source"))
            ?: intent.getStringExtra("entry_source")
            ?: "study_homepage"
    }

    /**
     * The content view is set here from the binding, and null is returned instead of a layout id.
     */
    override fun getLayoutId(): Int? {
        binding = OralPracticeRecordsActivityBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Taken before super.onCreate so the stay_time in reportLeavePage also covers base-class
        // creation.
        startTime = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        super.initData()

        // Runs only if getLayoutId has already created the binding; otherwise the status view and
        // the top bar stay unconfigured.
        binding?.apply {
            setupEmptyView(this)
            bindTopBarAndObservers(this)
        }
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        super.onPageCreated(savedInstanceState)
        // If the account service lookup gives null, neither a refresh nor a login starts.
        getAccountService()?.apply {
            if (isLogin()) {
                //refresh data
                viewModel.refreshWithProvider(RefreshStrategy.PASSIVE_REFRESH) {
                    this@OralRecordsActivity
                }
            } else {
                // The callback is registered before leaving for login so that a login finished
                // there can trigger the refresh.
                getService(AccountService::class)?.registerLoginStateCallback(loginStateCallback)
                gotoLogin(false)
                isEnterLoginPage = true
            }
        }
        statusBarHeight = ScreenUtils.getStatusBarHeight(applicationContext)
    }

    override fun onResume() {
        super.onResume()
        checkLoginState()
    }

    override fun onPause() {
        super.onPause()
        isMeetOnPause = true
    }

    private fun checkLoginState() {
        TutorLogger.d(TAG, "checkLoginState  isEnterLoginPage=$isEnterLoginPage isMeetOnPause=$isMeetOnPause")
        // Example: logged out at creation sets isEnterLoginPage; the first onResume does nothing
        // because no pause has happened yet; the login page causes onPause; returning runs this
        // check, which finishes if still logged out and otherwise clears the flag so later resumes
        // skip it.
        if (isEnterLoginPage && isMeetOnPause) {
            if (getAccountService()?.isLogin() != true) {
                finish()
            }
            isEnterLoginPage = false
        }
    }

    private fun setupEmptyView(binding: OralPracticeRecordsActivityBinding) {
        binding.observeStatusBarHeight(this) {
            showEmptyStatusBar(binding)
        }
        binding.emptyView.apply {
            // The status view starts in its loading animation until the first page-state callback
            // arrives.
            startLottieLoading("images", "qiPaoJiaZai.json") {}
            setEmptyText("暂无记录")
            hideEmptyImage()
            setupButtonText("点击重试")
        }
    }

    private fun bindTopBarAndObservers(binding: OralPracticeRecordsActivityBinding) {
        binding.titleBinding.apply {
            binding.titleBinding.oralTeacherPracticeBackIcon.setClickListener {
                exitPage()
            }
            binding.titleBinding.oralTeacherPracticeBackContainer.setClickListener {
                exitPage()
            }
            binding.titleBinding.oralTeacherPracticeTitleTv.text = "练习记录"
        }
        // Every failure state hides the list before showing its status, and only onSuccess shows
        // the list again.
        viewModel.setPageStateCallbacks(
            onLoading = {
                hideRecyclerView()
                showLoadResult(binding, LoadResult.START_LOAD)
            },
            onNoData = {
                hideRecyclerView()
                showLoadResult(binding, LoadResult.EMPTY)
            },
            onApiError = {
                hideRecyclerView()
                showLoadResult(binding, LoadResult.ERROR_CAN_RETRY){
                    // The retry handler ends any pull-to-refresh still running, then reloads
                    // passively, the same way as the first load.
                    binding.refreshLayout.finishRefresh()
                    viewModel.refreshData(RefreshStrategy.PASSIVE_REFRESH)
                }
            },
            onNoNetwork = {
                hideRecyclerView()
                showLoadResult(binding, LoadResult.NET_ERROR){
                    binding.refreshLayout.finishRefresh()
                    viewModel.refreshData(RefreshStrategy.PASSIVE_REFRESH)
                }
            },
            onSuccess = {
                showLoadResult(binding, null)
                showRecyclerView()
            },
            onLocalRefresh = {
                binding.refreshLayout.finishRefresh()
                adapter.notifyDataSetChanged()
            },
        )

        viewModel.onLoadComplete = {
        }
        // A pull gesture uses ACTIVE_REFRESH, while the first load, the login callback and retries
        // use PASSIVE_REFRESH.
        binding.refreshLayout.setOnRefreshListener { refreshLayout ->
            viewModel.refreshData(RefreshStrategy.ACTIVE_REFRESH)
        }
    }

    /**
     * The exit click is logged before back navigation so it is recorded while the activity is
     * still running.
     */
    fun exitPage() {
        viewModel.reportClickRecordsLog(
            "oral_practice_history_exit"
        )
        onBackPressed()
    }


    fun hideRecyclerView() {
        binding?.recyclerView?.hide()
    }

    /**
     * Called on every successful load, so the layout manager and data set are rebuilt each time;
     * the binder is created once and gets the list's current height.
     */
    fun showRecyclerView() {
        binding?.recyclerView?.let {
            it.show()
            it.setupRecyclerView {
                // The layout manager passes first and offset to recordScrollPosition, which only
                // logs them.
                layoutManager = OralSelectLinearLayoutManager(this@OralRecordsActivity){
                    first, offset ->
                    recordScrollPosition(first, offset)
                }.apply {
                    orientation = RecyclerView.VERTICAL
                }//一个垂直的布局
                // Rows come from viewModel.dateList; the activity's adapter renders them through
                // the binder registered for String.
                setDataSet(viewModel.dateList)

                // Each day's title row binds that day's exercises.
                oralRecordItemBinder = oralRecordItemBinder ?: OralPracticeRecordBinder(it.height, viewModel.reportMap, getEntrySource()) { exercise ->
                    viewModel.reportClickRecordsLog("oral_practice_history_record", getSchemeModel(), exercise)
                }.also { binder -> this@OralRecordsActivity.adapter.register(String::class.java, binder) }
                setAdapter { this@OralRecordsActivity.adapter }
                addItemDecoration(object : RecyclerView.ItemDecoration() {})
            }
        }
    }

    /**
     * A null loadResult means content is shown: the a_color_bg_1 background and a gone status
     * view. Any other value shows the status view on the a_g_1 background. onRetry defaults to a
     * no-op, which START_LOAD and EMPTY rely on.
     */
    fun showLoadResult(binding: OralPracticeRecordsActivityBinding, loadResult: LoadResult?, onRetry: () -> Unit = {}) {
        loadResult?.let {
            binding.root.setBackgroundColor(ContextCompat.getColor(this, R.color.a_g_1))
            // show is called only when the status view is not already visible, so repeated states
            // just update it.
            if (binding.emptyView.visibility != View.VISIBLE) {
                binding.emptyView.show()
            }
            binding.emptyView.updateStatus(it, onRetry)
        } ?:apply {
            binding.root.setBackgroundColor(ColorResolver.resolveColor(R.color.a_color_bg_1))
            binding.emptyView.gone()
        }
    }
    

    override fun onDestroy() {
        // Unregistration runs even when the callback was never registered, that is, when the user
        // was logged in at creation.
        getService(AccountService::class)?.unRegisterLoginStateCallback(loginStateCallback)
        super.onDestroy()

    }

    /** The scheme model that the route put in the intent, if any. */
    private fun buildSchemeModel(activity: android.app.Activity): OralRecordsSchemeModel? =
        activity.intent?.extras?.getParcelable("param_schema_model")

    /** Keeps the status view below the status bar. */
    private fun showEmptyStatusBar(binding: OralPracticeRecordsActivityBinding) {
        // The top padding is re-read from the status bar height on each call instead of using
        // statusBarHeight.
        binding.emptyView.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0)
    }

    private fun recordScrollPosition(first: Int, offset: Int) {
        TutorLogger.d(TAG, "recordScrollPosition first=$first offset=$offset")
    }

    override fun getPageName() = "oral_practice_record"
    /**
     * Appends stay_time as the elapsed time since startTime; for example, startTime 1000 and
     * leaving at 61000 give 60000.
     */
    override fun reportLeavePage(vararg params: Pair<String, Any?>) {
        super.reportLeavePage(*(params.toMutableList().apply {
            add("stay_time" to System.currentTimeMillis() - startTime)
        }.toTypedArray()))
    }
    /**
     * Appends the value resolved by getEntrySource to whatever parameters the caller passed.
     */
    override fun reportEnterPage(onEnterPage: Boolean, vararg params: Pair<String, Any?>) {
        super.reportEnterPage(onEnterPage, *(params.toMutableList().apply {
            add("entry_source" to getEntrySource())
        }.toTypedArray()))
    }
    override fun getEnterFrom() = "oral_practice"

    companion object {
        private const val TAG = "oral_record_tag"
    }
}
