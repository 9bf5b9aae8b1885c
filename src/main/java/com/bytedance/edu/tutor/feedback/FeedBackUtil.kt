/*
 * Shows feedback dialogs in which the user picks labels, may type a description, and then submits
 * or closes, with each step reported to EventTracker. A Builder copies its settings into a
 * FeedBackUtil. One of the show methods then inflates a layout, stores the shared views in fields,
 * renders labels either straight into a FlexboxLayout or through a RecyclerView of binders, and
 * wires listeners through setupListeners. The label renderers, the text watcher and the submit
 * handler all read and write the one selectedLabelIds list and the submitButton enabled state, so
 * the enable rules are recomputed after label clicks and text changes. The portrait dialogs set
 * the host activity to SOFT_INPUT_ADJUST_NOTHING and instead grow a spacer view by the IME inset,
 * while dismiss only reaches the dialog from the latest show call.
 */
package com.bytedance.edu.tutor.feedback

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import activityutil.ActivityUtils
import binder.ItemBinder
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.view.monitorWindowInsetsAnimationWithSubTreeMode
import com.bytedance.pony.xspace.widgets.recyclerview.divider.RVLinearDivider
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.edu.tutor.guix.button.TutorButton
import com.google.android.flexbox.FlexboxLayout
import common.LabelGroup
import common.MaxLengthFilter
import imeutil.ImeUtils
import jsonutil.JsonSerializer
import keyboard.KeyboardUtils
import org.json.JSONObject
import recycler.RecyclerConfigurator
import recycler.initRecyclerView
import reporter.ActionReporter
import resutil.ColorUtils
import resutil.DimenUtils
import strutil.StringUtils
import textspan.ColorSpan
import toast.ToastUtils
import uiutil.ScreenUtils
import uiutil.ViewUtils
import windowutil.WindowUtils

/**
 * Holds the settings copied from Builder together with the view references and selection state of
 * the dialog being shown; the view fields are reassigned by each show call, so one instance drives
 * one dialog at a time.
 */
class FeedBackUtil {

    /**
     * Runs on edits of inputEditText once setupListeners registers it; it reads selectedLabelIds,
     * selectedLabel and submitButton only when the text changes, so those later-declared
     * properties are initialized by then.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Non-blank text can only enable the button, and only when a label is selected or
            // requireInput is set; otherwise the state is left as it was. Example: requireInput
            // false, no label selected, text typed: nothing changes.
            if (!s.isNullOrBlank()) {
                if (selectedLabelIds.isNotEmpty() || requireInput) {
                    submitButton?.isEnabled = true
                }
            } else {
                // Blank text, whether empty or only whitespace, disables submit when the last
                // chosen label demands a description; otherwise the button follows whether any
                // label is selected.
                val enabled = if (selectedLabel?.forceDesc == true) {
                    false
                } else {
                    selectedLabelIds.isNotEmpty()
                }
                submitButton?.isEnabled = enabled
            }
        }
    }

    /**
     * Used for dialogs, system services, resources and the label TextViews; each show method
     * returns early when it is null.
     */
    var context: Context? = null
    var subtitle: String? = null
    var onDismissCallback: (() -> Unit)? = null
    var onCloseCallback: (() -> Unit)? = null
    /**
     * Receives the current selection and typed content from onNoHelpClick; the content is null in
     * the ReAnswer scene when the description area is gone.
     */
    var onNoHelpListener: ((List<Int>, String?) -> Unit)? = null
    /**
     * Set through setSubmitListener and called by the submit click with the selected ids, which
     * then start with topLabelId when that is set.
     */
    private var submitListener: ((List<Int>, String?) -> Unit)? = null
    /**
     * The dialog from the most recent show call, assigned after show(); dismiss() closes it.
     */
    private var dialog: AppCompatDialog? = null
    /**
     * Prepended to selectedLabelIds at submit time rather than shown as a label.
     */
    var topLabelId: Int? = null
    /**
     * When true, submit is enabled by either a selected label or non-empty text, instead of
     * needing a label.
     */
    var requireInput: Boolean = false
    /**
     * The label whose forceDesc flag decides whether an empty description blocks submit;
     * renderLabels sets it to the last clicked label or null, and LabelBinder sets it to the first
     * selected forceDesc label.
     */
    var selectedLabel: CommonLabel? = null
    /**
     * Only read by showPortraitReAnswerDialog: when true, the edit area starts at 48dp and grows
     * to 120dp on focus or when it holds text.
     */
    var keyboardAwareInput = false
    /**
     * Flat label list used by renderLabels and ReAnswerCommonLabel; labelGroups feeds the grouped
     * RecyclerView instead.
     */
    var labels: MutableList<CommonLabel?> = mutableListOf()
    var labelGroups: MutableList<LabelGroup> = mutableListOf()
    var placeholderText: String? = " 请留下你的问题或建议，我们尽快处理"
    var initialContent: String? = ""
    /**
     * Copied into every tracking event; when null or empty, buildEventParams returns null and the
     * extra puts on params are skipped.
     */
    var extraParams: Map<String, String>? = null
    /**
     * Chooses the submit content rule, the ReAnswer single-choice logic in renderLabels and the
     * close event name; each show method in this class sets it to Feedback.
     */
    private var scene: FeedbackScene = FeedbackScene.Feedback
    private var editContainer: View? = null
    private var imeSpacerView: View? = null
    private var detailHintView: TextView? = null
    /**
     * Index among the labelLayout children of the label chosen in the ReAnswer scene, or -1 when
     * none is chosen.
     */
    private var selectedReAnswerIndex: Int = -1
    /**
     * Shown or hidden by renderLabels in the ReAnswer scene; when it is gone there, submit and
     * no-help send null content.
     */
    private var reAnswerContainer: View? = null
    /**
     * Tapping this area only hides the soft keyboard when it is shown; it does not dismiss the
     * dialog.
     */
    private var dismissArea: View? = null
    var submitButton: TutorButton? = null
    var inputEditText: EditText? = null
    private var cancelView: View? = null
    /**
     * Upper bound for selectedLabelIds in tryAddLabel; 0 means no limit, and Builder clamps
     * negatives to 0.
     */
    var maxLabelCount: Int = 0
    /**
     * Ids preselected when ReAnswerLabelBinder renders labels; set by showPortraitFeedbackDialog.
     */
    var initialLabelIds: List<Int>? = null
    /**
     * The single list of selected ids, shared by every renderer, the watcher, submit and no-help;
     * its order is click order, with topLabelId inserted at index 0 on submit.
     */
    val selectedLabelIds: MutableList<Int> = mutableListOf()

