/*
 * Shows a list of game scripts for one game type, added into a parent view by createAndAttach and
 * removed by its own transaction. On page creation it reads the type from the arguments, starts
 * observing the ViewModel and then asks it for the config. The loading status switches between the
 * empty view and the list. Script data fills the shared adapter with the scripts followed by one
 * EmotionItem. Tapping a script stores the pair and closes the fragment, and onDestroy passes that
 * pair, or nulls, to onScriptConfirmed on every destroy.
 */
package com.bytedance.edu.tutor.im.emotion

import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.lesson.video.widget.SpacesItemDecoration
import com.bytedance.edu.tutor.tools.findActivity
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.withLinearLayout
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.loadmore.AdvancedMultiTypeAdapter
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.guix.style.UiUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hippo.api.common.strategy_llm_game_common.kotlin.Game
import hippo.api.common.strategy_llm_game_common.kotlin.GameType
import hippo.api.common.strategy_llm_game_common.kotlin.Script
import kotlin.LazyThreadSafetyMode

class ChooseGameFragment : BaseFragment() {
    /**
     * Called from onDestroy; both values are null when the fragment closes without a selection.
     */
    var onScriptConfirmed: ((Game?, Script?) -> Unit)? = null
    /**
     * The flag is true for a confirmed script and false for a dismissed one; the map carries the
     * tracking fields.
     */
    var onEventReport: ((isConfirm: Boolean, Map<String, Any?>) -> Unit)? = null
    var gameType: GameType? = null
    /**
     * Written only by onScriptSelected; it pairs the game the ViewModel holds at that moment with
     * the tapped script.
     */
    private var selectedGameScript: Pair<Game?, Script>? = null
    private val adapter = AdvancedMultiTypeAdapter()
    /**
     * The adapter reads this list, and the scripts observer appends to it.
     */
    private val items = mutableListOf<Any>()

