/*
 * Shows a bottom-sheet panel for filtering wrong questions by book or subject, grade, term and
 * user tags, and for creating or renaming user tags. The companion show packs the filters into
 * arguments, and onCreate turns them back into subject, grade, term and book state, choosing FOLD
 * mode for the record entry. onCreateView and onViewCreated build the views, copy the manager's
 * user tags and fill labelItems for the shared adapter. Submit either hands the filters straight
 * to the listener or calls WrongQuestionLabelManager.updateQuestionLabel and closes on success.
 * Every close goes through tryFinish, which waits for pendingJobs first, and onDestroyView always
 * reports searchIds and checkAll to the listener.
 */
package com.bytedance.edu.tutor.wrongquestion

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.app.addBackPressedCallback
import com.bytedance.edu.tutor.app.finish
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.async.AsyncRunner.runSafely as safeRun
import com.bytedance.edu.tutor.platform_xspace.databinding.WrongQuestionLabelFragmentLayoutBinding
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.view.app.PopupManager
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.setupRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term
import com.edu.tutor.guix.dialog.BaseBottomDialogFragment
import com.edu.tutor.guix.keyboard.KeyboardManager
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelOptionType
import hippo.api.common.turing_tag_common.kotlin.TuringTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.Job
import kotlin.LazyThreadSafetyMode
import kotlin.math.max
import org.json.JSONArray
import com.bytedance.foundation.util.collection.ParamMaps
import com.bytedance.foundation.android.bundle.convert.ParamConverters

/**
 * Keeps its filter state in public mutable fields so that the handler objects from
 * commonLabelItemClick, userLabelEditStateChanged and userLabelSubItemClick, which are given this
 * fragment, can reach it.
 */
class WrongQuestionLabelFragment : BaseBottomDialogFragment({ }) {

    companion object {
        private const val TAG = "WrongQuestionLabelFragment"

        // 展示错题标签筛选面板，参数：
        // enterType：入口类型
        // subject：默认科目
        // grade：默认年纪
        // term：默认学期
        // searchIds: 默认搜索的错题id
        // userTags: 默认搜索的用户错题标签id
        // bookId: 默认搜索的书籍id
        // showCheckAllLayout: 是否显示全选的控件
        fun show(
            searchIds: List<Long>? = null,
            enterType: Int,
            defaultSubject: Int?,
            defaultGrade: Int?,
            defaultTerm: Int?,
            bookId: Long? = null,
            userTags: List<Long>? = null,
            showCheckAllLayout: Boolean = false,
            listener: WrongQuestionLabelCallback? = null
        ): WrongQuestionLabelFragment? {
            // Returns null without showing anything when the object held by AppContextHolder is
            // not a FragmentActivity.
            val activity = AppContextHolder.get() as? FragmentActivity ?: return null
            // Showing after state is saved would make the fragment commit throw, so the call gives
            // up and returns null.
            if (activity.isFinishing || activity.isDestroyed || activity.supportFragmentManager.isStateSaved) {
                ALog.w(TAG, "Activity is finishing, destroyed or state saved, cannot show fragment.")
                return null
            }

            val fragment = WrongQuestionLabelFragment()
            // These keys must match the ones read in onCreate and by the lazy properties; the id
            // lists travel as JSON arrays and are parsed back by searchIds and userTagIds.
            fragment.arguments = ParamMaps.of(
                "enter_type" to enterType,
                "default_subject" to defaultSubject,
                "default_grade" to defaultGrade,
                "default_term" to defaultTerm,
                "search_ids" to searchIds?.let { ParamConverters.toJsonArray(it) },
                "user_tags" to userTags?.let { ParamConverters.toJsonArray(it) },
                "book_id" to bookId,
                "show_check_all_layout" to showCheckAllLayout
            )

            // The listener lives only in a field, not in the arguments, so a fragment the system
            // recreates has no listener.
            fragment.listener = listener
            PopupManager.toggleContainer(
                activity,
                PopupManager.getContainerId(PopupManager.Type.Common)
            )
            fragment.show(activity.supportFragmentManager, TAG)
            return fragment
        }
    }

    // Null until onCreate reads the arguments; later code treats null and the Unknown values as no
    // choice.
    var subject: Subject? = null
    var grade: Grade? = null
    var term: Term? = null
    var binding: WrongQuestionLabelFragmentLayoutBinding? = null
    var inputHelper: KeyboardManager? = null
    var listener: WrongQuestionLabelCallback? = null
    // Sent as checkAll on record submit and as canBack in onDestroyView; within this class it is
    // only read and starts false.
    var checkAll: Boolean = false

