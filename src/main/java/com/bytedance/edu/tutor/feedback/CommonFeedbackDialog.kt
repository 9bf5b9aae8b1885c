/*
 * Shows a bottom-sheet feedback form that combines an optional star rating, one or more groups of
 * selectable labels and a free-text box, and reports the result through caller-supplied callbacks.
 * Builder fills the configuration fields and calls rebuildItems and bindViews; onCreate then
 * inflates the layout, wires the RecyclerView adapters and the keyboard inset handling. Label
 * taps, star taps and text edits all write into the shared selectedLabels map and starItems list,
 * then call refreshLabelVisibility and refreshSubmitState so the input box and submit button
 * follow the current choice. Closing goes through dismissWithResult, cancel or dismiss, which hand
 * the final text, labels and stars to onDismissCallback.
 */
package com.bytedance.edu.tutor.feedback

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.KeyListener
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.show
import com.bytedance.pony.xspace.widgets.recyclerview.divider.RVLinearDivider
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.setupRecyclerView
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import com.edu.tutor.guix.keyboard.KeyboardManager
import com.edu.tutor.guix.toast.ToastManager
import com.bytedance.edu.tutor.tools.dp
import android.text.style.ForegroundColorSpan
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel

/**
 * 产品形态：底部标签弹窗
 * */

