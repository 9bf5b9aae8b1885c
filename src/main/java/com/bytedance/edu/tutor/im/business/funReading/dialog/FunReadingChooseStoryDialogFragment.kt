/*
 * Shows a bottom-sheet dialog that loads the user's stories for a given id and lists them, with an
 * add-story entry always placed last. onCreate gets the view model and builds the tracking
 * listener. setupListeners wires the close button and the RecyclerView, whose story rows receive
 * that listener. Each onResume asks the view model for the list again. Its load-state LiveData
 * switches between the list and a placeholder view, and its list LiveData rebuilds the shared
 * adapterItems list that backs the adapter.
 */
package com.bytedance.edu.tutor.im.business.funReading.dialog

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.visible
import com.bytedance.edu.tutor.im.business.funReading.adapter.AddStoryBinder
import com.bytedance.edu.tutor.im.business.funReading.adapter.AddStoryItem
import com.bytedance.edu.tutor.im.business.funReading.adapter.StoryItemBinder
import com.bytedance.edu.tutor.im.business.funReading.viewModel.FunReadingChooseStoryViewModel
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.withLinearLayout
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.loadmore.AdvancedMultiTypeAdapter
import com.bytedance.rpc.model.kotlin.UserStory
import com.edu.tutor.guix.dialog.BaseBottomDialogFragment
import com.edu.tutor.guix.style.dp
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import org.json.JSONObject

class FunReadingChooseStoryDialogFragment : BaseBottomDialogFragment() {

    companion object

    var storyId: Long? = null//机器人id
    lateinit var trackListener: ItemEventListener//埋点
    var onDismissCallback: (() -> Unit)? = null//dismiss后回调

    var entrySource: String? = null//当前的 entry source

    private var viewModel: FunReadingChooseStoryViewModel? = null
    private var adapterItems = mutableListOf<Any>()
    private val adapter = AdvancedMultiTypeAdapter()
    private var subEnterMethod: String = ""//当前页面的进入类型

    override fun getLayoutResId(): Int {
        return R.layout.fun_reading_choose_story_fragment_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate. Later users reach it through ?., so a null view model
        // just skips observing and loading.
        viewModel = ViewModelProvider(this).get(FunReadingChooseStoryViewModel::class.java)
        super.onCreate(savedInstanceState)
        // trackListener is lateinit and setupListeners hands it to StoryItemBinder. Reading it before
        // this assignment throws UninitializedPropertyAccessException.
        createTrackListener()
        // A null storyId is sent to the page tracker as an empty string rather than dropped.
        getPageTracker().addParams(mapOf(
            "robot_id" to (storyId ?: ""),
            "entry_source" to entrySource
        ))
    }

