/*
 * Shows one vertical list that combines image-creation tool entries with the user's learning
 * points, and sends a tapped tool to the matching generation screen after a login check. Tool
 * configs and point info arrive through the view model's LiveData. Observers copy them into the
 * two lists that the RecyclerView adapter reads, then refresh it. The tool list is also cached in
 * CreationModelState between resumes and cleared on destroy, along with the shared
 * PointImageLooperView handlers. A loading-status stream switches between the loading animation,
 * an error view with retry, and the list, while clicks are reported through TutorTracker under
 * this page's name.
 */
package com.bytedance.tutor.creation.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.WindowViewProvider
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.router.SchemeRouter as SchemaRouter
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.visible
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.service.manager.ext.ServiceLocator
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.rpc.model.kotlin.CreativePicToolSubType
import com.bytedance.rpc.model.kotlin.UserPointInfo
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.bytedance.tutor.creation.R
import com.bytedance.tutor.creation.adapter.BuilderItemBinder
import com.bytedance.tutor.creation.binder.CreationToolAdapterItem
import com.bytedance.tutor.creation.adapter.PointItemBinder
import com.bytedance.tutor.creation.adapter.StringItemBinder
import com.bytedance.tutor.creation.model.CreationModelState
import com.bytedance.tutor.creation.model.CreationRouteHelper
import com.bytedance.tutor.creation.model.ImageCreationListViewModel
import com.bytedance.tutor.creation.widget.PointImageLooperView
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.navbar.TutorNavBar
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.guix.toast.ToastManager as ToastHelper
import com.ss.android.agilelogger.ALog
import hippo.api.turing.aigc.kotlin.CreativePicToolConfig
import kotlin.LazyThreadSafetyMode
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass
import org.json.JSONObject

class ImageCreationListActivity : BaseActivity() {

    init {
        MethodCollector.i(7065)
        MethodCollector.o(7065)
    }