    /**
     * Created on first use and scoped to this fragment; NONE mode does no locking, so it must only
     * be used from one thread.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[ChooseGameViewModel::class.java]
    }

    private val scriptListener = object : GameSelectionListener {
        override fun onScriptSelected(item: Script) {
            // The game comes from the ViewModel rather than from the script, so it is whatever
            // game is selected there when the tap happens.
            selectedGameScript = viewModel.selectedGame to item
            onEventReport?.invoke(
                true, mapOf(
                    "item_type" to "script_selection_card", "game_type" to viewModel.selectedGame?.gameType?.value, "game_script_name" to item.scriptName, "button_type" to "enter_challenge"
                )
            )
            // Closing leads to onDestroy, which delivers selectedGameScript to onScriptConfirmed.
            closeFragment()
        }

        override fun onScriptDismissed(item: Script) {
            onEventReport?.invoke(
                false, mapOf(
                    "item_type" to "script_selection_card", "game_type" to viewModel.selectedGame?.gameType?.value, "game_script_name" to item.scriptName
                )
            )
        }
    }

    /**
     * Enabled from creation, registered in initViews and removed in onDestroy.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            closeFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_choose_game
    }

    override fun initViews() {
        super.initViews()
        view?.findViewById<AppCompatImageView>(R.id.iv_close)?.setClickListener {
            closeFragment()
        }
        // Registered with this fragment as lifecycle owner, so back presses are only intercepted
        // while it is at least started.
        activity?.onBackPressedDispatcher?.addCallback(this, backPressedCallback)
        val gameAdapter = GameListAdapter()
        requireView().findViewById<RecyclerView>(R.id.imPlayList).initRecyclerView {
            // 设置 Adapter
            setAdapter {
                // Scripts and the trailing EmotionItem are bound by class, which lets items mix
                // both kinds.
                this@ChooseGameFragment.adapter.register(
                    Script::class.java, gameAdapter
                )
                this@ChooseGameFragment.adapter.register(
                    EmotionItem::class.java, EmotionItemBinder()
                )
                this@ChooseGameFragment.adapter
            }

            withLinearLayout {
                this.orientation = RecyclerView.VERTICAL
            }

            // 添加间距
            addItemDecoration(
                // 6dp间隔
                SpacesItemDecoration(UiUtils.dpToPx(6))
            )
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.c(false)
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.b(false)
        // Taps on script cards route to scriptListener.
        gameAdapter.setGameItemClickListener(scriptListener)
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        super.onPageCreated(savedInstanceState)
        // Missing arguments or a missing key give 0; a value with no matching GameType becomes
        // GameType_Unknown.
        val type = arguments?.getInt(GAME_TYPE, 0) ?: 0
        val requestedType = GameType.findByValue(type) ?: GameType.GameType_Unknown
        // Stored so that the retry on FAILURE requests the same type.
        gameType = requestedType
        observeViewModel()
        viewModel.requestGameConfig(requestedType)
    }


    private fun observeViewModel() {
        // 观察 Fragment 的生命周期，绑定数据请求
        viewModel.scripts.observe(this) { scripts ->
            // 当数据获取到时，更新 RecyclerView 的适配器
            if (scripts.isNullOrEmpty()) return@observe

            items.addAll(scripts)
            // For example, two scripts give items [script1, script2, EmotionItem], which is three
            // rows.
            items.add(EmotionItem())
            adapter.setItems(items)
            adapter.notifyDataSetChanged()
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.b()
        }

        // LOADING and FAILURE hide the list behind the empty view, SUCCESS reverses that, and any
        // other value changes nothing.
        viewModel.loadingStatus.observe(this) { status ->
            when (status) {
                ChooseGameViewModel.LoadingStatus.LOADING -> {
                    // 显示加载中
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let { hide(it) }
                    view?.findViewById<TutorBaseEmptyView>(R.id.empty_view)?.apply {
                        show(this)
                        updateStatus(LoadResult.START_LOAD)
                    }

                }

                ChooseGameViewModel.LoadingStatus.FAILURE -> {
                    // 显示失败界面
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let { hide(it) }
                    view?.findViewById<TutorBaseEmptyView>(R.id.empty_view)?.apply {
                        show(this)
                        setupTitleText("我遇到了一些小问题")
                        setupDetailText("继续学习中")
                        // The lambda runs on retry: it puts the view back into loading and repeats
                        // the request for the stored type.
                        updateStatus(LoadResult.NET_ERROR) {
                            updateStatus(LoadResult.START_LOAD)
                            viewModel.requestGameConfig(gameType ?: GameType.GameType_Unknown)
                        }
                        setCustomEmptyImageIcon(R.drawable.ic_pic_network_error)
                    }



                }

                ChooseGameViewModel.LoadingStatus.SUCCESS -> {
                    show(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                    view?.findViewById<TutorBaseEmptyView>(R.id.empty_view)?.let { hide(it) }

                }

                else -> {
                }
            }
        }
    }


    fun closeFragment() {
        // Returns early when the fragment is not attached, so repeated closes from the button,
        // back press or selection do not build a second remove.
        if (!isAdded) {
            return
        }
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    fun closeSafely() {
        // Any exception thrown while closing is swallowed.
        kotlin.runCatching {
            closeFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops intercepting back presses once the fragment is gone.
        backPressedCallback.remove()
        onScriptConfirmed?.invoke(selectedGameScript?.first, selectedGameScript?.second)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        private const val GAME_TYPE = "GAME_TYPE"

        /**
         * Adds the fragment into the parent container synchronously. The parent needs an id, and
         * its context must resolve to a FragmentActivity; otherwise nothing is added, but the
         * fragment is still returned.
         */
        fun createAndAttach(
            gameType: Int, parent: ViewGroup
        ): ChooseGameFragment {
            val dialog = ChooseGameFragment()

            // 创建 Bundle 并传递参数
            val bundle = Bundle()
            bundle.putInt(GAME_TYPE, gameType)
            dialog.arguments = bundle
            (parent.context.findActivity() as? FragmentActivity)?.supportFragmentManager?.beginTransaction()?.add(parent.id, dialog)?.commitNowAllowingStateLoss()
            return dialog
        }

    }
}