class CommonFeedbackDialog private constructor(context: Context) :
    BaseBottomDialog(context, config = {
        enablePadAdapter = true
    }) {
    // Called after a label tap has updated the selection and refreshed the views, with the adapter
    // position, the tapped label and the group it belongs to; it also fires when MULTI_LIMIT
    // refuses a tap and only shows the limit toast.
    var onLabelClick: ((Int, EvaluateLabel, CommonFeedbackItemEntity) -> Unit)? = null
    // Receives the confirmed flag, the current input text, a copy of the selected labels and a
    // copy of the star list; dismiss invokes it once per dismissal, before the window closes.
    var onDismissCallback: ((Boolean, String, List<EvaluateLabel>, List<TutorStarItem>) -> Unit)? =
        null
    // Invoked by the submit button after onDismissCallback has already fired for the same close.
    var onSubmitCallback: ((String, List<EvaluateLabel>, List<TutorStarItem>) -> Unit)? = null
    var onInputChanged: ((String) -> Unit)? = null
    // Gets the tap type plus snapshots of text, labels and stars; every reportTap call routes
    // here.
    var onTapCallback: ((
        TapElementType, String, List<EvaluateLabel>, List<TutorStarItem>
    ) -> Unit)? = null

    // Guards dismiss against re-entry while a delayed dismissal is pending or cancel has forwarded
    // into dismiss.
    private var isDismissing = false

    var customBackground: Drawable? = null
    var feedbackModel: CommonFeedbackModel? = null
    var starItemEntity: StarItemEntity? = null
    var title: String? = null
    var isAnimating = false
    var inputFilter: InputFilter? = null
    // Label ids that rebuildItems marks as selected when it rebuilds the groups; later taps do not
    // update this list.
    var selectedLabelIds = mutableListOf<Int>()
    var labelSelectMode: LabelSelectMode = LabelSelectMode.MULTI_NO_LIMIT
    // Shared by every label group, so counts and the single-select clearing below act on all
    // groups together.
    val selectedLabels: MutableMap<Int, EvaluateLabel> = hashMapOf() // Map<labelId, Label>
    // Checked only in MULTI_LIMIT mode, against the total across all groups.
    var maxSelectCount = 3  // 多选模式下最大选择数
    // Currently chosen stars, from the first star up to the tapped one; getCurrentStar takes the
    // last entry as the rating.
    val starItems = arrayListOf<TutorStarItem>()

    // 提交相关配置
    var submitMode: SubmitMode = SubmitMode.ALLOW_EMPTY
    var submitText = "提交"
    // Consulted only when submitMode is CUSTOM; it receives the live map, not a copy.
    var submitCondition: (String, Map<Int, EvaluateLabel>, List<TutorStarItem>) -> Boolean =
        { _, _, _ -> true }

    var labelStyle: LabelStyle = LabelStyle.LABEL_NORMAL
    var labelStyleBlock: (TextView) -> Unit = {

    }

    var hintText = "输入其他问题反馈"
    // Produces the input hint from the current text, labels and stars; in FORCE_SELECT mode a
    // selected label's inputFillingDesc takes precedence over it.
    var hintBlock: (String, Map<Int, EvaluateLabel>, List<TutorStarItem>) -> String =
        { _, _, _ -> hintText }

    // Default text appearance resource applied to the input in bindViews; setInputTextStyle
    // replaces it together with hintColor.
    var inputTextAppearance: Int = 2131951872
    var hintColor: Int = context.getColor(2131099865)


    // Used as the fixed height of the input frame in refreshLabelVisibility.
    var labelsMaxHeight = 120.dp
    // Holds the EditText's original key listener so changeEditStatus can remove it to make the
    // field read-only and restore it later.
    private var editKeyListener: KeyListener? = null;

    // Decides whether the free-text box is shown; in FORCE_SELECT mode it is asked only after the
    // selected label requires a description.
    var labelVisibleCondition: (String, Map<Int, EvaluateLabel>, List<TutorStarItem>) -> Boolean =
        { _, _, _ -> true }

    // Tracks whether the input is in editable (keyboard) mode; changeEditStatus is the only place
    // that flips it after startup.
    var isEditable = true

    // Built on first use, so the lookup of the input view runs only when the keyboard is first
    // needed rather than during construction.
    private val keyboardManagerLazy by lazy {
        KeyboardManager(findViewById(R.id.wv))
    }
    override val keyboardManager: KeyboardManager
        get() = keyboardManagerLazy

    // Registered with two item types in onCreate; items is its data set, so any change to items
    // must be followed by a notify call on this adapter.
    var adapter = MultiTypeAdapter()
    // Holds the star entity (if any) first, then the label groups, then possibly one appended
    // next-option label group.
    var items: MutableList<Any> = mutableListOf()


    // Order matters: stars are restored and the list wired before bindViews, so the first refresh
    // already sees the restored star selection.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores only the stars flagged isSelected; when none are flagged, starItems keeps
        // whatever it already holds.
        starItemEntity?.starItems?.filter { it.isSelected }?.takeIf { it.isNotEmpty() }?.let {
            setStarItems(it)
        }

        val layout = View.inflate(getContext(), 2131624105, null)
        // A tap on the root layout is treated like the close button: reported as Close and
        // dismissed with confirmed set to true.
        setDebouncedClickListener(layout) {
            val inputText = currentInputText()
            reportTap(TapElementType.Close, inputText)
            dismissWithResult(confirmed = true)
        }
        setContentView(layout)
        val recycleView: RecyclerView = findViewById(R.id.w0)!!
        // No item animator, so the frequent notifyItemChanged calls rebind label rows without
        // change animations.
        recycleView.itemAnimator = null
        // Tapping the list area hides the keyboard.
        setOnTapListener(recycleView) { keyboardManager.hideKeyboard() }
        recycleView.setupRecyclerView {
            configureLinearLayout()
            setDataSet(items)
            setAdapter {
                this@CommonFeedbackDialog.adapter.register(CommonFeedbackItemEntity::class.java, FeedbackLabelAdapter(
                    labelStyleBlock
                ) { position, label, parent ->
                    val itemPosItem = items.indexOf(parent)
                    // Every branch keeps selectedLabels and the group's selectedIds in step, then
                    // asks the adapter to rebind the affected row or rows.
                    when (labelSelectMode) {
                        // Plain toggle with no cap: a selected label is removed and reported as a
                        // cancel, an unselected one is added and reported as a click.
                        LabelSelectMode.MULTI_NO_LIMIT -> {
                            if (selectedLabels.containsKey(label.evaluateLabelId)) {
                                selectedLabels.remove(label.evaluateLabelId)
                                parent.selectedIds.remove(label.evaluateLabelId)
                                reportTap(
                                    TapElementType.CancelClickLabel,
                                    currentInputText()
                                )
                            } else {
                                selectedLabels[label.evaluateLabelId] = label
                                parent.selectedIds.add(label.evaluateLabelId)
                                reportTap(
                                    TapElementType.ClickLabel,
                                    currentInputText()
                                )
                            }
                            this@CommonFeedbackDialog.adapter.notifyItemChanged(itemPosItem)
                        }

                        // Same toggle, but adding is allowed only while the total is under
                        // maxSelectCount; with the default 3 and three labels already chosen, a
                        // fourth tap only shows the toast and changes nothing.
                        LabelSelectMode.MULTI_LIMIT -> {
                            if (selectedLabels.containsKey(label.evaluateLabelId)) {
                                selectedLabels.remove(label.evaluateLabelId)
                                parent.selectedIds.remove(label.evaluateLabelId)
                                this@CommonFeedbackDialog.adapter.notifyItemChanged(itemPosItem)
                                reportTap(
                                    TapElementType.CancelClickLabel,
                                    currentInputText()
                                )
                            } else if (selectedLabels.size < maxSelectCount) {
                                selectedLabels[label.evaluateLabelId] = label
                                parent.selectedIds.add(label.evaluateLabelId)
                                this@CommonFeedbackDialog.adapter.notifyItemChanged(itemPosItem)
                                reportTap(
                                    TapElementType.ClickLabel,
                                    currentInputText()
                                )
                            } else {
                                ToastManager.show("最多选择$maxSelectCount" + "个标签")
                            }
                        }

                        // At most one label stays selected: tapping the selected label clears it,
                        // tapping any other label replaces the selection with that label.
                        LabelSelectMode.SINGLE, LabelSelectMode.FORCE_SELECT -> {
                            // A non-null result means the tapped label was the selected one, which
                            // turns this tap into a deselection.
                            val noNeedDescItem = selectedLabels.remove(label.evaluateLabelId)
                            this@CommonFeedbackDialog.items.forEach { (it as? CommonFeedbackItemEntity)?.selectedIds?.clear() }
                            // selectedLabels is shared by all label groups, so clearing it drops
                            // selections made in other groups, and every group's selectedIds are
                            // cleared with it.
                            selectedLabels.clear()
                            if (noNeedDescItem == null) {
                                selectedLabels[label.evaluateLabelId] = label
                                parent.selectedIds.add(label.evaluateLabelId)
                                reportTap(
                                    TapElementType.ClickLabel,
                                    currentInputText()
                                )
                            } else {
                                reportTap(
                                    TapElementType.CancelClickLabel,
                                    currentInputText()
                                )
                            }
                            // All rows are rebound because the cleared selection may have been in
                            // a different group than the tapped one.
                            this@CommonFeedbackDialog.adapter.notifyItemRangeChanged(0, this@CommonFeedbackDialog.items.size)
                        }
                    }
                    // Runs for every mode, including the refused MULTI_LIMIT tap, so the input box
                    // and submit button always match the current selection.
                    refreshLabelVisibility()
                    refreshSubmitState()
                    onLabelClick?.invoke(position, label, parent)
                })
                // Star taps replace the star list, swap in the matching next-option labels and
                // reset every label selection.
                this@CommonFeedbackDialog.adapter.register(StarItemEntity::class.java, TutorStarListAdapter { position, starList ->
                    ALog.d(
                        TAG,
                        "Star selected: position=${position}, starList=${starList}"
                    )

                    // Keeps the stars up to and including the tapped position, capped at the list
                    // end: with 5 stars, position 2 keeps 3 stars and position 7 keeps all 5.
                    val gotSelectedStars = starList.subList(0, minOf(starList.size - 1, position) + 1)

                    // Only the count is compared, so tapping the star that produces the current
                    // count is ignored without resetting labels or reporting.
                    if (gotSelectedStars.size == starItems.size) {
                        ALog.d(
                            TAG, "Star selected: same, position=${position}, starList=${starList}"
                        )
                        return@TutorStarListAdapter
                    } else {
                        // starItems must be updated first, because getCurrentStar reads its last
                        // entry to pick the next-option labels.
                        setStarItems(gotSelectedStars)
                        val lastTutorStar = getCurrentStar()
                        lastTutorStar?.let {
                            updateOptionLabels(it.id)
                        }
                        // Label choices are dropped whenever the rating changes, since the offered
                        // groups may have changed.
                        selectedLabels.clear()
                        this@CommonFeedbackDialog.items.forEach { (it as? CommonFeedbackItemEntity)?.selectedIds?.clear() }
                        this@CommonFeedbackDialog.adapter.notifyItemRangeChanged(0, this@CommonFeedbackDialog.items.size)
                        refreshLabelVisibility()
                        refreshSubmitState()

                        val inputText = currentInputText()
                        reportTap(
                            TapElementType.AppraiseLabel,
                            inputText
                        )
                    }
                })
                this@CommonFeedbackDialog.adapter
            }
            addItemDecoration(
                RVLinearDivider.Builder().setShowFirst(false).setShowLast(false).setColor(-1)
                    .setDividerSize(6.dp).setOrientation(1).build()
            )
        }

        // bindViews also runs from Builder.build; this second call binds the views of the layout
        // set just above.
        bindViews()

        // IME animation hooks: isAnimating blocks the insets listener below while the keyboard
        // moves, and the start of a hide animation switches the input out of edit mode.
        setWindowInsetsAnimationCompatCallback(
            onPrepare = { animation: WindowInsetsAnimationCompat ->
                ALog.d(TAG, "Insets Animation onPrepare")
                isAnimating = true
            },
            onStart = { imeVisible, _, bounds ->
                ALog.d(
                    TAG,
                    "Insets Animation onStart, isKeyboardShown():${keyboardManager.isKeyboardShown()}"
                )
                if (!imeVisible) changeEditStatus(false) else if (isEditable) changeEditStatus(
                    true
                )
            },
            onProgress = { _, _, insets, _ ->
                val imeInsets: Insets = insets.getInsets(WindowInsetsCompat.Type.ime())
                ALog.d(TAG, "Insets Animation onProgress, insets=${imeInsets.bottom}")
            },
            onEnd = { _, _, animation ->
                ALog.d(TAG, "Insets Animation onEnd")
                isAnimating = false
            }
        )

        // Outside keyboard animations, this keeps edit mode in step with the actual IME
        // visibility.
        setOnApplyWindowInsetsListener { view, windowInsets ->
            val imeInsets: Insets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
            ALog.i(
                TAG,
                "onApplyWindowInsets: $imeInsets isEditable=$isEditable isAnimating=$isAnimating"
            )
            // Not editable or mid-animation means nothing to reconcile; the animation callbacks
            // handle that case.
            if (!isEditable || isAnimating) return@setOnApplyWindowInsetsListener

            val status =
                windowInsets.isVisible(WindowInsetsCompat.Type.ime());
            // Since isEditable is true here, this only switches edit mode off, when the IME has
            // been hidden without an animation.
            if (status != isEditable)
                changeEditStatus(status)
        }
    }

    // Binds titles, close, input and submit views from the current configuration; it reads
    // feedbackModel, starItemEntity and the other fields, so they must be set before it runs.
    fun bindViews() {
        // 绑定点击键盘点击空白处、收起键盘
        this.findViewById<ConstraintLayout>(R.id.ws)?.let {
            // Tapping blank space in the content container hides the keyboard.
            setDebouncedClickListener(it) {
                hideKeyboard()
            }
        }
        this.findViewById<NestedScrollView>(R.id.wt)?.let {
            setOnTapListener(it) { hideKeyboard() }
            // Re-checks the scroll position whenever the scroll view's layout changes, for example
            // when the keyboard takes space.
            it.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                onLayoutChangeScroll(
                    it, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom
                )
            }
        }
        // title
        this.findViewById<TextView>(R.id.w4)?.apply {
            // The title row is shown if either the explicit title or the model title is non-empty;
            // the explicit title wins when both are set.
            visibility = if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(feedbackModel?.title)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            text = title ?: feedbackModel?.title ?: ""
        }

        this.findViewById<TextView>(R.id.w1)?.let {
            // The model subtitle wins; the star context text is used only when the model has none.
            val subTitle = feedbackModel?.subTitle ?: starItemEntity?.starContext
            if (!TextUtils.isEmpty(subTitle)) {
                it.text = subTitle
                it.show()
            } else it.hide()
        }

        // close
        this.findViewById<AppCompatImageView>(R.id.wr)?.let {
            // The close icon reports Close and dismisses with confirmed set to true, the same path
            // as the root tap.
            setDebouncedClickListener(it) {
                val inputText = currentInputText()
                reportTap(TapElementType.Close, inputText)
                dismissWithResult(confirmed = true)
            }
        }
        // Tapping the input frame enters edit mode and reports InputContent with the current text.
        this.findViewById<FrameLayout>(R.id.ww)?.let {
            setDebouncedClickListener(it) {
                showKeyboard()

                val inputText = currentInputText()
                onInputChanged?.invoke(inputText)
                reportTap(
                    TapElementType.InputContent,
                    inputText
                )
            }
        }

        this.findViewById<EditText>(R.id.wv)?.let {
            // Captured before changeEditStatus(false) below removes the key listener, otherwise
            // the original listener would be lost.
            editKeyListener = it.keyListener
            it.setTextAppearance(inputTextAppearance)
            it.setHintTextColor(hintColor)
            // input
            changeEditStatus(false)

            // Replaces any filters already on the EditText with the single configured filter; with
            // no filter set the existing ones stay.
            this.inputFilter?.also { filter -> it.filters = arrayOf(filter) }

            setDebouncedClickListener(it) {
                showKeyboard()
                val inputText = currentInputText()
                onInputChanged?.invoke(currentInputText())
                reportTap(
                    TapElementType.InputContent,
                    inputText
                )
            }


            // Each text change re-evaluates the submit button, since several submit modes depend
            // on the text.
            it.addTextChangedListener(object : android.text.TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    refreshSubmitState()
                }
            })
        }

        // submit
        this.findViewById<TutorButton>(R.id.w2)?.let {
            // Applied once at bind time; changing submitText or customBackground afterwards does
            // not update the button.
            it.text = submitText
            it.setCustomBackground(customBackground)
            setDebouncedClickListener(it) {
                // Dismisses with confirmed set to false, so onDismissCallback sees false before
                // Submit is reported and onSubmitCallback runs.
                dismissWithResult(confirmed = false)
                val input = currentInputText()
                reportTap(
                    TapElementType.Submit,
                    input
                )
                // The callbacks get copies of the labels and stars, so later changes to the dialog
                // state do not alter what they received.
                onSubmitCallback?.invoke(input, ArrayList(selectedLabels.values), starItems.toList())
            }

            // Sets the initial enabled state before any user input.
            refreshSubmitState()
        }

        refreshLabelVisibility()
    }

    // Keeps content in view when the scroll view shrinks by scrolling down by the amount of height
    // lost.
    private fun onLayoutChangeScroll(
        scrollView: NestedScrollView,
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Equals the lost height: top 0 and bottom 800 becoming top 0 and bottom 500 gives offset
        // 300; growth gives a negative offset and no scroll.
        val offset = oldBottom - bottom + top - oldTop
        // Changes of 1dp or less are ignored to avoid reacting to rounding jitter.
        if (offset > 1.dp) {
            // Posted so the scroll runs after the current layout pass has finished.
            scrollView.post {
                scrollViewBy(scrollView, offset)
            }
        }
    }

    private fun scrollViewBy(
        scrollView: NestedScrollView,
        offset: Int,
    ) {
        scrollView.scrollBy(0, offset)
    }

    /**
    * 刷新描述输入框的可见性状态
    * 1 强制选标签模式下，仅当所选标签需要描述且满足 labelVisibleCondition 时显示
    * 2 其他模式时，根据 labelVisibleCondition 显示描述输入框
    **/
    fun refreshLabelVisibility() {
        // In single-select and force-select modes this is the only selected label; in the multi
        // modes it is an arbitrary one from the map.
        val singleLabel = selectedLabels.values.firstOrNull()
        // 判断描述输入框是否需要显示
        val needInput =
            labelSelectMode != LabelSelectMode.FORCE_SELECT || (labelSelectMode == LabelSelectMode.FORCE_SELECT && singleLabel?.noneedDesc == false)
        // With needInput false the condition callback is not asked at all and the input box is
        // hidden.
        val visible = if (needInput) {
            // A box that is about to be hidden also drops the keyboard, so typing never continues
            // into an invisible field.
            val canVisible = labelVisibleCondition(currentInputText(), selectedLabels, starItems)
            if (!canVisible && this.findViewById<EditText>(R.id.wv) != null) {
                keyboardManager.hideKeyboard()
            }
            canVisible
        } else {
            false
        }
        // 自由输入框是否可见
        this.findViewById<FrameLayout>(R.id.ww)?.let { frameLayout ->
            if (visible) frameLayout.show() else frameLayout.hide()
            // The frame height is reset to labelsMaxHeight on every refresh, whether it is shown
            // or hidden.
            frameLayout.setHeight(labelsMaxHeight)
        }
        // The description header appears only in FORCE_SELECT mode while the input box is visible.
        this.findViewById<TextView>(R.id.wx)?.let { view ->
            if (labelSelectMode == LabelSelectMode.FORCE_SELECT && visible) view.show() else view.hide()
            // Labels that require a description get the highlighted required text; any other case,
            // including no selection, shows the plain header text.
            view.text = singleLabel?.takeIf { it.isDescRequired == true }?.run {
                // Spans over the fixed text: characters 4 to 8 cover the bracketed part and the
                // last character, the asterisk, gets its own color.
                SpannableStringBuilder().append("详细描述(必填) *").apply {
                    // 高亮 ‘必填’
                    setSpan(
                        ForegroundColorSpan(
                            context.getColor(2131099866)
                        ), 4, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    setSpan(
                        ForegroundColorSpan(
                            context.getColor(2131100056)
                        ), length - 1, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            } ?: "详细描述"
        }
        // The hint is recomputed on each refresh so it can follow the selected labels and stars.
        this.findViewById<EditText>(R.id.wv)?.let { view ->
            val hint = hintBlock(currentInputText(), selectedLabels, starItems)
            view.hint = if (labelSelectMode == LabelSelectMode.FORCE_SELECT) {
                singleLabel?.inputFillingDesc ?: hint
            } else {
                hint
            }
        }
    }

    // Text in a hidden input box counts as empty, so callbacks, reports and submit checks never
    // see text the user cannot see.
    fun currentInputText(): String {
        return if (this.findViewById<FrameLayout>(R.id.ww)?.visibility == View.VISIBLE) this.findViewById<EditText>(
            R.id.wv
        )?.editableText?.toString().orEmpty() else ""
    }

    // Enables the submit button according to submitMode; called after label, star and text
    // changes.
    fun refreshSubmitState() {
        val visible = this.findViewById<FrameLayout>(R.id.ww)?.visibility == View.VISIBLE
        // Despite its name, this is the text check: true when there is text or when the input box
        // is hidden and no text can be asked for.
        val isLabelValid = currentInputText().isNotEmpty() || !visible
        // Despite its name, this is the selection check: true when a label is chosen, or when no
        // label is chosen but the dialog has stars and at least one is selected.
        var isTextValid = false
        if (selectedLabels.isNotEmpty()) {
           // 选择了标签
            isTextValid = true
        } else if (!starItemEntity?.starItems.isNullOrEmpty() && starItems.isNotEmpty()) {
            // 未选择标签但选择了星星
            isTextValid = true
        }

        this.findViewById<TutorButton>(R.id.w2)?.apply {
            // ALLOW_EMPTY always enables; ALLOW_LABEL_OR_TEXT needs either check;
            // ALLOW_HAS_TEXT_AND_LABEL needs both; ALLOW_LABEL_WITH_ANY_TEXT needs only a
            // selection; ALLOW_TEXT_WITH_ANY_LABEL needs only the text check; CUSTOM defers to
            // submitCondition.
            isEnabled = when (submitMode) {
                SubmitMode.ALLOW_EMPTY -> true
                SubmitMode.ALLOW_LABEL_OR_TEXT -> isLabelValid || isTextValid
                SubmitMode.ALLOW_HAS_TEXT_AND_LABEL -> isLabelValid && isTextValid
                SubmitMode.ALLOW_LABEL_WITH_ANY_TEXT -> isTextValid
                SubmitMode.ALLOW_TEXT_WITH_ANY_LABEL -> isLabelValid
                SubmitMode.CUSTOM -> submitCondition(currentInputText(), selectedLabels, starItems)
            }
        }
    }


    // Keeps at most one next-option label group in items, driven by the given star id: removed
    // when there are no labels, updated in place if present, appended otherwise.
    fun updateOptionLabels(starId: Int) {
        val nextLabels: List<EvaluateLabel> = CommonFeedbackConfig.getNextOptLabels(starId)
        val nextOptionItem = this.items.firstOrNull {
            it is CommonFeedbackItemEntity && it.isNextOptLabel
        } as? CommonFeedbackItemEntity
        // No next labels for this star means any existing next-option group is removed from the
        // list.
        if (nextLabels.isEmpty()) {
            nextOptionItem?.let {
                this.items.remove(it)
                this.adapter.notifyItemRangeChanged(0, this.items.size)
            }
            return
        }
        // An existing group keeps its position and gets the new labels with its selection cleared.
        nextOptionItem?.let {
            val index = this.items.indexOf(it)
            if (index < 0) return
            it.commonLabels = nextLabels
            it.selectedIds.clear()
            this.adapter.notifyItemRangeChanged(index, 1)
            return
        }
        // First next-option labels for this dialog: appended after all other groups with the
        // configured style.
        this.items.add(
            CommonFeedbackItemEntity(
                commonLabels = nextLabels,
                style = this@CommonFeedbackDialog.labelStyle,
                isNextOptLabel = true
            )
        )
        this.adapter.notifyItemRangeChanged(0, this.items.size)
    }

    // Rebuilds the list from starItemEntity and feedbackModel and re-applies preselection from
    // selectedLabelIds, discarding any earlier selection; Builder.build calls it before bindViews.
    fun rebuildItems() {
        selectedLabels.clear()
        items.clear()
        // The star entity, when present, always becomes the first row.
        starItemEntity?.let(items::add)
        // Entities are reused, so their selectedIds and style are overwritten here before being
        // added.
        feedbackModel?.entities?.forEach {
            it.selectedIds.clear()
            it.commonLabels.forEach { label ->
                if (selectedLabelIds.contains(label.evaluateLabelId)) {
                    selectedLabels[label.evaluateLabelId] = label
                    it.selectedIds.add(label.evaluateLabelId)
                }
            }
            it.style = labelStyle
            items.add(it)
        }
        this.adapter.notifyItemRangeChanged(0, this.items.size)
    }

    // Read by dismiss as the confirmed flag passed to onDismissCallback; cancel forces it to true.
    private var resultConfirmed = true

    // Any cancel, such as back press or dismissWithResult(true), reports a confirmed result.
    override fun cancel() {
        resultConfirmed = true
        super.cancel()
    }

    // Runs once per close: it hides the keyboard, reports the result, then closes the window right
    // away or after a short delay.
    override fun dismiss() {
        // A second call while closing is ignored, so onDismissCallback fires once per close.
        if (isDismissing) return
        // Read before hideKeyboard, which changes this state, to decide whether the close must
        // wait.
        val keyboardShown = keyboardManager.isKeyboardShown()
        hideKeyboard()

        // Set before the callback runs, so a callback that dismisses again is ignored.
        isDismissing = true
        onDismissCallback?.invoke(
            resultConfirmed,
            currentInputText(),
            ArrayList(selectedLabels.values), starItems.toList()
        )

        // Checks isShowing because the dialog may have been closed in other ways during the delay.
        val dismissAction = Runnable {
            if (this.isShowing) super.dismiss()
            isDismissing = false
        }

        // With the keyboard up, the close waits 200 ms so the keyboard can go down first.
        if (keyboardShown) window?.decorView?.apply {
            postDelayed(
                dismissAction, 200
            )
        } else {
            super.dismiss()
            isDismissing = false
        }
    }

    // Sets the flag first, because cancel overwrites it with true and dismiss reads it, so only
    // the false path keeps the passed value.
    fun dismissWithResult(confirmed: Boolean) {
        resultConfirmed = confirmed
        if (confirmed) cancel() else dismiss()
    }

    // Does nothing if there is no input view or the keyboard is already hidden; otherwise hides it
    // and leaves edit mode.
    fun hideKeyboard() {
        ALog.d(TAG, "hideKeyboard isKeyboardShown:${keyboardManager.isKeyboardShown()}")
        if (this.findViewById<EditText>(R.id.wv) == null) return
        if (!keyboardManager.isKeyboardShown()) return
        (keyboardManager.hideKeyboard())
        changeEditStatus(false)
    }

    // Edit mode is switched on before the keyboard is requested, so the field can take focus and
    // keys when the IME appears.
    fun showKeyboard() {
        ALog.d(TAG, "showKeyboard isKeyboardShown:${keyboardManager.isKeyboardShown()}")
        if (this.findViewById<EditText>(R.id.wv) == null) return
        if (keyboardManager.isKeyboardShown()) return
        changeEditStatus(true)
        keyboardManager.showKeyboard()
    }

    // Switches the EditText between editable and read-only; with no key listener it takes no typed
    // input, and read-only text is cut off with an ellipsis.
    fun changeEditStatus(isKeyboardShown: Boolean) {
        ALog.i(TAG, "changeEditStatus: isKeyboardShown=$isKeyboardShown keyListener=$editKeyListener")
        // Repeated calls with the same state do nothing.
        if (isEditable == isKeyboardShown) return
        isEditable = isKeyboardShown
        this.findViewById<EditText>(R.id.wv)?.apply {
            isFocusable = isEditable
            isClickable = isEditable
            isFocusableInTouchMode = isEditable
            ellipsize = if (isEditable) null else TextUtils.TruncateAt.END
            // Only done when an original listener was captured; otherwise the key listener is left
            // as it is.
            editKeyListener?.let {
                keyListener = if (isEditable) it else null
            }
        }
        // Leaving edit mode also clears focus and hides the keyboard through the manager.
        if (!isEditable) {
            keyboardManager.clearFocusAndHide()
        }
    }

    // Replaces the contents in place, so the starItems reference stays the same.
    fun setStarItems(gotSelectedStars: List<TutorStarItem>) {
        starItems.apply {
            clear()
            addAll(gotSelectedStars)
        }
    }

    // The last chosen star is the rating, since starItems runs from the first star to the tapped
    // one; null when no star is chosen.
    fun getCurrentStar(): TutorStarItem? {
        return starItems.lastOrNull()
    }

    // Sends snapshots so the tap callback cannot alter the dialog's own label and star state.
    fun reportTap(
        type: TapElementType,
        content: String = currentInputText(),
    ) {
        onTapCallback?.invoke(type, content, ArrayList(selectedLabels.values), starItems.toList())
    }

    // Each tap kind carries a string type for callers.
    enum class TapElementType(val type: String) {
        Close("feedback_popup_close"),
        InputContent("input_content"),
        Submit("submit"),
        AppraiseLabel("click_star"),
        ClickLabel("click_label"),
        CancelClickLabel("cancel_click_label");
    }

    // Each Builder creates one dialog and sets its fields directly; build returns that same
    // instance, so a Builder should produce only one dialog.
    class Builder(context: Context) {
        private val dialog: CommonFeedbackDialog = CommonFeedbackDialog(context)

        fun setData(data: CommonFeedbackModel): Builder {
            dialog.feedbackModel = data
            return this
        }

        /**
         * maxSelectCount is stored whatever the mode, but only MULTI_LIMIT reads it.
         */
        fun setSelectMode(selectMode: LabelSelectMode, maxSelectCount: Int = 3): Builder {
            dialog.labelSelectMode = selectMode
            dialog.maxSelectCount = maxSelectCount
            return this
        }

        /**
         * The condition matters only with SubmitMode.CUSTOM; other modes ignore it.
         */
        fun setSubmitMode(
            submitMode: SubmitMode, condition: ((String, Map<Int, EvaluateLabel>, List<TutorStarItem>) -> Boolean) = { _, _, _ -> true }
        ): Builder {
            dialog.submitMode = submitMode
            dialog.submitCondition = condition
            return this
        }

        fun setSubmitText(submitText: String): Builder {
            dialog.submitText = submitText
            return this
        }

        fun setCustomBackground(drawable: Drawable?): Builder {
            dialog.customBackground = drawable
            return this
        }

        fun setLabelStyle(labelStyle: LabelStyle, block: (TextView) -> Unit = {}): Builder {
            dialog.labelStyle = labelStyle
            dialog.labelStyleBlock = block
            return this
        }

        fun setTitle(title: String): Builder {
            dialog.title = title
            return this
        }

        fun setStarItem(starItemEntity: StarItemEntity): Builder {
            dialog.starItemEntity = starItemEntity
            return this
        }

        /**
         * The filter is applied in bindViews and replaces the EditText's existing filters.
         */
        fun setMaxLengthWithToast(maxLength: Int, toast: String): Builder {
            dialog.inputFilter = LengthInputFilter(maxLength, toast);
            return this
        }

        /**
         * By default the hint block ignores its arguments and returns the fixed hintText.
         */
        fun setHintText(
            hintText: String,
            block: (String, Map<Int, EvaluateLabel>, List<TutorStarItem>) -> String = { _, _, _ -> hintText }
        ): Builder {
            dialog.hintText = hintText
            dialog.hintBlock = block
            return this
        }

        fun setInputTextStyle(@StyleRes inputTextAppearance: Int, @ColorInt hintColor: Int): Builder {
            dialog.inputTextAppearance = inputTextAppearance
            dialog.hintColor = hintColor

            return this
        }

        fun setOnLabelClick(func: (Int, EvaluateLabel, CommonFeedbackItemEntity) -> Unit): Builder {
            dialog.onLabelClick = func
            return this
        }

        /**
         * Wraps the three-argument callback and drops the star list.
         */
        fun setOnDismiss(func: (Boolean, String, List<EvaluateLabel>) -> Unit): Builder {
            dialog.onDismissCallback = { isConfirmed, inputText, labels, _ -> func(isConfirmed, inputText, labels) }
            return this
        }

        fun setOnDismissCallback(callback: ((Boolean, String, List<EvaluateLabel>, List<TutorStarItem>) -> Unit)): Builder {
            dialog.onDismissCallback = callback
            return this
        }

        fun setOnInputChanged(func: (String) -> Unit): Builder {
            dialog.onInputChanged = func
            return this
        }

        fun setOnSubmit(func: (String, List<EvaluateLabel>, List<TutorStarItem>) -> Unit): Builder {
            dialog.onSubmitCallback = func
            return this
        }

        /**
         * Stores the predicate as labelVisibleCondition, which controls whether the input box is
         * shown; the submit predicate is set only through setSubmitMode.
         */
        fun setSubmitCondition(condition: (String, Map<Int, EvaluateLabel>, List<TutorStarItem>) -> Boolean): Builder {
            dialog.labelVisibleCondition = condition
            return this
        }

        fun setOnTap(block: ((
            TapElementType, String, List<EvaluateLabel>, List<TutorStarItem>
        ) -> Unit)): Builder {
            dialog.onTapCallback = block
            return this
        }

        /**
         * Items are built and views bound here, so every setter must be called before build.
         */
        fun build(): CommonFeedbackDialog {
            dialog.rebuildItems()
            dialog.bindViews()
            return dialog
        }
    }

    companion object {
        private const val TAG = "CommonFeedbackDialog"
    }

}
