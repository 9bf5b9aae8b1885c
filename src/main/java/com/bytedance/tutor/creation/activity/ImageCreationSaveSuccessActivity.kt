/*
 * Shows the screen reached after an image creation is saved, where the user can add a description,
 * pick a topic and publish the post. Its input is a CreationPublishModel read lazily from the
 * intent extras, plus a recordId parsed from that model's schema extras. initView wires every view
 * to these values, and the publish button passes them, with the typed description, to
 * ImageCreationSaveViewModel.publishPost. topicId, topicTitle and recordId are mutable state
 * shared by the publish click, the topic dialog callback and click tracking. onStop goes through
 * onStopTrace, which reaches the real Activity.onStop only through superOnStop.
 */
package com.bytedance.tutor.creation.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider

import com.WindowViewProvider
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.common.utility.StatusBarUtils
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.roma.CreationPublishModel
import com.bytedance.edu.tutor.tools.DpUtils as DpUtil
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.edu.tutor.tools.setDelayedClickListener
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.rpc.model.kotlin.InspirationTokenType
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.bytedance.tutor.creation.R
import com.bytedance.tutor.creation.fragment.TopicBottomDialogFragment
import com.bytedance.tutor.creation.model.ImageCreationSaveViewModel
import com.bytedance.tutor.creation.widget.CreationTopicItemView
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.keyboard.SoftKeyboardWatcher as KeyboardHelper
import com.edu.tutor.guix.keyboard.KeyboardUtils as KeyboardUtil
import com.edu.tutor.guix.navbar.TutorNavBar
import com.edu.tutor.guix.theme.ColorTheme
import com.edu.tutor.guix.toast.ToastManager as ToastHelper
import com.ss.android.agilelogger.ALog

import java.math.BigDecimal

import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

import org.json.JSONObject

class ImageCreationSaveSuccessActivity : BaseActivity() {

    companion object {
        @JvmField
        val TAG: String = "ImageCreationSaveSuccessActivity"

        // Runs the original onStop, then flushes pending pre-draw callbacks; any failure there is ignored.
        @JvmStatic
        @Insert(value = "onStop", mayCreateSuper = true)
        @TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
        fun onStopTrace(activity: ImageCreationSaveSuccessActivity) {
            // This must be superOnStop rather than activity.onStop: the activity's onStop override
            // calls back into this method, so calling it would recurse without end.
            activity.superOnStop()
            // The pre-draw flush runs only when the optimizer holds a context and the SDK level is
            // at least 21; the Throwable catch keeps a failed flush from reaching onStop's caller.
            if (EnterTransitionCrashOptimizer.getContext() != null) {
                val hostActivity: Activity = activity
                if (Build.VERSION.SDK_INT >= 21) {
                    try {
                        WindowViewProvider.getDecorView(hostActivity.window).viewTreeObserver.dispatchOnPreDraw()
                    } catch (unused: Throwable) {
                    }
                }
            }
        }
    }

    /**
     * Starts as the model's topic, is replaced by the topic dialog callback, and is sent both to
     * publishPost and with every tracked click.
     */
    var topicId: Long? = null
    var topicTitle: String? = null
    /**
     * Stays null unless the "recordId" schema extra is non-empty and parses as a Long.
     */
    var recordId: Long? = null
    private var keyboardHelper: KeyboardHelper? = null
    /**
     * Makes sure the "describe" click is tracked once per activity instance, on the first
     * non-empty description.
     */
    private var describeTracked = false

    /**
     * This block runs before the property initializers below and the matching
     * MethodCollector.o(7060) block runs after them, because Kotlin runs init blocks and
     * initializers in declaration order.
     */
    init {
        MethodCollector.i(7060)
    }

