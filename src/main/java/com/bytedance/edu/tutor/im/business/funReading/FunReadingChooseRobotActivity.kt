/*
 * Shows a vertical list of robots from a view model, followed by one trailing MoreItem row, inside
 * a pull-to-refresh layout that shares the screen with an empty/error placeholder. The view model
 * is fetched in onCreate and its load-state and robot-list LiveData are observed from initData.
 * The list is requested again on every onResume, on pull-to-refresh and on placeholder retry. Load
 * state decides whether the refresh layout or the placeholder is visible, while robot data refills
 * the items list that initView bound to the adapter. onStop runs through a static hook that
 * performs the superclass onStop and then forces a pre-draw on the decor view.
 */
package com.bytedance.edu.tutor.im.business.funReading

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.WindowViewProvider
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.edu.tutor.EventReporter
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.im.business.funReading.item.MoreItem
import com.bytedance.edu.tutor.im.business.funReading.item.MoreItemBinder
import com.bytedance.edu.tutor.im.business.funReading.item.RobotItemBinder
import com.bytedance.edu.tutor.im.business.funReading.viewModel.FunReadingChooseRobotViewModel
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.loadmore.AdvancedMultiTypeAdapter
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.edu.k12.hippo.roma.ReadingBotListSchemeModel
import com.edu.tutor.guix.style.dp
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorWrapEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hippo.api.turing.user_frame.kotlin.CyberRobot
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass
import org.json.JSONObject

class FunReadingChooseRobotActivity : BaseActivity() {

    companion object {
        // Woven into onStop: after the real onStop, forces a pre-draw pass on the decor view
        @Insert(mayCreateSuper = true, value = "onStop")
        @TargetClass(scope = Scope.LEAF, value = "android.app.Activity")
        @JvmStatic
        fun onStopHook(activity: FunReadingChooseRobotActivity) {
            // The hook lives in a companion object and cannot call super itself, so it reaches
            // Activity.onStop through callSuperOnStop before doing anything else.
            activity.callSuperOnStop()
            // The pre-draw runs only when EnterTransitionCrashOptimizer reports a non-null context
            // and the device is on API 21 or newer. Any Throwable from it is swallowed, so onStop
            // still completes.
            if (EnterTransitionCrashOptimizer.getContext() != null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    try {
                        WindowViewProvider.getDecorView(activity.window).viewTreeObserver.dispatchOnPreDraw()
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    /**
     * Null until onCreate assigns it. Every use goes through ?., so any call made before then does
     * nothing.
     */
    private var viewModel: FunReadingChooseRobotViewModel? = null

    init {
        MethodCollector.i(6069)
    }

    private val schemaModel: ReadingBotListSchemeModel? by lazy {
        // Read lazily from the launching intent's extras under "param_schema_model". The result is
        // null when there are no extras or the parcelable is of another type.
        val parcelable = intent?.extras?.getParcelable<Parcelable>("param_schema_model")
        parcelable as? ReadingBotListSchemeModel
    }
    private val adapter = AdvancedMultiTypeAdapter()
    /**
     * This is the one list handed to the adapter through setDataSet in initView. renderRobots
     * changes it in place and then notifies the adapter, so the field must keep pointing at the
     * same list object.
     */
    private val items: MutableList<Any> = ArrayList()

    init {
        MethodCollector.o(6069)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        MethodCollector.i(6104)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.im.business.funReading.FunReadingChooseRobotActivity", "onCreate", true)
        // Scoped to this activity through ViewModelProvider, so the same instance survives
        // configuration changes. It is assigned before super.onCreate runs.
        viewModel = ViewModelProvider(this).get(FunReadingChooseRobotViewModel::class.java)
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.im.business.funReading.FunReadingChooseRobotActivity", "onCreate", false)
        MethodCollector.o(6104)
    }

    override fun getLayoutId(): Int? {
        MethodCollector.i(6105)
        val layoutId: Int? = R.layout.activity_fun_reading_choose_robot
        MethodCollector.o(6105)
        return layoutId
    }

    override fun initData() {
        MethodCollector.i(6179)
        observeData()
        MethodCollector.o(6179)
    }

    override fun onResume() {
        MethodCollector.i(6259)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.im.business.funReading.FunReadingChooseRobotActivity", "onResume", true)
        super.onResume()
        // Fires a new request on every resume, including the first. Results arrive later through
        // the observers registered in observeData, not as a return value.
        viewModel?.getRobotList()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.im.business.funReading.FunReadingChooseRobotActivity", "onResume", false)
        MethodCollector.o(6259)
    }

    private fun observeData() {
        // Both observers are bound to this activity's lifecycle, so updates are delivered only
        // while it is started and the observers are dropped on destroy.
        viewModel?.loadStateLiveData?.observe(this, Observer { loadResult ->
            renderLoadResult(loadResult)
        })
        viewModel?.robotListLiveData?.observe(this, Observer { list ->
            renderRobots(list)
        })
    }

    private fun renderLoadResult(loadResult: LoadResult) {
        // Besides updating the placeholder's look, this registers a retry callback that asks the
        // view model for the list again.
        findViewById<TutorWrapEmptyView>(R.id.wrapEmptyView).updateStatus(loadResult) {
            viewModel?.getRobotList()
        }
        // NET_ERROR and START_LOAD hide the refresh layout and show the placeholder, and
        // FINISH_LOAD does the reverse. EMPTY shows the placeholder with its empty text. Any other
        // result is handled only by the updateStatus call above.
        when (loadResult) {
            LoadResult.NET_ERROR -> {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.b()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.c()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.INVISIBLE
                findViewById<TutorWrapEmptyView>(R.id.wrapEmptyView)?.visibility = View.VISIBLE
            }
            LoadResult.START_LOAD -> {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.INVISIBLE
                findViewById<TutorWrapEmptyView>(R.id.wrapEmptyView)?.visibility = View.VISIBLE
            }
            LoadResult.FINISH_LOAD -> {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.b()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.c()
                findViewById<TutorWrapEmptyView>(R.id.wrapEmptyView)?.visibility = View.INVISIBLE
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.VISIBLE
            }
            LoadResult.EMPTY -> {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.b()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.c()
                findViewById<TutorWrapEmptyView>(R.id.wrapEmptyView)?.show()
                findViewById<TutorWrapEmptyView>(R.id.wrapEmptyView)?.setEmptyText("暂无记录")
                // Sets the status to EMPTY again after the text is set.
                findViewById<TutorWrapEmptyView>(R.id.wrapEmptyView)?.updateStatus(LoadResult.EMPTY)
            }
            else -> {
            }
        }
    }

    private fun renderRobots(list: List<CyberRobot>) {
        // Replaces the whole contents. For example, three robots give four items: the three
        // CyberRobot rows, then one MoreItem. An empty list leaves only the MoreItem.
        items.clear()
        items.addAll(list)
        items.add(MoreItem())
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.b()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.c()
        // Rebinds every row, because the old and new lists are not diffed.
        adapter.notifyDataSetChanged()
    }

    override fun initView() {
        // Pushes the root layout down by the status bar height so the content starts below it.
        findViewById<ConstraintLayout>(R.id.rootLayout)?.let { ViewUtils.updateMargins(it, top = UiUtil.getStatusBarHeight(this)) }
        val recyclerView = findViewById<RecyclerView>(R.id.fun_robot_list_recyclerview)
        recyclerView.initRecyclerView {
            setAdapter {
                // Rows are matched to binders by item class: CyberRobot rows use RobotItemBinder
                // and the trailing MoreItem uses MoreItemBinder. Any other type placed in items
                // has no binder here.
                this@FunReadingChooseRobotActivity.adapter.register(CyberRobot::class.java, RobotItemBinder())
                this@FunReadingChooseRobotActivity.adapter.register(MoreItem::class.java, MoreItemBinder())
                this@FunReadingChooseRobotActivity.adapter
            }
            configureLinearLayout {
                orientation = LinearLayoutManager.VERTICAL
            }
            setDataSet(items)
            // Every item except the first gets a 16dp gap above it
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Only adapter position 0 gets no offset. A view with no adapter position,
                    // which returns -1, falls into the 16dp branch.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.set(0.dp, 0.dp, 0.dp, 0.dp)
                    } else {
                        outRect.set(0.dp, 16.dp, 0.dp, 0.dp)
                    }
                }
            })
        }
        // Pull-to-refresh triggers the same request as onResume. The refresh layout's b()/c()
        // calls that follow come from renderLoadResult or renderRobots once data or state arrives.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            viewModel?.getRobotList()
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.b(false)
        findViewById<ImageView>(R.id.ivClose)?.setClickListener {
            finish()
        }
    }