    /**
     * Wires click, focus and text listeners to the view fields a show method has just looked up,
     * so it must run after those fields are assigned; views still null are skipped. onFocusChange
     * lets the caller resize the edit area when focus changes.
     */
    private fun setupListeners(onFocusChange: ((Boolean) -> Unit)? = null) {
        submitButton?.let { button ->
            ViewUtils.onClick(button) {
                // In the ReAnswer scene with the description area gone, the typed text is ignored
                // and null is passed.
                val content = if (scene == FeedbackScene.ReAnswer && reAnswerContainer?.visibility == View.GONE) {
                    null
                } else {
                    inputEditText?.text?.toString()
                }
                // The top label goes first so the listener sees it as the leading id; it is added
                // to the shared list itself, not to a copy.
                topLabelId?.let { selectedLabelIds.add(0, it) }
                submitListener?.invoke(selectedLabelIds, content)
                if (scene == FeedbackScene.Feedback) {
                    ToastUtils.show(DimenUtils.getString(R.string.feedback_submitted))
                }
                ActionReporter.report("feedback")
                // The tracking event is built after dismissing; it still reads the label names and
                // the text from the EditText object held in the field.
                dismiss()
                // Maps selected ids back to descriptions from the flat labels list only, so ids
                // with no matching entry there, such as those from labelGroups or topLabelId, are
                // left out of the names.
                val selectedLabelName = labels.filter {
                    selectedLabelIds.contains(it?.id)
                }.map { it?.desc }
                val params = buildEventParams("submit")
                params?.put("feedback_label", JsonSerializer.toJson(selectedLabelName))
                params?.put("feedback_content", inputEditText?.text.toString())
                EventTracker.onEvent("click_button", params)
            }
        }

        inputEditText?.setOnFocusChangeListener { view, hasFocus ->
            onFocusChange?.invoke(hasFocus)
            // Mirrors input focus in the container's selected state.
            editContainer?.isSelected = hasFocus
            val selectedLabelName = labels.filter {
                selectedLabelIds.contains(it?.id)
            }.map { it?.desc }
        }

        editContainer?.let { container ->
            ViewUtils.onClick(container) {
                // A tap anywhere on the container focuses the EditText and requests the keyboard,
                // so the whole area acts as the input target.
                val inputMethodManager =
                    context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputEditText?.requestFocus()
                inputMethodManager?.showSoftInput(inputEditText, 0)
                // 埋点：进入输入框填写内容
                val params = buildEventParams("input_content")
                params?.put("feedback_content", inputEditText?.text?.toString())
                EventTracker.onEvent("click_button", params)
            }
        }

        // Each show call registers the same watcher on the EditText it has just found.
        inputEditText?.addTextChangedListener(textWatcher)

        cancelView?.let { cancel ->
            ViewUtils.onClick(cancel) {
                // The close callback runs before dismiss, so it fires ahead of onDismissCallback
                // from the dismiss listener.
                onCloseCallback?.invoke()
                dismiss()

                val selectedLabelName = labels.filter {
                    selectedLabelIds.contains(it?.id)
                }.map { it?.desc }
                // The ReAnswer scene reports close; every other scene reports
                // feedback_popup_close.
                val params = buildEventParams(if (scene == FeedbackScene.ReAnswer) "close" else "feedback_popup_close")
                params?.put("feedback_label", JsonSerializer.toJson(selectedLabelName))
                params?.put("feedback_content", inputEditText?.text?.toString())
                EventTracker.onEvent("click_button", params)
            }
        }
        dismissArea?.let { area ->
            ViewUtils.onClick(area) {
                // Acts only when the context is an Activity whose keyboard is reported shown;
                // otherwise the tap does nothing.
                if ((context as? Activity)?.let { KeyboardUtils.isKeyboardShown(it) } == true) {
                    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.hideSoftInputFromWindow(inputEditText?.windowToken, 0)
                }
            }
        }
    }