    /**
     * NONE skips locking; in the code shown the view model is only reached from UI callbacks on
     * the main thread.
     */
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(ImageCreationSaveViewModel::class.java)
    }

    // Publish info handed over by the previous page through the intent extras.
    private val publishModelLazy = lazy {
        val parcelable = intent?.extras?.getParcelable<Parcelable>("param_schema_model")
        // A missing extra or one of another Parcelable type both give null, so every caller must
        // treat the model as optional.
        if (parcelable !is CreationPublishModel) null else parcelable
    }

    /**
     * Only afterTextChanged does anything; it sends each edit to onDescriptionChanged, which may
     * rewrite the text and so call back into this watcher.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            onDescriptionChanged(editable)
        }

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    init {
        MethodCollector.o(7060)
    }

    fun getViewModel(): ImageCreationSaveViewModel {
        MethodCollector.i(7061)
        val viewModel = viewModelLazy.value
        MethodCollector.o(7061)
        return viewModel
    }

    fun getPublishModel(): CreationPublishModel? {
        MethodCollector.i(7062)
        val creationPublishModel = publishModelLazy.value
        MethodCollector.o(7062)
        return creationPublishModel
    }

    /**
     * A null title shows the fixed fallback string, while topicTitle itself keeps the null, so the
     * dialog later receives null rather than the label.
     */
    fun setTopicTitle2(title: String?) {
        MethodCollector.i(7063)
        topicTitle = title
        findViewById<CreationTopicItemView>(2131427985).setTopicTitle(title ?: "\u53c2\u4e0e\u8bdd\u9898")
        MethodCollector.o(7063)
    }

    override fun getLayoutId(): Int? {
        MethodCollector.i(7064)
        val layoutId: Int? = 2131624307
        MethodCollector.o(7064)
        return layoutId
    }

    override fun initView() {
        super.initView()
        val tutorNavBar = findViewById<TutorNavBar>(2131427962)
        if (tutorNavBar != null) {
            // Adds top padding equal to the status bar height so the nav bar content sits below
            // it.
            tutorNavBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)
        }

        topicId = getPublishModel()?.topicId
        setTopicTitle2(getPublishModel()?.topicTitle)
        // getSchemaParam returns "" for a missing model, key or value, so this parse is attempted
        // only when there is text; "12a" throws, and recordId ends up null.
        if (getSchemaParam("recordId").length > 0) {
            try {
                recordId = getSchemaParam("recordId").toLong()
            } catch (exception: Exception) {
                recordId = null
                ALog.i("ImageCreationSaveSuccessActivity", "recordId: $recordId, ex: ${exception.printStackTrace()}")
            }
        }

        val publishButton = findViewById<TutorButton>(2131427960)
        // The handler checks the network first, so no publish request is built while offline; only
        // a toast appears.
        publishButton.setDelayedClickListener(1000L) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                ALog.i(TAG, "publish btn click")
                trackClick("publish")
                val viewModel = getViewModel()
                // Missing model fields fall back to 0 or "", while picStyleId, the token type and
                // topicId are passed on as nullable values.
                val subType = getPublishModel()?.sub_type ?: 0
                val descriptionToken = getPublishModel()?.descriptionToken ?: ""
                val description = findViewById<EditText>(2131427961).text.toString()
                val imageUri = getPublishModel()?.imageUri ?: ""
                val imageUrl = getPublishModel()?.imageUrl ?: ""
                val picStyleId = getPublishModel()?.picStyleId
                val selectedTopicId = topicId
                // The description is read from the EditText at click time, so it includes the
                // 30-character truncation applied by onDescriptionChanged.
                viewModel.publishPost(subType, descriptionToken, description, imageUri, imageUrl, picStyleId,
                        selectedTopicId, getPublishModel()?.inspirationTokenType, recordId)
            } else {
                ALog.i(TAG, "publish btn click, Network Not Available")
                ToastHelper.show(UiUtil.getString2(this, R.string.image_creation_save_network_unavailable))
            }
        }
        setupKeyboardListener()
        // The nav bar's left button only finishes this screen, while the back button below opens
        // ImageCreationListActivity without finishing it.
        findViewById<TutorNavBar>(2131427962).setLeftClickListener {
            ALog.i(TAG, "backBtn click")
            finish()
        }
        val backButton = findViewById<TutorButton>(2131427959)
        ViewUtils.throttleClick(backButton) {
            val intent = Intent(this, ImageCreationListActivity::class.java)
            intent.addFlags(0x10000000)
            startActivity(intent)
            ALog.i(TAG, "exitBtn click")
        }
        // Must run after the model can be read, since the picture size comes from its postWidth
        // and postHeight.
        updatePictureSize()
        val editText = findViewById<EditText>(2131427961)
        if (editText != null) {
            editText.addTextChangedListener(textWatcher)
        }

        // Returning false hides the keyboard and then lets the scroll view handle the touch.
        findViewById<NestedScrollView>(androidx.constraintlayout.widget.R.id.scrollView).setOnTouchListener { view, _ ->
            view.performClick()
            KeyboardUtil.hideSoftInput(this)
            false
        }
        val simpleDrawViewWrapper = findViewById<SimpleDrawViewWrapper>(2131428502)
        // With no model the image URL is "", so the picture view gets an empty URL rather than
        // being skipped.
        val imageUrl = getPublishModel()?.imageUrl ?: ""
        simpleDrawViewWrapper.setImageURL(imageUrl)
        // Sets the counter for an empty field, since the text watcher only fires on later edits.
        updateInputCount(0)
        // Only action id 0 is consumed, by hiding the keyboard; any other action returns false so
        // the default handling still runs.
        findViewById<EditText>(2131427961).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == 0) {
                hideKeyboard()
                true
            } else {
                false
            }
        }
        val creationTopicItemView = findViewById<CreationTopicItemView>(2131427985)
        ViewUtils.throttleClick(creationTopicItemView) {
            trackClick("join_topic")
            val topicBottomDialogFragment = TopicBottomDialogFragment()
            // The dialog opens on the current selection, and the model's sub_type is passed as its
            // selected index.
            topicBottomDialogFragment.setSelectedTopic(topicId, topicTitle)
            topicBottomDialogFragment.selectedIndex = getPublishModel()?.sub_type
            // The callback replaces topicId and the shown title together, so a later publish sends
            // the chosen topic.
            topicBottomDialogFragment.onTopicSelected = { id: Long?, title: String? ->
                ALog.i(TAG, "join topic info, id: $topicId, title: $topicTitle")
                topicId = id
                setTopicTitle2(title)
                trackClick("choice_topic")
            }
            topicBottomDialogFragment.show(supportFragmentManager, "topic_dialog")
            ALog.i(TAG, "join topic")
        }
    }

    fun hideKeyboard() {
        // A failed cast to InputMethodManager gives null, and then nothing is hidden.
        val inputMethodManager = getSystemService("input_method") as? InputMethodManager
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(findViewById<EditText>(2131427961).windowToken, 0)
        }
    }

    override fun initData() {
        super.initData()
        onPostInit()
    }

    private fun onPostInit() {
    }

    private fun setupKeyboardListener() {
        // The helper is kept in a field; the two callbacks change the scroll position and a
        // relative layout's visibility, each in the opposite way of the other.
        keyboardHelper = KeyboardHelper.create(this, object : KeyboardHelper.SoftKeyboardChangeListener {
            override fun keyBoardShow(height: Int) {
                val scrollView = findViewById<NestedScrollView>(androidx.constraintlayout.widget.R.id.scrollView)
                if (scrollView != null) {
                    // Posting defers the scroll and visibility change to a later run of the view's
                    // message queue rather than doing it inside the keyboard callback.
                    scrollView.post {
                        findViewById<NestedScrollView>(androidx.constraintlayout.widget.R.id.scrollView).fullScroll(130)
                        findViewById<RelativeLayout>(2131427602).visibility = 4
                    }
                }

                ALog.i(TAG, "keyBoardShow")
            }

            override fun keyBoardHide(height: Int) {
                val scrollView = findViewById<NestedScrollView>(androidx.constraintlayout.widget.R.id.scrollView)
                if (scrollView != null) {
                    scrollView.post {
                        findViewById<NestedScrollView>(androidx.constraintlayout.widget.R.id.scrollView).fullScroll(33)
                        findViewById<RelativeLayout>(2131427602).visibility = 0
                    }
                }

                ALog.i(TAG, "keyBoardHide")
            }
        })
    }

    /**
     * Every click event carries the same context: page name, style id, token name, parsed recordId
     * and the current topicId, plus the given button type.
     */
    fun trackClick(buttonType: String) {
        val map = mapOf(
                "page_name" to "pic_result_save",
                "style_id" to getPublishModel()?.picStyleId,
                "profile_type" to getInspirationTokenName(),
                "record_id" to recordId,
                "button_type" to buttonType,
                "topic_id" to topicId
        )
        val jsonObject = JSONObject(map)
        TutorTracker.track("click_button", jsonObject, context = this)
    }

    private fun updateInputCount(count: Int) {
        // The string resource is formatted with the count; only the part before the first "/" gets
        // the theme's primary color.
        val text = getString(R.string.image_creation_save_input_count, count)
        // The highlighted range is the count, up to the "/" of the new text.
        val slashIndex = text.indexOf("/")
        val textView = findViewById<TextView>(2131429940)
        if (textView != null) {
            val spannableString = SpannableString(text)
            spannableString.setSpan(ForegroundColorSpan(ColorTheme.primary()), 0, slashIndex, 33)
            textView.text = spannableString
        }
    }

    private fun updatePictureSize() {
        // Without both sizes the ratio is 1.0, giving the full square size.
        val ratio = calculateAspectRatio(getPublishModel()?.postWidth, getPublishModel()?.postHeight)
        // Only an exact ratio of 0.75 narrows the view, e.g. 600 x 800 gives 0.75, so the width
        // becomes 196 * 0.75 = 147 dp while the height stays 196 dp; every other ratio keeps 196 x
        // 196.
        val scale = if (ratio == 0.75) 0.75f else 1.0f
        val pictureView = findViewById<SimpleDrawViewWrapper>(2131428502)
        ViewUtils.setSize(pictureView, DpUtil.toPx(196 * scale), DpUtil.toPx(196))
    }

    private fun calculateAspectRatio(width: Double?, height: Double?): Double {
        if (width == null || height == null) {
            return 1.0
        }

        // Going through toString keeps the decimal digits as written, so 600.0 / 800.0 yields
        // exactly 0.75 at scale 2 and can match the check in updatePictureSize.
        return BigDecimal(width.toString()).divide(BigDecimal(height.toString()), 2, 4).toDouble()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed after super.onDestroy, so the watcher holds no reference to this
        // activity past destruction.
        val editText = findViewById<EditText>(2131427961)
        if (editText != null) {
            editText.removeTextChangedListener(textWatcher)
        }

        ALog.i(TAG, "onDestroy")
    }

    fun onDescriptionChanged(editable: Editable?) {
        // Empty or null text takes the lower branch, which swaps the field background and resets
        // the counter to 0.
        if (editable != null && editable.toString().length != 0) {
            if (!describeTracked) {
                trackClick("describe")
                describeTracked = true
            }

            findViewById<LinearLayout>(2131427958).setBackgroundResource(2131231656)
            // The limit is checked on the trimmed text, but the cut keeps the first 30 characters
            // of the untrimmed text; setText then calls this method again with 30 characters,
            // which takes the else branch.
            if (editable.toString().trim().length > 30) {
                findViewById<EditText>(2131427961).setText(editable.toString().substring(0, 30))
                // Moves the cursor to the end, since setText would otherwise leave it at the
                // start.
                findViewById<EditText>(2131427961).setSelection(findViewById<EditText>(2131427961).length())
                ToastHelper.show("\u6700\u591A30\u5B57")
                updateInputCount(30)
            } else {
                updateInputCount(editable.length)
            }
            return
        }

        findViewById<LinearLayout>(2131427958).setBackgroundResource(2131231655)
        updateInputCount(0)
    }

    override fun getPageInfo(): TrackParams {
        val params = super.getPageInfo()
        // Page info uses the raw schema string for record_id, not the parsed recordId, so a value
        // that failed to parse still appears here.
        params.baseParams["style_id"] = getPublishModel()?.picStyleId
        params.baseParams["profile_type"] = getInspirationTokenName()
        params.baseParams["record_id"] = getSchemaParam("recordId")
        params.extraParams["record_id"] = getSchemaParam("recordId")
        return params
    }

    /**
     * The passed params are not used; the event only carries the page name and recordId.
     */
    override fun reportLeavePage(vararg params: Pair<String, Any?>) {
        val jsonObject = JSONObject(mapOf(
                "page_name" to "pic_result_save",
                "record_id" to recordId
        ))
        TutorTracker.track("leave_page", jsonObject, context = this)
    }

    private fun getInspirationTokenName(): String {
        if (getPublishModel()?.inspirationTokenType == null) {
            return ""
        }

        // A null token type gives "", any value matching none of the four types gives "girl".
        return when (getPublishModel()?.inspirationTokenType) {
            InspirationTokenType.AvatorGirl.value -> "girl"
            InspirationTokenType.AvatorBoy.value -> "boy"
            InspirationTokenType.AvatorMeo.value -> "cat"
            InspirationTokenType.AvatorWang.value -> "dog"
            else -> "girl"
        }
    }

    private fun getSchemaParam(key: String): String {
        // Looking up the key before reading it means a missing key and a null value both end in
        // "".
        if (getPublishModel()?.schemaExtraParams?.containsKey(key) == true) {
            return try {
                getPublishModel()?.schemaExtraParams?.get(key) ?: ""
            } catch (exception: Exception) {
                ALog.i("ImageCreationSaveSuccessActivity", exception.printStackTrace().toString())
                ""
            }
        }

        return ""
    }

    override fun getPageName(): String {
        return "pic_result_save"
    }

    /**
     * Gives onStopTrace a way to call Activity.onStop past this class's own override.
     */
    fun superOnStop() {
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The onTrace calls with true and false mark the start and end of the super call, for
        // onCreate, onResume and onStart alike.
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.ImageCreationSaveSuccessActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.ImageCreationSaveSuccessActivity", "onCreate", false)
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.ImageCreationSaveSuccessActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.ImageCreationSaveSuccessActivity", "onResume", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.ImageCreationSaveSuccessActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.ImageCreationSaveSuccessActivity", "onStart", false)
    }

    override fun onStop() {
        // All stop handling goes through onStopTrace, which calls superOnStop first.
        onStopTrace(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.ImageCreationSaveSuccessActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