    /**
     * Sends an item_show event with a fixed page name equal to getPageName, the enter_from value
     * from getEnterFrom and the given robot id.
     */
    fun reportItemShow(robotId: String) {
        val jsonObject = JSONObject()
        jsonObject.put("page_name", "read_partner_list")
        jsonObject.put("enter_from", getEnterFrom())
        jsonObject.put("item_type", "read_partner")
        jsonObject.put("robot_id", robotId)
        EventReporter.report("item_show", jsonObject, context = AppContextHolder.getAppContext())
    }

    /**
     * Same payload shape as reportItemShow, but with button_type instead of item_type, sent as
     * click_button.
     */
    fun reportButtonClick(robotId: String) {
        val jsonObject = JSONObject()
        jsonObject.put("page_name", "read_partner_list")
        jsonObject.put("enter_from", getEnterFrom())
        jsonObject.put("button_type", "read_partner")
        jsonObject.put("robot_id", robotId)
        EventReporter.report("click_button", jsonObject, context = AppContextHolder.getAppContext())
    }

    /**
     * Public so the static onStopHook can reach Activity.onStop, which it cannot call directly.
     */
    fun callSuperOnStop() {
        super.onStop()
    }

    override fun getPageName(): String {
        return "read_partner_list"
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.im.business.funReading.FunReadingChooseRobotActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.im.business.funReading.FunReadingChooseRobotActivity", "onStart", false)
    }

    override fun onStop() {
        // Does not call super directly. The hook performs the superclass onStop and then the
        // decor-view pre-draw.
        onStopHook(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.im.business.funReading.FunReadingChooseRobotActivity", "onWindowFocusChanged", true)
        // Focus changes are passed on to the base class after the trace call.
        super.onWindowFocusChanged(hasFocus)
    }
}