    override fun setupListeners() {
        view?.findViewById<AppCompatImageView>(R.id.close_icon)?.let { closeView ->
            closeView.setClickListener { dismiss() }
        }

        // setDataSet hands over the same adapterItems list that handleStories later clears and
        // refills in place, so the adapter sees those edits after notifyDataSetChanged.
        view?.findViewById<RecyclerView>(R.id.fr_choose_story_recyclerview)!!
            .initRecyclerView {
                setDataSet(adapterItems)
                setAdapter {
                    // Binders are chosen by item class: UserStory rows get the shared tracking
                    // listener, and AddStoryItem rows get the add button.
                    this@FunReadingChooseStoryDialogFragment.adapter.register(UserStory::class.java, StoryItemBinder(trackListener))
                    this@FunReadingChooseStoryDialogFragment.adapter.register(AddStoryItem::class.java, AddStoryBinder())
                    this@FunReadingChooseStoryDialogFragment.adapter
                }
                withLinearLayout { orientation = RecyclerView.VERTICAL }
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        super.getItemOffsets(outRect, view, parent, state)
                        // Adapter position 0 gets no offset and every later row gets a 7dp top
                        // gap, so gaps appear only between rows. For example, with three rows the
                        // gaps sit above rows 1 and 2.
                        val pos = parent.getChildAdapterPosition(view)
                        // 第一项无间距，其余项顶部留出间隔
                        if (pos == 0) {
                            outRect.set(0.dp, 0.dp, 0.dp, 0.dp)
                        } else {
                            outRect.set(0.dp, 7.dp, 0.dp, 0.dp)
                        }
                    }
                })
            }
        // Sets the placeholder's title and hides its detail line up front, before any load result
        // arrives.
        showEmptyState()
    }

    private fun showEmptyState() {
        view?.findViewById<TutorBaseEmptyView>(R.id.empty_view)?.apply {

            setupTitleText("暂无故事，敬请期待")

            findViewById<TextView>(R.id.net_error_detail_text)?.apply {
                gone()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal, and only if a caller set it.
        onDismissCallback?.invoke()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, not only the first time. A missing storyId is requested as 0.
        viewModel?.getStoryList(storyId ?: 0L)
    }

    override fun observeViewModel() {
        viewModel?.loadResultData?.observe(this) {
            handleLoadResult(it)
        }
        viewModel?.storyListData?.observe(this) {
            // A null list becomes empty, so handleStories still runs and leaves the add item as
            // the only row.
            handleStories(it.orEmpty())
        }
    }

    private fun handleLoadResult(loadResult: LoadResult?) {
        // Each branch toggles the list and the placeholder as a pair, so exactly one of them is
        // visible. Null or any other result changes nothing.
        when (loadResult) {
            LoadResult.START_LOAD -> {
                view?.findViewById<RecyclerView>(R.id.fr_choose_story_recyclerview)
                    ?.hide()
                view?.findViewById<TutorBaseEmptyView>(R.id.empty_view)?.let {
                    it.visible()
                    it.updateStatus(LoadResult.START_LOAD)
                }
            }
            LoadResult.NET_ERROR -> {
                view?.findViewById<RecyclerView>(R.id.fr_choose_story_recyclerview)
                    ?.hide()
                view?.findViewById<TutorBaseEmptyView>(R.id.empty_view)?.let {
                    it.visible()
                    // A network error puts the placeholder in its empty status with the same title
                    // as the EMPTY branch.
                    it.updateStatus(LoadResult.EMPTY)
                }
                showEmptyState()
            }
            LoadResult.EMPTY -> {
                view?.findViewById<RecyclerView>(R.id.fr_choose_story_recyclerview)
                    ?.hide()
                view?.findViewById<TutorBaseEmptyView>(R.id.empty_view)?.let {
                    it.visible()
                    it.updateStatus(LoadResult.EMPTY)
                }
                showEmptyState()
            }
            LoadResult.FINISH_LOAD -> {
                view?.findViewById<RecyclerView>(R.id.fr_choose_story_recyclerview)
                    ?.visible()
                view?.findViewById<TutorBaseEmptyView>(R.id.empty_view)?.let {
                    it.gone()
                }
            }
            else -> {}
        }
    }

    /**
     * 处理列表相关数据到adapter里面 【单独处理最后一个add按钮】
     */
    private fun handleStories(list: List<UserStory>) {
        // The list is rebuilt from scratch on each emission. Stories keep their incoming order,
        // and the add item is appended at the end. For example, 3 stories give 4 rows with the add
        // item at index 3.
        adapterItems.clear()
        list.forEach {
            adapterItems.add(it)
        }
        adapterItems.add(AddStoryItem())//在最后添加add
        adapter.notifyDataSetChanged()
    }

    private fun createTrackListener() {
        // Both callbacks build the same shared fields and differ only in the type key and event
        // name. storyId and subEnterMethod are read when the event fires, so later changes to
        // either field show up in later events.
        trackListener = object : ItemEventListener {
            override fun onItemShow(itemType: String, block: ((JSONObject) -> Unit)?) {
                val logMap = JSONObject().apply {
                    put("item_type", itemType)
                    put("page_name", "reading_dialogue")
                    put("enter_from", "read_partner_list")
                    // With org.json, putting a null value removes the key, so robot_id is left out
                    // when storyId is null.
                    put("robot_id", storyId)
                    put("sub_page_name", "select_story")
                    put("sub_enter_method", subEnterMethod)
                }
                // The caller's block runs after the shared fields are set, so it can add keys or
                // overwrite any of them before the event is sent.
                block?.invoke(logMap)
                TutorTracker.track(
                    "item_show",
                    logMap,
                    context = AppContextHolder.getContext()
                )
            }

            override fun onButtonClick(buttonType: String, block: ((JSONObject) -> Unit)?) {
                val logMap = JSONObject().apply {
                    put("button_type", buttonType)
                    put("page_name", "reading_dialogue")
                    put("enter_from", "read_partner_list")
                    put("robot_id", storyId)
                    put("sub_page_name", "select_story")
                    put("sub_enter_method", subEnterMethod)
                }
                block?.invoke(logMap)
                TutorTracker.track(
                    "click_button",
                    logMap,
                    context = AppContextHolder.getContext()
                )
            }
        }
    }

    fun setSubEnterMethod(name: String?) {
        // Null becomes an empty string, so sub_enter_method is always present in tracked events.
        subEnterMethod = name ?: ""
    }

    interface ItemEventListener {
        /**
         * Both callbacks default block to null, so callers can log an event with only the base
         * fields.
         */
        fun onItemShow(itemType: String, block: ((JSONObject) -> Unit)? = null)
        fun onButtonClick(buttonType: String, block: ((JSONObject) -> Unit)? = null)
    }

    override fun getPageName() = "reading_dialogue"

    /**
     * Returns the same value the tracking listener writes as sub_page_name.
     */
    fun getSubPageName(): String = "select_story"

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