    /**
     * Created on first access without locking, so it must only be read from the main thread.
     * ViewModelProvider returns the same instance across configuration changes.
     */
    val viewModel: ImageCreationListViewModel by lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(this).get(ImageCreationListViewModel::class.java) }
    /**
     * Filled in place by updateToolList. The tool binder receives this same list instance, so it
     * must be mutated rather than replaced for the binder to see new tools.
     */
    val toolList: ArrayList<CreativePicToolConfig> = ArrayList()
    /**
     * Adapter data set in row order: one tool-list placeholder, the progress title, each
     * UserPointInfo, then a trailing StringBuilder placeholder. Each element's class picks its
     * binder. It stays empty until updatePointList runs, so tools are not shown before point info
     * arrives.
     */
    val pointList: ArrayList<Any> = ArrayList()

    fun getAccountService(): AccountService? {
        MethodCollector.i(7067)
        // Resolved on every call rather than cached. It may return null, and callers then treat
        // the user as not logged in.
        val accountService = ServiceLocator.resolve(AccountService::class)
        MethodCollector.o(7067)
        return accountService
    }

    override fun getLayoutId() = R.layout.activity_image_creation_list

    override fun initView() {
        super.initView()
        initToolRecyclerView()
        initNavBar()
    }

    private fun initToolRecyclerView() {
        findViewById<RecyclerView>(R.id.image_creation_tools_point_recyclerview).initRecyclerView {
            layoutManager = LinearLayoutManager(this@ImageCreationListActivity).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            setDataSet(pointList)
            setAdapter {
                MultiTypeAdapter().apply {
                    // Binders are registered by element class, matching the types that
                    // updatePointList inserts. The tool binder gets the account service and the
                    // shared toolList, and reports taps back to onToolItemClick.
                    register(
                        CreativePicToolConfig::class.java,
                        CreationToolAdapterItem(getAccountService(),
                            toolList,
                            itemClickListener = { toolSubType ->
                                onToolItemClick(toolSubType)
                            })
                    )
                    register(String::class.java, StringItemBinder())
                    register(UserPointInfo::class.java, PointItemBinder())
                    register(StringBuilder::class.java, BuilderItemBinder())
                }
            }
        }

    }

    fun onToolItemClick(toolSubType: CreativePicToolSubType?) {
        // A null account service makes this comparison false, and the safe call in the else branch
        // then does nothing.
        if (getAccountService()?.isLogin() == true) {
            // This default label is kept for TextToPic, for any other subtype (which still opens
            // the voice screen) and for a null subtype, which opens nothing but is still tracked.
            var buttonType = "text_to_picture"
            toolSubType?.let {
                ALog.i(TAG, "tool item click, toolSubType: $toolSubType")
                when (toolSubType) {
                    CreativePicToolSubType.VoiceToPic -> {
                        val intent = Intent(this, VoiceGenerateImgActivity::class.java)
                        intent.putExtra("enter_from", "pic_create_homepage")
                        startActivity(intent)
                        buttonType = "voice_to_picture"
                    }
                    CreativePicToolSubType.TextToPic -> {
                        val intent = Intent(this, TextGenerateImgActivity::class.java)
                        intent.putExtra("enter_from", "pic_create_homepage")
                        startActivity(intent)
                    }
                    CreativePicToolSubType.Avatar -> {
                        val intent = Intent(this, AvatarGenerateImgActivity::class.java)
                        intent.putExtra("enter_from", "pic_create_homepage")
                        startActivity(intent)
                        buttonType = "create_profile_photo"
                    }
                    else -> {
                        val intent = Intent(this, VoiceGenerateImgActivity::class.java)
                        intent.putExtra("enter_from", "pic_create_homepage")
                        startActivity(intent)
                    }
                }
            }
            // Sent once per logged-in click, after any navigation. The fixed string fills the
            // button_type key and the label fills tool_name.
            trackClickEvent("pic_create_tool", buttonType)
        } else {
            getAccountService()?.gotoLogin()
        }
    }

    fun trackClickEvent(
        buttonType: String,
        toolName: String,
    ) {
        // Maps the two parameters to fixed keys and adds the page name. For example,
        // (pic_create_record, empty) logs the record button with an empty tool_name.
        val paramsMap = mapOf("page_name" to "pic_create_homepage", "button_type" to buttonType, "tool_name" to toolName)
        TutorTracker.trackEvent("click_button", JSONObject(paramsMap), context = this)
    }

    fun updateToolList(list: List<CreativePicToolConfig>, updateList: Boolean) {
        // Cleared and refilled in place so the tool binder's reference stays current. Passing
        // false skips the redraw and relies on the next bind to read the new content.
        toolList.clear()
        toolList.addAll(list)
        if (updateList) {
            // If no adapter is attached yet, nothing is redrawn.
            findViewById<RecyclerView>(R.id.image_creation_tools_point_recyclerview).adapter?.notifyDataSetChanged()
        }
    }

    fun updatePointList(data: List<UserPointInfo>, pointTitle: String) {
        // Rebuilt from scratch on each call. For example, three points give five rows:
        // placeholder, title, three points, trailing placeholder.
        pointList.clear()
        pointList.add(CreativePicToolConfig()) //tool list placeholder
        pointList.add(pointTitle)
        pointList.addAll(data)
        pointList.add(StringBuilder()) //placeholder
        findViewById<RecyclerView>(R.id.image_creation_tools_point_recyclerview).adapter?.notifyDataSetChanged()
    }

    override fun initData() {
        super.initData()
        observeViewModel()
        // Only point info is requested here. Tool configs are loaded from onResume when no cached
        // list exists.
        viewModel.loadUserPointInfo()
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.ImageCreationListActivity", "onResume", true)
        super.onResume()
        // A cached list from CreationModelState is reused without a request and without notifying
        // the adapter. Otherwise the view model loads it, and the observer caches and redraws it.
        CreationModelState.getCreativeToolList()?.let {
            updateToolList(it, false)
        } ?: viewModel.loadCreativeToolConfig()
        ALog.i(TAG, "onResume end")
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.ImageCreationListActivity", "onResume", false)
    }

    override fun onDestroy() {
        // Clearing the shared cache makes the next instance of this page request tool configs
        // again.
        CreationModelState.setCreativeToolList(null)
        // activeHandlers is shared across instances. Removing every pending callback and message
        // before clearing the collection stops queued work from running after the page is gone.
        PointImageLooperView.activeHandlers.forEach {
            it?.removeCallbacksAndMessages(null)
        }
        PointImageLooperView.activeHandlers.clear()
        super.onDestroy()
        ALog.i(TAG, "onDestroy end")
    }

    private fun initNavBar() {
        findViewById<TutorNavBar>(R.id.vNavBarCreationList).setLeftClickListener {
            onBackPressed()
            ALog.i(TAG, "leftTopBtn back")
        }

        // The record button logs its click first, then opens the history page. The target depends
        // on the environment flag checked in getHistoryUrl.
        findViewById<TutorNavBar>(R.id.vNavBarCreationList).topRightBtn.setOnClickListener {
            trackClickEvent("pic_create_record", "")
            ALog.i(TAG, "rightTopBtn enter historyPicture")
            SchemaRouter.openScheme(this, getHistoryUrl())
        }

    }

    private fun observeViewModel() {
        // Null emissions are ignored. A non-null list is cached for later resumes and redrawn at
        // once.
        viewModel.getCreativeToolList().observe(this) {
            if (it != null) {
                CreationModelState.setCreativeToolList(it)
                updateToolList(it, true)
            }
        }

        viewModel.getUserPointInfo().observe(this) {
            // toastMsg doubles as a status: the exact text success means data arrived, and any
            // other text is shown to the user as a toast.
            if (it.toastMsg == "success") {
                it.pointInfos?.let { it1 ->
                    updatePointList(it1, formatProgress(it.learnedPointNum, it.totalPointNum))
                }
                // Counts are stored in the companion, so they outlive this instance. They are
                // updated even when pointInfos is null and the list is left unchanged.
                learnedPointNum = it.learnedPointNum
                totalPointNum = it.totalPointNum
            } else {
                ToastHelper.showToast(it.toastMsg)
            }
        }

        viewModel.getLoadingStatus().observe(this) {
            when (it) {
                // While loading, both the empty view and the list are hidden so only the animation
                // shows.
                ImageCreationListViewModel.LoadingStatus.LOADING -> {
                    findViewById<TutorBaseEmptyView>(R.id.empty_view).gone()
                    findViewById<LinearLayout>(R.id.loading_container).visible()
                    findViewById<RecyclerView>(R.id.image_creation_tools_point_recyclerview).gone()
                    findViewById<TutorLottieAnimationView>(R.id.loadingAnim).playLoadingAnimation()
                }
                ImageCreationListViewModel.LoadingStatus.FAILURE -> {
                    ALog.i(TAG, "picToolConfig loadingStatus fail")
                    findViewById<TutorBaseEmptyView>(R.id.empty_view).visible()
                    findViewById<TutorLottieAnimationView>(R.id.loadingAnim).cancelAnimation()
                    findViewById<LinearLayout>(R.id.loading_container).gone()
                    findViewById<RecyclerView>(R.id.image_creation_tools_point_recyclerview).gone()
                    // Retry reloads both tool configs and point info, and the status observer then
                    // switches the views again.
                    findViewById<TutorBaseEmptyView>(R.id.empty_view).updateStatus(LoadResult.NET_ERROR) {
                        ALog.i(TAG, "picToolConfig load again")
                        viewModel.loadCreativeToolConfig()
                        viewModel.loadUserPointInfo()
                    }
                }
                ImageCreationListViewModel.LoadingStatus.SUCCESS -> {
                    findViewById<TutorBaseEmptyView>(R.id.empty_view).gone()
                    findViewById<LinearLayout>(R.id.loading_container).gone()
                    findViewById<RecyclerView>(R.id.image_creation_tools_point_recyclerview).visible()
                    ALog.i(TAG, "picToolConfig loadingStatus success")
                }
                else -> {}
            }
        }
    }

    /**
     * Equal values, including both null, return the fixed completed label. Otherwise a null prints
     * as 0, so (3, 10) gives the progress text with 3/10 and (null, 5) gives 0/5.
     */
    fun formatProgress(learnedPointNum: Long?, totalPointNum: Long?): String {
        if (learnedPointNum == totalPointNum) {
            return "已学完"
        }
        return "已学 ${learnedPointNum ?: 0}/${totalPointNum ?: 0}"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The toast appears only when the account service exists and reports not logged in. A null
        // service yields null, which is not false, so no toast is shown.
        if (requestCode == 153 && getAccountService()?.isLogin() == false) {
            ToastHelper.showToast("请先登录再使用")
        }
    }

    fun getHistoryUrl(): String {
        val isBoe = ServiceLocator.resolve(SpProjectService::class)?.isBoe()

        // Only an explicit true selects the Boe URL. A missing service or false falls back to the
        // online URL.
        return if (isBoe != null && isBoe) {
            CreationRouteHelper.getBoeUrl()
        } else {
            CreationRouteHelper.getOnlineUrl()
        }
    }

    override fun getPageName(): String = "pic_create_homepage"
    companion object {

        /**
         * Called from onStop. It runs the superclass onStop first. Then, when
         * EnterTransitionCrashOptimizer has a context and the SDK is Lollipop or newer, it
         * dispatches a pre-draw pass on the window's view tree.
         */
        @JvmStatic
        @TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
        @Insert(value = "onStop", mayCreateSuper = true)
        fun _lancet_insert_ImageCreationListActivity_onStop(
            activity: ImageCreationListActivity,
        ) {
            activity.callSuperOnStop()
            if (EnterTransitionCrashOptimizer.getContext() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Best effort: any failure while dispatching pre-draw is ignored
                    try {
                        WindowViewProvider.provide(activity.window).viewTreeObserver.dispatchOnPreDraw()
                    } catch (e: Throwable) {
                    }
                }
            }
        }

        const val TAG: String = "ImageCreationListActivity"
        /**
         * Shared by all instances and written by the point-info observer. Both start at 0 before
         * any data arrives.
         */
        var totalPointNum: Long? = 0
        var learnedPointNum: Long? = 0
    }

    /**
     * Exposes the superclass onStop to the companion function. Calling onStop from there would
     * re-enter the override below and recurse.
     */
    fun callSuperOnStop() {
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Trace markers bracket the superclass call: true before it and false after.
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.ImageCreationListActivity", "onCreate", true)

        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.ImageCreationListActivity", "onCreate", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.ImageCreationListActivity", "onStart", true)

        super.onStart()
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.ImageCreationListActivity", "onStart", false)
    }

    override fun onStop() {
        // All stop handling goes through the companion function, which performs the superclass
        // call itself.
        _lancet_insert_ImageCreationListActivity_onStop(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.ImageCreationListActivity", "onWindowFocusChanged", true)

        super.onWindowFocusChanged(hasFocus)
    }
}