    /**
     * Handles the no-help row of ReAnswerLabelBinder: it hides the keyboard, reports the click,
     * hands the selection and content to onNoHelpListener and closes. Unlike submit, it does not
     * prepend topLabelId.
     */
    private fun onNoHelpClick() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(
            inputEditText?.windowToken,
            0
        )
        val content = if (scene == FeedbackScene.ReAnswer && reAnswerContainer?.visibility == View.GONE) {
            null
        } else {
            inputEditText?.text?.toString()
        }

        EventTracker.onEvent("click_button", buildEventParams("no_help_re_answer"))
        onNoHelpListener?.invoke(selectedLabelIds, content)
        dismiss()
    }

    fun setSubmitListener(listener: ((List<Int>, String?) -> Unit)?) {
        submitListener = listener
    }

    /**
     * Closes the dialog from the latest show call and does nothing before any show.
     */
    fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * Collects settings and copies them into a new FeedBackUtil in build; fields without a setter
     * keep the defaults declared here.
     */
    class Builder {
        private var context: Context? = null
        private var subtitle: String? = null
        private var labels: MutableList<CommonLabel?> = mutableListOf()
        private var labelGroups: MutableList<LabelGroup> = mutableListOf()
        private var topLabelId: Int? = null

        private var onCloseCallback: (() -> Unit)? = null
        private var onNoHelpListener: ((List<Int>, String?) -> Unit)? = null

        private var requireInput = false
        private var placeholderText: String? = " 请留下你的问题或建议，我们尽快处理"
        private var initialContent: String? = null
        private var maxLabelCount: Int = 0

        private var extraParams: Map<String, String>? = null
        private var keyboardAwareInput = false
        /**
         * Sets the same field as setRequired but returns Unit, so it cannot be chained.
         */
        fun setRequireFlag(flag: Boolean) {
            this.requireInput = flag
        }

        fun setContext(context: Context) = apply {
            this.context = context
        }

        fun setSubtitle(subtitle: String) = apply {
            this.subtitle = subtitle
        }

        fun setTopLabelId(id: Int?) = apply {
            topLabelId = id
        }

        fun setPlaceholderText(placeholderText: String): Builder {
            this.placeholderText = placeholderText
            return this
        }

        /**
         * A null list keeps the current labels; a non-null list replaces the contents in place, so
         * a list already handed to a built instance changes too.
         */
        fun setLabels(labels: List<CommonLabel?>?) = apply {
            if (labels != null) {
                this.labels.clear()
                this.labels.addAll(labels)
            }
        }

        fun setLabelGroups(labelGroups: List<LabelGroup>?) = apply {
            if (labelGroups != null) {
                this.labelGroups.clear()
                this.labelGroups.addAll(labelGroups)
            }
        }

        fun setMaxLabelCount(maxLabelCount: Int) = apply {
            // Negative values become 0, which tryAddLabel treats as unlimited.
            this.maxLabelCount = maxLabelCount.coerceAtLeast(0)
        }

        private var onDismissCallback: (() -> Unit)? = null
        private var submitListener: ((List<Int>, String?) -> Unit)? = null

        fun setOnCloseCallback(onCloseCallback: (() -> Unit)?): Builder {
            this.onCloseCallback = onCloseCallback
            return this
        }

        fun setRequired(required: Boolean): Builder {
            this.requireInput = required
            return this
        }

        fun setOnDismissCallback(onDismissCallback: (() -> Unit)?): Builder {
            this.onDismissCallback = onDismissCallback
            return this
        }

        /**
         * Stored as keyboardAwareInput, which only showPortraitReAnswerDialog reads.
         */
        fun setNeedInput(needInput: Boolean): Builder {
            this.keyboardAwareInput = needInput
            return this
        }

        fun setExtraParams(extraParams: Map<String, String>?): Builder {
            this.extraParams = extraParams
            return this
        }

        fun setSubmitListener(listener: (List<Int>, String?) -> Unit): Builder {
            this.submitListener = listener
            return this
        }

        /**
         * Each call creates a new instance; the labels and labelGroups lists are passed by
         * reference, not copied, so later Builder changes reach instances already built.
         */
        fun build(): FeedBackUtil {
            return FeedBackUtil().apply {
                context = this@Builder.context
                subtitle = this@Builder.subtitle
                labels = this@Builder.labels
                labelGroups = this@Builder.labelGroups
                topLabelId = this@Builder.topLabelId
                onDismissCallback = this@Builder.onDismissCallback
                onCloseCallback = this@Builder.onCloseCallback
                onNoHelpListener = this@Builder.onNoHelpListener
                requireInput = this@Builder.requireInput
                placeholderText = this@Builder.placeholderText
                initialContent = this@Builder.initialContent
                extraParams = this@Builder.extraParams
                keyboardAwareInput = this@Builder.keyboardAwareInput
                maxLabelCount = this@Builder.maxLabelCount
                // Goes through setSubmitListener because submitListener is private in
                // FeedBackUtil.
                setSubmitListener(this@Builder.submitListener)
            }
        }
    }

    /**
     * Returns a fresh JSONObject with every extra param and, when given, button_type; with no
     * extras it returns null, so callers use params?.put and pass a possibly null object to
     * EventTracker. Example: extras {a=1} with "submit" give {a:1, button_type:submit}.
     */
    fun buildEventParams(buttonType: String? = null): JSONObject? {
        if (extraParams.isNullOrEmpty()) {
            return null
        }
        val json = JSONObject()
        extraParams?.forEach { (key, value) ->
            json.put(key, value)
        }
        if (buttonType != null) {
            json.put("button_type", buttonType)
        }
        return json
    }

    /**
     * Adds labelId unless the limit is reached. With maxLabelCount 3 and three ids already
     * selected, it shows the limit toast, reports an item_show event and returns false so the
     * caller can undo the view's selection. It does not check for duplicates.
     */
    fun tryAddLabel(labelId: Int): Boolean {
        if (maxLabelCount > 0 && selectedLabelIds.size >= maxLabelCount) {
            context?.let {
                ToastUtils.show(it.getString(R.string.feedback_max_label_count_limit, maxLabelCount))
                val params = buildEventParams()
                params?.putOpt("item_type", "feedback_popup_permanent_limit")
                EventTracker.onEvent("item_show", params)
            }
            return false
        }

        selectedLabelIds.add(labelId)
        return true
    }

    /**
     * Removes by value, taking out only the first matching id.
     */
    fun removeLabel(labelId: Int) {
        selectedLabelIds.remove(labelId)
    }

    /**
     * Shows the landscape variant: it inflates layout_feedback_dialog_2, renders the flat labels
     * straight into its label container and starts with submit disabled. No IME spacer or soft
     * input mode change is applied here.
     */
    fun showLandscapeReAnswerDialog() {
        val currentContext = context ?: return
        scene = FeedbackScene.Feedback
        val dialog = LandscapeHalfScreenDialog(currentContext).apply {
            setContentView(R.layout.layout_feedback_dialog_2)
            dismissArea = rootLayout?.findViewById(R.id.dismiss_area)
            inputEditText = rootLayout?.findViewById(R.id.feedback_input_edit)
            inputEditText?.hint = placeholderText
            editContainer = rootLayout?.findViewById(R.id.edit_container)
            cancelView = rootLayout?.findViewById(R.id.feedback_cancel)
            val tv = rootLayout?.findViewById<TextView>(R.id.feedback_subtitle)
            tv?.text = subtitle
            submitButton = rootLayout?.findViewById(R.id.feedback_submit)
            submitButton?.setTextColor(ColorUtils.getColor(R.color.white))
            // Disabled at first; createLabelView in renderLabels then recomputes the state once
            // per label.
            submitButton?.isEnabled = false
            renderLabels(rootLayout?.findViewById(R.id.label_container))
            // Must follow the view lookups above because setupListeners captures these fields.
            setupListeners()
            show()
            EventTracker.onEvent("item_show", buildEventParams())
            // Stored only after show so dismiss closes this dialog; the dismiss listener is also
            // attached after show.
            this@FeedBackUtil.dialog = this
            setOnDismissListener {
                onDismissCallback?.invoke()
            }
        }
    }

    /**
     * Shows the portrait variant with grouped labels in a RecyclerView, a filtered input,
     * tap-outside and swipe-down handling and an IME-following spacer. It switches the host
     * activity to SOFT_INPUT_ADJUST_NOTHING while the dialog is open and restores the previous
     * mode on dismiss.
     */
    fun showPortraitReAnswerDialog() {
        val currentContext = context ?: return
        scene = FeedbackScene.Feedback
        val dialogNew: PortraitFeedbackDialog = PortraitFeedbackDialog(currentContext).apply {
            setContentView(R.layout.layout_re_answer_dialog)
            dismissArea = rootLayout?.findViewById<View>(R.id.dismiss_area)
            inputEditText = rootLayout?.findViewById<EditText>(R.id.feedback_input_edit)
            inputEditText?.hint = placeholderText
            // Assigning filters replaces any filters from the layout with this single
            // MaxLengthFilter set to 200 and a limit message.
            inputEditText?.filters = arrayOf<InputFilter>(
                MaxLengthFilter(
                    200,
                    "已达到字数上限"
                )
            )
            editContainer = rootLayout?.findViewById<View>(R.id.edit_container)
            cancelView = rootLayout?.findViewById<View>(R.id.feedback_cancel)
            val tv = rootLayout?.findViewById<TextView>(R.id.feedback_subtitle)
            tv?.text = subtitle
            submitButton = rootLayout?.findViewById<TutorButton>(R.id.feedback_submit)
            submitButton?.setTextColor(ColorUtils.getColor(R.color.white))
            submitButton?.isEnabled = false
            imeSpacerView = rootLayout?.findViewById<View>(R.id.ime_spacer)
            // A tap on the root outside child click handlers closes the dialog.
            rootLayout?.let { root ->
                ViewUtils.onClick(root) {
                    dismiss()
                }
            }
            // Swiping down on the top area hides the keyboard when the IME is visible; the dialog
            // stays open.
            rootLayout?.findViewById<SwipeDetectorView>(R.id.dismiss_area)?.setOnSwipeDownListener {
                if (rootLayout?.let { ImeUtils.isImeVisible(it) } == true) {
                    val imm = hostContext.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.hideSoftInputFromWindow(inputEditText?.windowToken, 0)
                }
            }

            rootLayout?.findViewById<RecyclerView>(R.id.rv_label_group)?.let { setupRecyclerView(it) }
            // In keyboard-aware mode the edit area starts at 48dp, expands to 120dp while focused
            // or holding text, and falls back to 48dp when focus leaves an empty field.
            if (keyboardAwareInput) {
                editContainer?.let {
                    ViewUtils.setHeight(it, DimenUtils.dp2px(48))
                }

                setupListeners { hasFocus ->
                    if (hasFocus || !inputEditText?.text.isNullOrEmpty()) {
                        editContainer?.let {
                            ViewUtils.setHeight(it, DimenUtils.dp2px(120))
                        }
                    } else {
                        editContainer?.let {
                            ViewUtils.setHeight(it, DimenUtils.dp2px(48))
                        }
                    }
                }
            } else {
                setupListeners()
            }

            val activity = ActivityUtils.findActivity(context)
            // Read before the change so the dismiss listener can restore the activity's own mode;
            // a null activity skips both steps.
            val previousSoftInputMode = activity?.window?.attributes?.softInputMode
            // ADJUST_NOTHING keeps the window from resizing for the keyboard, leaving
            // adjustWindowInsets to lift the content through imeSpacerView.
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            window?.let { this@FeedBackUtil.adjustWindowInsets(it) }
            show()
            EventTracker.onEvent("item_show", buildEventParams())
            this@FeedBackUtil.dialog = this
            setOnDismissListener {
                previousSoftInputMode?.let { mode -> activity?.window?.setSoftInputMode(mode) }
                onDismissCallback?.invoke()
            }
        }
    }

    /**
     * Follows IME animations on the dialog's decor view. At the start it clears input focus when
     * the IME is reported hidden, and on each frame it sets the spacer height to the IME bottom
     * inset, for example from 0 up to 900px as the keyboard rises. getDecorView is asserted
     * non-null.
     */
    private fun adjustWindowInsets(window: Window) {
        val container = WindowUtils.getDecorView(window)

        container!!.monitorWindowInsetsAnimationWithSubTreeMode {
            setOnStart { _, bounds ->
                if (!ImeUtils.isImeVisible(container)) {
                    inputEditText?.clearFocus()
                }
                // Bounds and insets are returned unchanged, so the animation itself is not
                // altered.
                bounds
            }

            setOnProgress { insets, _ ->
                // Resize the spacer to follow the IME height
                imeSpacerView?.let { spacer ->
                    val params = spacer.layoutParams
                    val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
                    // Clamped at 0 so a negative inset never yields a negative height.
                    params.height = ime.bottom.coerceAtLeast(0)
                    spacer.layoutParams = params
                }
                insets
            }
        }
    }

    /**
     * Sets up the grouped label list and makes it follow the keyboard: scrolling toward the top
     * hides the IME, and when the list shrinks from the bottom it scrolls by the lost height.
     */
    private fun setupRecyclerView(rv: RecyclerView) {
        val adapter: MultiTypeAdapter = MultiTypeAdapter()
        rv.initRecyclerView {
            init(adapter, this)
        }

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A negative dy means the content moves back toward its start.
                if (dy < 0) {
                    if (ImeUtils.isImeVisible(recyclerView)) {
                        // Hide the keyboard while scrolling back toward the top
                        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                        imm?.hideSoftInputFromWindow(inputEditText?.windowToken, 0)
                    }
                }
            }
        })

        rv.addOnLayoutChangeListener(
            View.OnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
                if (oldBottom != bottom && top == oldTop && oldBottom > bottom) {
                    rv.scrollBy(0, oldBottom - bottom)
                }
            }
        )
    }

    /**
     * The receiver and rvc are the same configurator, passed as this by setupRecyclerView; this
     * overload binds LabelGroup items to LabelBinder.
     */
    private fun RecyclerConfigurator.init(
        adapter: MultiTypeAdapter,
        rvc: RecyclerConfigurator
    ) {
        rvc.useLinearLayoutManager()
        rvc.setItems(labelGroups)
        rvc.setAdapter {
            adapter.register(
                LabelGroup::class.java,
                LabelBinder()
            )
            adapter
        }
        // Color -1 is opaque white as an ARGB int; the first and last dividers are left out, so
        // only the gaps between groups get 6dp.
        rvc.addItemDecoration(
            RVLinearDivider.Builder().showFirst(false)
                .showLast(false).color(-1)
                .size(DimenUtils.dp2px(6))
                .orientation(1)
                .build()
        )
    }

    /**
     * Renders one LabelGroup as an optional title and a FlexboxLayout of label TextViews, three
     * per row. Clicks update the shared selection, the exclusivity groups and the submit state.
     */
    inner class LabelBinder : ItemBinder<LabelGroup>() {

        override fun getLayoutResId(): Int = R.layout.item_label_group

        private fun findTitleView(holder: KotlinViewHolder): TextView =
            holder.itemView.findViewById(R.id.tv_title)

        private fun findLabelLayout(holder: KotlinViewHolder): FlexboxLayout =
            holder.itemView.findViewById(R.id.label_layout)

        override fun onBindViewHolder(holder: KotlinViewHolder, item: LabelGroup) {
            // An empty or null title hides the title view; a recycled holder sets it visible
            // again.
            if (item.title.isNullOrEmpty()) {
                ViewUtils.gone(findTitleView(holder))
            } else {
                findTitleView(holder).visibility = View.VISIBLE
                findTitleView(holder).text = item.title
            }
            val labelLayout = findLabelLayout(holder)
            // Cleared first because holders are recycled, so views from a previous group would
            // otherwise remain.
            labelLayout.removeAllViews()
            item.labels.forEachIndexed { index, label ->
                val view = createLabelView(label, selectedLabelIds.toList())
                view.setPadding(0, 0, 0, 0)
                view.layoutParams = (view.layoutParams as FlexboxLayout.LayoutParams).apply {
                    // 设置三个 item 平分宽度，考虑间距
                    val containerWidth = ScreenUtils.getScreenWidth(
                        holder.context
                    ) - DimenUtils.dp2px(20) * 2 // 减去左右padding
                    // Example with a 1080px screen and 3px per dp: containerWidth = 1080 - 120 =
                    // 960, itemWidth = (960 - 60 - 3) / 3 = 299, and the ratio passed to c is
                    // about 0.311.
                    val itemWidth = (containerWidth - DimenUtils.dp2px(20) - DimenUtils.dp2px(1)) / 3f // 减去单个item之间的间距
                    c(itemWidth / containerWidth)
                    // Every third label (index 2, 5, ...) drops its right margin so three fit on
                    // one row; all labels get a 10dp bottom margin.
                    setMargins(0, 0, if ((index + 1) % 3 == 0) 0 else DimenUtils.dp2px(10), DimenUtils.dp2px(10))
                }
                // The id tag lets the exclusivity handling find sibling views with
                // findViewWithTag.
                view.tag = label.id
                ViewUtils.onClick(view) {

                    // Computed before the toggle, so the event tells whether this click selects or
                    // cancels.
                    val selectedState = if (it.isSelected) {
                        "cancel_click_label"
                    } else {
                        "click_label"
                    }

                    it.isSelected = !it.isSelected
                    // Labels sharing an exclusiveOptionGroup act as a single choice: every
                    // selected one in this group, including this label if it was selected, is
                    // unselected and removed before the new state is applied.
                    if (label.exclusiveOptionGroup != null) {
                        val preSelectedLabels = item.labels
                            .filter {
                            it.exclusiveOptionGroup == label.exclusiveOptionGroup &&
                                selectedLabelIds.contains(it.id)
                        }

                        preSelectedLabels.forEach {
                            labelLayout.findViewWithTag<TextView>(it.id).isSelected = false
                            selectedLabelIds.remove(it.id)
                        }
                    }

                    // If the limit rejects the id, the view's selection is undone and the click
                    // ends without updating selectedLabel, submit or tracking.
                    if (it.isSelected) {
                        val canAdd = tryAddLabel(label.id)
                        if (!canAdd) {
                            it.isSelected = false
                            return@onClick
                        }
                    } else {
                        removeLabel(label.id)
                    }

                    // Searches all groups, not only this one, so a forceDesc label chosen in
                    // another group still requires a description.
                    selectedLabel = labelGroups.flatMap { g -> g.labels }.firstOrNull { l ->
                        l.forceDesc == true && selectedLabelIds.contains(l.id)
                    }

                    // Enable rules: requireInput accepts either a label or text; a forceDesc
                    // selection needs both; otherwise any selected label is enough.
                    submitButton?.let { v ->
                        val enabled =
                            if (requireInput) {
                                selectedLabelIds.isNotEmpty() || !inputEditText?.text.isNullOrEmpty()
                            } else if (selectedLabel?.forceDesc == true) {
                                selectedLabelIds.isNotEmpty() && !inputEditText?.text.isNullOrEmpty()
                            } else {
                                selectedLabelIds.isNotEmpty()
                            }

                        v.isEnabled = enabled
                    }

                    // 埋点：点击某一个标签
                    val params = buildEventParams(selectedState)
                    params?.put("feedback_label", label.desc)
                    EventTracker.onEvent("click_button", params)
                }
                labelLayout?.addView(view)
            }
        }
    }

    /**
     * Binds the single ReAnswerCommonLabel row: it renders the flat labels with initialLabelIds
     * preselected and shows or hides the no-help view, whose click calls onClick.
     */
    inner class ReAnswerLabelBinder(private val onClick: (() -> Unit)?) : ItemBinder<ReAnswerCommonLabel>() {
        override fun getLayoutResId(): Int = R.layout.item_reanswer_labels
        private fun findReAnswerView(holder: KotlinViewHolder): View =
            holder.itemView.findViewById(R.id.no_help_re_answer)

        private fun findLabelContainer(holder: KotlinViewHolder): FlexboxLayout =
            holder.itemView.findViewById(R.id.reanswer_labels)

        override fun onBindViewHolder(holder: KotlinViewHolder, item: ReAnswerCommonLabel) {
            val labelLayout = findLabelContainer(holder)
            // Preselects initialLabelIds; updateLabelState adds them to selectedLabelIds while
            // each view is built.
            renderLabels(labelLayout, initialLabelIds)

            if (item.showReAnswer) {
                findReAnswerView(holder)?.visibility = View.VISIBLE
            } else {
                findReAnswerView(holder)?.visibility = View.GONE
            }

            findReAnswerView(holder)?.let { view ->
                ViewUtils.onClick(view) {
                    onClick?.invoke()
                }
            }
        }
    }

    /**
     * Applies the selected or default text appearance and weight to a label view and keeps
     * selectedLabelIds in step with selectedIds: a label in selectedIds is added once, and any
     * other is removed. It then recomputes the submit state using this label's forceDesc. A null
     * label leaves the view unchanged.
     */
    private fun updateLabelState(button: TextView, label: CommonLabel?, selectedIds: List<Int>?) {
        if (label == null) return
        if (selectedIds?.contains(label.id) == true) {
            button.isSelected = true
            button.setTextAppearance(
                context,
                R.style.TextAppearance_Label_Selected
            )
            button.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            // The guard avoids duplicates when a rebind calls this again for the same ids.
            if (!selectedLabelIds.contains(label.id)) selectedLabelIds.add(label.id)

        } else {
            button.isSelected = false
            button.setTextAppearance(
                context,
                R.style.TextAppearance_Label_Default
            )

            button.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            // Rendering with null selectedIds therefore clears this label from the selection.
            selectedLabelIds.remove(label.id)
        }

        submitButton?.let { v ->
            val enabled =
                if (requireInput) {
                    selectedLabelIds.isNotEmpty() || !inputEditText?.text.isNullOrEmpty()
                } else if (label.forceDesc == true) {
                    selectedLabelIds.isNotEmpty() && !inputEditText?.text.isNullOrEmpty()
                } else {
                    selectedLabelIds.isNotEmpty()
                }

            v.isEnabled = enabled
        }
    }

    /**
     * Adds one TextView per entry of labels to labelLayout. Each click toggles the label, updates
     * selectedLabel, selectedLabelIds, the text style and submit, and reports an event; in the
     * ReAnswer scene it also moves the single-choice index and updates the description area and
     * hint.
     */
    fun renderLabels(labelLayout: FlexboxLayout? = null, selectedIds: List<Int>? = null) {
        labels.forEachIndexed { index, label ->
            val button = createLabelView(label, selectedIds)
            ViewUtils.onClick(button) {
                val selectedState = if (it.isSelected) {
                    "cancel_click_label"
                } else {
                    "click_label"
                }

                it.isSelected = !it.isSelected

                // Tracks only the last clicked label, so deselecting any label clears it.
                selectedLabel = if (it.isSelected) {
                    label
                } else {
                    null
                }

                if (scene == FeedbackScene.ReAnswer) {
                    labelLayout?.let {
                        if (selectedReAnswerIndex != index) {
                            // getChildAt returns null for -1 or any out-of-range index, so nothing
                            // is unselected when no label was chosen before.
                            val previousSelected = it.getChildAt(selectedReAnswerIndex)
                            previousSelected?.isSelected = false
                        }
                    }

                    labelLayout?.getChildAt(selectedReAnswerIndex)?.let {
                        it.isSelected = false
                    }

                    selectedReAnswerIndex = if (!it.isSelected) {
                        -1
                    } else {
                        index
                    }

                    // The description area shows only for a selected label whose noDesc is false;
                    // a null noDesc also hides it.
                    if (it.isSelected && label?.noDesc == false) {
                        reAnswerContainer?.visibility = View.VISIBLE
                    } else {
                        reAnswerContainer?.visibility = View.GONE
                    }


                    detailHintView?.let { view ->
                        if (label?.forceDesc == true) {
                            // Characters 4 to 7, the part in parentheses, get one color and the
                            // final asterisk another.
                            val spannableString = SpannableStringBuilder()
                            spannableString.append("详细描述(必填) *")
                            spannableString.setSpan(
                                ColorSpan(ColorUtils.getColor(R.color.fn_label_25)),
                                4,
                                8,
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                            spannableString.setSpan(
                                ColorSpan(ColorUtils.getColor(R.color.fn_status_02)),
                                spannableString.length - 1,
                                spannableString.length,
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                            view.text = spannableString
                        } else {
                            view.text = "详细描述"
                        }
                    }

                    // A label without a hint leaves the previous hint in place.
                    label?.hint?.let {
                        inputEditText?.hint = it
                    }
                }

                // Update the text appearance based on selection
                button.setTextAppearance(
                    context,
                    if (it.isSelected) R.style.TextAppearance_Label_Selected else R.style.TextAppearance_Label_Default
                )

                // Add or remove the ID from the selected list
                if (it.isSelected) {
                    // A null label is recorded as -1.
                    selectedLabelIds.add(label?.id ?: -1)
                    button.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                } else {
                    selectedLabelIds.remove(label?.id)
                    button.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }

                // Uses the clicked label's forceDesc here, not selectedLabel.
                submitButton?.let { v ->
                    val enabled =
                        if (requireInput) {
                            selectedLabelIds.isNotEmpty() || !inputEditText?.text.isNullOrEmpty()
                        } else if (label?.forceDesc == true) {
                            selectedLabelIds.isNotEmpty() && !inputEditText?.text.isNullOrEmpty()
                        } else {
                            selectedLabelIds.isNotEmpty()
                        }

                    v.isEnabled = enabled
                }


                // 埋点：点击某一个标签
                val params = buildEventParams(selectedState)
                params?.put("feedback_label", label?.desc)
                EventTracker.onEvent("click_button", params)
            }
            labelLayout?.addView(button)
        }
    }

    /**
     * Builds a centered 40dp-high label TextView with 10dp right and bottom margins. setTextColor
     * runs after updateLabelState, so it overrides any color from the text appearance, and every
     * label gets the same background drawable.
     */
    private fun createLabelView(label: CommonLabel?, selectedIds: List<Int>? = null) =
        TextView(context).apply {
            gravity = Gravity.CENTER
            text = label?.desc
            updateLabelState(this, label, selectedIds)

            // Set the text color
            setTextColor(
                ColorUtils.getColor(R.color.fn_text_2)
            )
            background = this@FeedBackUtil.context?.resources?.let {
                ResourcesCompat.getDrawable(
                    it,
                    R.drawable.bg_label_unselected,
                    null
                )
            }

            // Set the layout parameters
            val params =
                FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DimenUtils.dp2px(40)
                ).apply {
                    setMargins(0, 0, DimenUtils.dp2px(10), DimenUtils.dp2px(10))
                }

            layoutParams = params
        }

    /**
     * Sets up the re-answer list as a single ReAnswerCommonLabel row built from the flat labels.
     * Like setupRecyclerView, it hides the keyboard on scrolls toward the top and scrolls by the
     * lost height when the list shrinks from the bottom.
     */
    private fun setupReAnswerRecyclerView(rv: RecyclerView, showReAnswer: Boolean) {
        val labels = mutableListOf<Any>()
        labels.add(ReAnswerCommonLabel(showReAnswer, this.labels))
        val adapter = MultiTypeAdapter()
        rv.initRecyclerView {
            init(labels, adapter, this)
        }

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy < 0) {

                    // Hide the keyboard while scrolling back toward the top
                    if ((context as? Activity)?.let { KeyboardUtils.isKeyboardShown(it) } == true) {
                        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                        imm?.hideSoftInputFromWindow(inputEditText?.windowToken, 0)
                    }
                }
            }
        })

        rv.addOnLayoutChangeListener(
            View.OnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
                if (oldBottom != bottom && top == oldTop && oldBottom > bottom) {
                    rv.scrollBy(0, oldBottom - bottom)
                }
            }
        )
    }

    /**
     * Overload for the re-answer list; the binder's no-help callback routes to onNoHelpClick.
     */
    private fun RecyclerConfigurator.init(
        labels: MutableList<Any>,
        adapter: MultiTypeAdapter,
        rvc: RecyclerConfigurator
    ) {
        rvc.useLinearLayoutManager()
        rvc.setItems(labels)
        rvc.setAdapter {
            adapter.register(
                ReAnswerCommonLabel::class.java,
                ReAnswerLabelBinder {
                    onNoHelpClick()
                }
            )
            adapter
        }
        rvc.addItemDecoration(
            RVLinearDivider.Builder().showFirst(false)
                .showLast(false).color(-1)
                .size(DimenUtils.dp2px(6))
                .orientation(1)
                .build()
        )
    }

    /**
     * Shows the portrait dialog with the flat labels in a re-answer list, an optional no-help row,
     * and optional prefilled text and labels. It sets the host activity to
     * SOFT_INPUT_ADJUST_NOTHING and leaves that mode in place after dismiss.
     */
    fun showPortraitFeedbackDialog(showReAnswer: Boolean = false, initialLabels: List<Int>? = null) {
        val currentContext = context ?: return
        scene = FeedbackScene.Feedback
        // Must be set before the list binds, since ReAnswerLabelBinder reads it during binding.
        initialLabelIds = initialLabels
        val dialogNew: PortraitFeedbackDialog = PortraitFeedbackDialog(currentContext).apply {
            setContentView(R.layout.layout_feedback_dialog_1)
            dismissArea = rootLayout?.findViewById(R.id.dismiss_area)
            inputEditText = rootLayout?.findViewById(R.id.feedback_input_edit)
            inputEditText?.hint = placeholderText
            // Set before setupListeners registers the text watcher, so this text does not trigger
            // the enable rules.
            if (StringUtils.isNotEmpty(initialContent)) {
                inputEditText?.setText(initialContent)
            }
            editContainer = rootLayout?.findViewById(R.id.edit_container)
            cancelView = rootLayout?.findViewById(R.id.feedback_cancel)
            val tv = rootLayout?.findViewById<TextView>(R.id.feedback_subtitle)
            tv?.text = subtitle
            submitButton = rootLayout?.findViewById(R.id.feedback_submit)
            submitButton?.setTextColor(ColorUtils.getColor(R.color.white))
            submitButton?.isEnabled = false
            imeSpacerView = rootLayout?.findViewById(R.id.ime_spacer)
            rootLayout?.let { root ->
                ViewUtils.onClick(root) {
                    dismiss()
                }
            }
            rootLayout?.findViewById<SwipeDetectorView>(R.id.dismiss_area)?.setOnSwipeDownListener {
                if (rootLayout?.let { ImeUtils.isImeVisible(it) } == true) {
                    val imm = hostContext.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.hideSoftInputFromWindow(inputEditText?.windowToken, 0)
                }
            }

            rootLayout?.findViewById<RecyclerView>(R.id.rv_reanswer)?.let { setupReAnswerRecyclerView(it, showReAnswer) }

            // The edit area is set to 120dp on every focus change.
            setupListeners { hasFocus ->
                if (hasFocus || !inputEditText?.text.isNullOrEmpty()) {
                    editContainer?.let {
                        ViewUtils.setHeight(it, DimenUtils.dp2px(120))
                    }
                } else {
                    editContainer?.let {
                        ViewUtils.setHeight(it, DimenUtils.dp2px(120))
                    }
                }
            }
            val activity = ActivityUtils.findActivity(context)
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            window?.let { this@FeedBackUtil.adjustWindowInsets(it) }
            show()
            EventTracker.onEvent("item_show", buildEventParams())
            this@FeedBackUtil.dialog = this
            setOnDismissListener {
                onDismissCallback?.invoke()
            }
        }
    }
}