    // Set once by tryFinish and never reset, so the panel runs its finish sequence at most once.
    private var finishing = false
    // Read on first use from the enter_type argument; onCreate uses it first, to pick the mode.
    val enterType: WrongQuestionLabelPanelEnterType by lazy(WrongQuestionLabelPanelEnterType.WRONG_QUESTION_DETAIL) {
        requireArguments().getInt("enter_type").toEnterType()
    }
    // FOLD makes the sheet wrap its content, turns off drag-to-dismiss and replaces the option
    // groups with a single FoldLabelInfo row.
    var mode: WrongQuestionLabelManagerMode = WrongQuestionLabelManagerMode.COMMON
    // bookId comes from the arguments; null or 0 means no book, which selects the Subject group in
    // rebuildLabelItems.
    val bookInfo = BookInfo()
    // Set by showInput and read by the send button; it tells whether the typed text creates a tag
    // or renames the tag at position.
    var inputData: WrongQuestionInputData? = null
    // NONE skips locking; these lazies are read from lifecycle and click callbacks.
    private val showCheckAllLayout by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getBoolean("show_check_all_layout", false)
    }
    // Parses the search_ids JSON string into longs, e.g. "[3,5]" gives [3, 5]; a missing argument
    // leaves the list empty, and a parse error is logged while ids added before the failing
    // element stay.
    val searchIds by lazy(LazyThreadSafetyMode.NONE) {
        val list = mutableListOf<Long>()
        safeRun({
            requireArguments().getString("search_ids")?.let { json ->
                val array = JSONArray(json)
                for (index in 0 until array.length()) {
                    list.add(array.getLong(index))
                }
            }
        }, TAG, { ALog.e(TAG, "read search_ids failed: $it") })
        list
    }
    // Parsed the same way from user_tags; this same list object goes to UserLabelInfo as
    // selectLabelIds and to the submit calls.
    val userTagIds by lazy(LazyThreadSafetyMode.NONE) {
        val list = mutableListOf<Long>()
        safeRun({
            requireArguments().getString("user_tags")?.let { json ->
                val array = JSONArray(json)
                for (index in 0 until array.length()) {
                    list.add(array.getLong(index))
                }
            }
        }, TAG, { ALog.e(TAG, "read user_tags failed: $it") })
        list
    }
    val adapter: MultiTypeAdapter by lazy(LazyThreadSafetyMode.NONE) {
        MultiTypeAdapter()
    }
    // Local copy of the manager's user tags; the same list object is given to UserLabelInfo, so
    // adding or renaming here shows once the row is notified.
    val turingTags: MutableList<TuringTag> by lazy(LazyThreadSafetyMode.NONE) {
        mutableListOf<TuringTag>()
    }
    // Rows built by rebuildLabelItems; cleared and refilled on each rebuild.
    val labelItems = arrayListOf<Any>()
    // tryFinish joins every job here before closing and then clears the list.
    val pendingJobs = mutableListOf<Job>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The i and o calls carry the same id and bracket the whole method body.
        MethodCollector.i(2571)
        ALog.i(TAG, "onCreate start.")
        super.onCreate(savedInstanceState)
        
        // 初始化模式
        mode = when (enterType) {
            // Only the record entry gets FOLD; every other entry type uses COMMON.
            WrongQuestionLabelPanelEnterType.RECORD_WRONG_QUESTION -> WrongQuestionLabelManagerMode.FOLD
            else -> WrongQuestionLabelManagerMode.COMMON
        }
        
        // 处理参数
        val args = requireArguments()
        // An absent book_id reads as 0, which rebuildLabelItems and updateSubmitEnabled treat as
        // no book.
        bookInfo.bookId = args.getLong("book_id")
        bookInfo.name = WrongQuestionLabelManager.getOptionName(bookInfo.bookId) ?: ""
        // Missing arguments fall back to the Unknown values, and -1 for grade, before lookup.
        subject = Subject.findByValue(args.getInt("default_subject", Subject.Unknown.value))
        grade = Grade.findByValue(args.getInt("default_grade", -1))
        term = Term.findByValue(args.getInt("default_term", Term.Unknown.value))

        // The first back press only closes the keyboard; a back press with the keyboard hidden
        // closes the panel.
        addBackPressedCallback {
            if (inputHelper?.isKeyboardShown() == true) {
                hideInput()
            } else {
                tryFinish()
            }
        }

        ALog.i(TAG, "onCreate end.")
        MethodCollector.o(2571)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Kept in a field so callbacks can reach the views; onDestroyView sets it to null, after
        // which the binding-guarded helpers do nothing.
        val binding = WrongQuestionLabelFragmentLayoutBinding.inflate(inflater, container, false)
        this.binding = binding
        initView(binding)
        return binding.root
    }

    private fun initView(binding: WrongQuestionLabelFragmentLayoutBinding) {
        // On a pad or in FOLD mode the sheet wraps its content; otherwise it fills the height.
        // this.binding was assigned just before this call.
        this.binding?.constraintLayout?.setHeight(
            if (PadAdapter.detectPad() && PadAdapter.isPad || mode == WrongQuestionLabelManagerMode.FOLD) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
        )
        binding.closeSheetView.setMargins(left = dpToPx(8))
        // The close button first asks the listener to reset, then closes through tryFinish.
        binding.closeSheetView.setDebouncedClickListener {
            listener?.reset()
            tryFinish()
        }
        
        binding.submit.setClickListener {
            // In record mode the filters go straight to the listener with no search.
            // isReselect mirrors the divider toggled by the check-all row.
            if (enterType == WrongQuestionLabelPanelEnterType.RECORD_WRONG_QUESTION) {
                // Null choices are sent as the Unknown values.
                listener?.updateFilters(
                    bookInfo = bookInfo,
                    searchIds = searchIds,
                    subject = subject ?: Subject.Unknown,
                    grade = grade ?: Grade.Unknown,
                    term = term ?: Term.Unknown,
                    userTagIds = userTagIds,
                    checkAll = checkAll,
                    isReselect = this.binding?.dividerView?.isSelected == true
                )
                tryFinish()
                return@setClickListener
            }

            // Loading stays until a callback runs: success also closes, failure only hides loading
            // so the user can submit again.
            setLoading(true)

            WrongQuestionLabelManager.updateQuestionLabel(
                searchIds,
                bookInfo.bookId,
                if (subject != null && subject != Subject.Unknown) subject else null,
                grade?.value,
                term?.value,
                null,
                userTagIds,
                {
                    setLoading(false)
                    tryFinish()
                },
                {
                    setLoading(false)
                }
            )
        }

        // Emptied here and refilled by rebuildLabelItems in onViewCreated, after the recycler view
        // is set up.
        labelItems.clear()
        binding.recyclerView.apply {
            // Without an item animator, notifyItemChanged on a renamed tag redraws the row without
            // the default change animation.
            itemAnimator = null
            setHasFixedSize(true)
            setupRecyclerView(RecyclerViewInitializer(binding, this@WrongQuestionLabelFragment))
        }

        binding.checkAllContainer.visibility = if (showCheckAllLayout) View.VISIBLE else View.GONE
        // Toggles the divider's selected state, which the record-mode submit reads as isReselect.
        binding.checkAllContainer.setClickListener {
            this.binding?.dividerView?.let { divider ->
                divider.isSelected = !divider.isSelected
            }
        }
        // Each new view starts with the check-all state cleared.
        binding.dividerView.isSelected = false

        // Used by showInput, hideInput and the back-press callback to show and hide the keyboard.
        inputHelper = KeyboardManager(binding.inputEditText)
        binding.inputEditText.apply {
            filters = arrayOf(MaxLengthInputFilter(7))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Send is enabled only for non-blank text, so input of just spaces keeps it
                    // disabled.
                    binding.inputSendIv.isEnabled = !s.isNullOrBlank()
                }
            })
        }

        binding.inputCloseIv.setClickListener {
            hideInput()
        }

        binding.inputSendIv.setClickListener {
            // Hiding the input does not clear the edit text, so the text is still there to read.
            hideInput()

            val t = binding.inputEditText.text?.toString()?.trim().toString()
            // With no showInput call before, there is no target row, so the click is logged and
            // ignored.
            val data = inputData
            if (data == null) {
                ALog.i(TAG, "inputSendIv onClick, inputData is null")
                return@setClickListener
            }

            val pos = data.position
            val item = data.item
            // A new tag is appended with only its name and the row at the position from showInput
            // is refreshed before launchLabel runs.
            if (data.isCreate) {
                // 创建标签
                turingTags.add(TuringTag(name = t))
                adapter.notifyItemChanged(pos)
                launchLabel(lifecycleScope, t, pos)
            } else {
                // 更新标签
                turingTags.firstOrNull {
                    it.turingTagId == item.tag?.turingTagId
                }?.name = t
                adapter.notifyItemChanged(pos)
                ViewModelUtil.safeLaunch(lifecycleScope, block = LabelTagLaunchCoroutine(this@WrongQuestionLabelFragment, item, pos))
            }

        }

        bindDragToDismiss(binding)
    }

    // Lets the user drag the whole sheet downward; on release past half its height it slides out
    // over 300 ms and closes with a listener reset, otherwise it slides back to 0.
    private fun bindDragToDismiss(binding: WrongQuestionLabelFragmentLayoutBinding) {
        binding.root.setOnTouchListener(object : View.OnTouchListener {
            private var startY = 0f

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Returning false on a pad or in FOLD mode leaves the touch unhandled, so dragging
                // does nothing there.
                if (PadAdapter.detectPad() && PadAdapter.isPad || mode == WrongQuestionLabelManagerMode.FOLD) {
                    return false
                }

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startY = event.rawY
                        return true
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val dy = event.rawY - startY
                        // Clamped at 0, so dragging upward never lifts the sheet above its resting
                        // place.
                        v.translationY = max(0f, dy)
                        return true
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // For a view 800 px high, releasing at 450 px (over 400) closes the sheet,
                        // while releasing at 300 px returns it.
                        if (v.translationY > v.height * 0.5f) {
                            v.animate().translationY(v.height.toFloat())
                                .setDuration(300)
                                .withEndAction {
                                    listener?.reset()
                                    tryFinish()
                                }.start()
                        } else {
                            v.animate().translationY(0f)
                                .setDuration(300)
                                .start()
                        }
                        return true
                    }
                }
                return false
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ALog.i(TAG, "onViewCreated start.")
        super.onViewCreated(view, savedInstanceState)

        // Tags are copied before rebuilding because the user row takes turingTags, and submit
        // state is computed last from the filters read in onCreate.
        reloadTuringTags()
        rebuildLabelItems()
        updateSubmitEnabled()

        ALog.i(TAG, "onViewCreated end.")
    }

    // Builds a new TuringTag for each manager tag, so renames made here change only these copies.
    fun reloadTuringTags() {
        turingTags.clear()
        turingTags += WrongQuestionLabelManager.userTuringTags.map {
            TuringTag(
                turingTagId = it.turingTagId,
                userId = it.userId,
                turingTagType = it.turingTagType,
                turingTagScene = it.turingTagScene,
                name = it.name,
                createTime = it.createTime,
                updateTime = it.updateTime,
                status = it.status
            )
        }
    }

    // In FOLD mode adds one FoldLabelInfo holding a copy of the book; otherwise adds one row per
    // option group. The user-tag row is always added last, then the whole list is refreshed.
    fun rebuildLabelItems() {
        labelItems.clear()
        when (mode) {
            WrongQuestionLabelManagerMode.FOLD -> {
                labelItems.add(
                    FoldLabelInfo(
                        defaultBook = BookInfo(
                            bookId = bookInfo.bookId,
                            name = bookInfo.name
                        ),
                        defaultSubject = subject,
                        defaultGrade = grade,
                        defaultTerm = term
                    )
                )
            }

            else -> {
                // A non-null, non-zero bookId asks for the CustomizeBook group; otherwise the
                // Subject group is asked for, along with Grade and Term.
                val bookType = if (bookInfo.bookId != null) {
                    if (bookInfo.bookId != 0L) {
                        WrongQuestionTagPanelOptionType.CustomizeBook
                    } else {
                        WrongQuestionTagPanelOptionType.Subject
                    }
                } else {
                    WrongQuestionTagPanelOptionType.Subject
                }
                WrongQuestionLabelManager.getElementsByOptionTypes(
                    listOf(
                        bookType,
                        WrongQuestionTagPanelOptionType.Grade,
                        WrongQuestionTagPanelOptionType.Term
                    )
                ).map {
                    // CustomizeBook groups become CoverLabelInfo and all others CommonLabelInfo; a
                    // null optionType falls back to CustomizeBook or Grade respectively.
                    if (it.optionType == WrongQuestionTagPanelOptionType.CustomizeBook) {
                        CoverLabelInfo(
                            title = it.title,
                            type = it.optionType ?: WrongQuestionTagPanelOptionType.CustomizeBook,
                            labels = it.options,
                            isFold = false,
                            grade = grade,
                            term = term,
                            bookId = bookInfo.bookId,
                            subject = subject
                        )
                    } else {
                        CommonLabelInfo(
                            title = it.title,
                            type = it.optionType ?: WrongQuestionTagPanelOptionType.Grade,
                            labels = it.options,
                            isFold = false,
                            subject = subject,
                            grade = grade,
                            term = term,
                            bookId = bookInfo.bookId
                        )
                    }
                }.let {
                    labelItems.addAll(it)
                }

            }
        }
        // Shares the turingTags and userTagIds list objects with this row rather than copies.
        labelItems.add(
            UserLabelInfo(
                title = "更多",
                labels = turingTags,
                selectLabelIds = userTagIds,
                isEditing = false
            )
        )
        adapter.notifyDataSetChanged()
    }

    // A null or Unknown term always disables submit. With no subject, a non-zero bookId and a
    // grade are both needed, e.g. bookId 12 with a grade enables it, bookId 0 does not. With any
    // non-null subject, even Unknown, only a grade is needed.
    fun updateSubmitEnabled() {
        binding?.submit?.let {
            val isValid = term?.let { t ->
                when {
                    t == Term.Unknown -> false
                    subject == null -> {
                        bookInfo.bookId != null && bookInfo.bookId != 0L && grade != null
                    }

                    else -> {
                        grade != null
                    }
                }
            } ?: false

            it.isEnabled = isValid
        }
    }

    // Does nothing once the binding is gone, so late callbacks after onDestroyView are harmless.
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            binding?.loadingView?.let { loadingView ->
                loadingView.show()
                loadingView.startAnimation()
            }
        } else {
            binding?.loadingView?.let { loadingView ->
                loadingView.stopAnimation()
                loadingView.hide()
            }
        }
    }

    // Hides any open input first, then records the target row; a rename pre-fills the tag's name
    // with the cursor at its end, while a create starts empty.
    fun showInput(position: Int, item: UserLabelSubItem, isCreate: Boolean) {
        hideInput()
        inputData = WrongQuestionInputData(
            position = position,
            item = item,
            isCreate = isCreate,
        )
        binding?.let {
            it.inputEditText.setText("")
            if (!isCreate) {
                item.tag?.name?.let { name ->
                    it.inputEditText.setText(name)
                    it.inputEditText.setSelection(name.length)
                }
            }

            it.inputContainer.show()
            inputHelper?.showKeyboard()
        }
    }

    // Does nothing when the view is gone.
    fun hideInput() {
        binding?.let {
            inputHelper?.hideKeyboard()
            it.inputContainer.hide()
        }
    }

    // Runs on every view destruction, however the panel closed, so the listener always gets
    // searchIds with checkAll as canBack; the binding is cleared only after super returns.
    override fun onDestroyView() {
        ALog.i(TAG, "onDestroyView start.")
        hideInput()
        setLoading(false)
        listener?.updateSelection(ids = searchIds, canBack = checkAll)
        super.onDestroyView()
        binding = null
        ALog.i(TAG, "onDestroyView end.")
    }

    // Launched on the main dispatcher so that waiting for pendingJobs can show loading and then
    // finish without blocking; repeated calls return at once because of the finishing flag.
    fun tryFinish() {
        if (finishing) return

        finishing = true
        ALog.i(TAG, "finishWithAnimation start.")

        ViewModelUtil.safeLaunch(lifecycleScope, Dispatchers.Main) {
            if (pendingJobs.isNotEmpty()) {
                setLoading(true)
                pendingJobs.joinAll()
                pendingJobs.clear()
                setLoading(false)
            }
            this@WrongQuestionLabelFragment.finish(true)
        }
    }

    // Does nothing when the fragment is not attached to an activity.
    fun runOnUiThread(action: () -> Unit) {
        activity?.runOnUiThread(action)
    }

    // Each call returns a new handler bound to this fragment.
    fun commonLabelItemClick() = FilterSelectHandler(this)

    fun userLabelEditStateChanged() = SelectionStateUpdater(this)

    fun userLabelSubItemClick() = SubItemOperateHandler(this)

    // The dialog always asks for full height, while initView may make the inner layout wrap its
    // content.
    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }
}
