/*
 * Shows a captured photo with a rounded-corner preview, animates it into place and then offers
 * suggested questions plus a voice/text input so the user can ask about the image. The image is
 * decoded off the main thread from a file path or a URL, and when the scheme model carries
 * transition data the shared-element style animation runs first; its end callback reveals the list
 * and input and asks the view model for prompts. The view model owns prompts, loading state, the
 * result channel and the sent flag, and this activity only observes them and forwards user input
 * and IM events back. Leaving the page is reported from the onStop path.
 */
package com.bytedance.edu.tutor.adapter.generalvision.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.OrientationHelper
import com.SystemApiHooks
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.adapter.generalvision.tracker.GeneralVisionTracker
import com.bytedance.edu.tutor.adapter.generalvision.transition.ImageTransitionAnimator
import com.bytedance.edu.tutor.adapter.generalvision.transition.ImageTransitionInfoReader
import com.bytedance.edu.tutor.adapter.generalvision.view.GeneralVisionItem
import com.bytedance.edu.tutor.adapter.generalvision.view.GeneralVisionLoadingViewBinder
import com.bytedance.edu.tutor.adapter.generalvision.view.TextItemAdapter
import com.bytedance.edu.tutor.adapter.generalvision.viewmodel.GeneralVisionPromptViewModel
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.tools.visible
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.im.actions.ActionListener
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.image.loadBitmap
import com.bytedance.edu.tutor.platform_photo_search.R
import com.bytedance.edu.tutor.platform_photo_search.databinding.ActivityGeneralVisionPromptBinding
import com.bytedance.edu.tutor.roma.GeneralVisionPromptSchemeModel
import com.bytedance.edu.tutor.roma.ImageTransitionInfo
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.ScreenUtils2
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.voice.input.InputMethod
import com.bytedance.edu.tutor.voice.input.InputSupportMode
import com.bytedance.edu.tutor.voice.input.KeyboardHideStatus
import com.bytedance.edu.tutor.voice.input.TutorInputContainer
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.pony.xspace.widgets.recyclerview.CustomItemDecoration
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.ixlaren.photo.upload.BitmapUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.consumeAsFlow
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

class GeneralVisionPromptActivity : BaseActivity() {
    companion object {

        // onStop hook: reports leaving the page, then flushes pending pre-draw listeners
        @JvmStatic
        @Insert(mayCreateSuper = true, value = "onStop")
        @TargetClass(scope = Scope.LEAF, value = "android.app.Activity")
        public fun reportLeaveOnStop(activity: GeneralVisionPromptActivity) {
            // Runs the activity's own leave report first; reportLeave is also where super.onStop
            // is called, so the platform stop happens before the pre-draw dispatch below.
            activity.reportLeave()
            // The pre-draw flush only runs when the crash optimizer has a context and on API 21 or
            // later.
            if (EnterTransitionCrashOptimizer.getContext() != null &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            ) {
                try {
                    // Forces any pending pre-draw listeners on the decor view to run now; every
                    // Throwable is caught and dropped so stopping the page cannot fail here.
                    SystemApiHooks.getDecorView(activity.window).viewTreeObserver.dispatchOnPreDraw()
                } catch (e: Throwable) {
                    // failures of this workaround are ignored
                }
            }
        }
    }

    /**
     * Unsynchronized lazy is enough because the binding is only touched from lifecycle callbacks
     * and view listeners on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityGeneralVisionPromptBinding.inflate(layoutInflater)
    }

    private val schemeModel by lazy {
        // Null when the intent has no extras, the key is absent, or the parcel is not a
        // GeneralVisionPromptSchemeModel; every later use is null-guarded.
        intent?.extras?.getParcelable<Parcelable>("param_schema_model") as? GeneralVisionPromptSchemeModel
    }

    private val viewModel by viewModels<GeneralVisionPromptViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The unchecked cast holds only because this factory is used solely for
                // GeneralVisionPromptViewModel; the scheme model, possibly null, is handed to it
                // at creation.
                return GeneralVisionPromptViewModel(schemeModel) as T
            }
        }
    }
    private val adapter = MultiTypeAdapter()

    override fun getLayoutId(): Int? {
        // Sets the content view from the lazily inflated binding and returns null instead of a
        // layout resource id.
        setContentView(binding.rootView)

        return null
    }

    override fun isSlideEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reports entering the confirm page once per onCreate, with the scheme model that may be
        // null.
        GeneralVisionTracker.trackEnterCameraConfirm(this, schemeModel)
    }

    override fun initData() {
        super.initData()
        // No enter animation for this page and a fade-out for the one being left.
        overridePendingTransition(0, android.R.anim.fade_out)
        // The list, image and input are configured before observers are attached, so the first
        // emitted prompts or loading state find the adapter types already registered.
        initRecyclerView()
        initImage(binding)
        initInput(binding)
        binding.firstImageView.visible()
        binding.firstImageView.setClickListener {
            finish()
        }
        binding.generalVisionPromptSend.setClickListener {
            // The content is read before reset clears it; fromPrompt false marks this as typed or
            // spoken input rather than a tapped suggestion.
            viewModel.sendPrompt(prompt = binding.generalVisionPromptInput.getContent(), fromPrompt = false)
            binding.generalVisionPromptInput.reset()
        }
        window?.navigationBarColor = Color.BLACK
        initObservers()

    }

    private fun initRecyclerView() {
        binding.generalVisionPromptList.initRecyclerView {
            configureLinearLayout {
                orientation = OrientationHelper.VERTICAL
            }
            setAdapter {
                this@GeneralVisionPromptActivity.adapter.apply {
                    // Plain String items are suggestion rows; tapping one sends it with fromPrompt
                    // true.
                    register(String::class, TextItemAdapter { prompt ->
                        TutorLogger.debug("general_vision_tag", "click prompt: $prompt")
                        viewModel.sendPrompt(prompt, true)
                    })
                    // GeneralVisionItem is the placeholder type that initObservers puts in the
                    // list while loading.
                    register(GeneralVisionItem::class, GeneralVisionLoadingViewBinder())
                }
            }
            addItemDecoration(CustomItemDecoration(spanCount = 1, spacing = dpToPx(8)))
        }
        // Kept hidden until the transition animation finishes and setInputVisibility shows it.
        binding.generalVisionPromptList.makeInvisible()
    }

    private fun initImage(binding: ActivityGeneralVisionPromptBinding) {
        binding.frameLayout.visible()
        lifecycleScope.launch {
            var bitmap: Bitmap? = null
            // Decoding and corner rounding run on the IO dispatcher; the result is applied back on
            // the lifecycle scope's main-thread context.
            withContext(Dispatchers.IO) {
                schemeModel?.let { model ->
                    bitmap =
                        getImageBitmapFromScheme(model)?.let {
                            // Rounds the corners with a 12dp radius; if decoding returned null no
                            // rounding happens and the image view is left empty.
                            BitmapUtils2.roundCorners(it, dpToPxFloat(12))
                        }

                }
            }
            // A recycled bitmap is skipped so setImageBitmap never receives one.
            bitmap?.takeIf { !it.isRecycled }?.let { binding.generalVisionPromptImage.setImageBitmap(it) }

            // The transition JSON is parsed into ImageTransitionInfo and the image animates to the
            // height from calculateTargetImageSize; prompts are requested only from the end
            // callback, after the image is resized to MATCH_PARENT and the controls are shown.
            schemeModel?.imageTransitionInfo?.let { imageTransitionInfo ->
                ImageTransitionAnimator.startTransitionAnimation(binding.generalVisionPromptImage,
                    calculateTargetImageSize(binding),
                    GsonFactory.fromJson<ImageTransitionInfo>(imageTransitionInfo, ImageTransitionInfo::class.java),
                    ignoreStatusBar = false,
                    onStart = { setInputVisibility(binding, active = false) },
                    onEnd = {
                        this@GeneralVisionPromptActivity.binding.generalVisionPromptImage.setHeight(
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        setInputVisibility(binding, active = true)
                        viewModel.requestPrompt()
                    })
            }
        }
    }
    private val ActivityGeneralVisionPromptBinding.sendButtonHeight: Int
        get() {
            // Counts the send button's height plus its vertical margins; when its layout params
            // carry no margins the whole value is 0.
            val layoutParams = generalVisionPromptSend.layoutParams as? ViewGroup.MarginLayoutParams
            return if (layoutParams == null) 0 else
                layoutParams.run { height + bottomMargin + topMargin }
        }
    private val ActivityGeneralVisionPromptBinding.listHeight: Int
        get() {
            // measure(0, 0) passes UNSPECIFIED specs, so an unmeasured list gets its natural
            // height instead of 0.
            if (generalVisionPromptList.measuredHeight <= 0) {
                generalVisionPromptList.measure(0, 0)
            }
            return generalVisionPromptList.measuredHeight +
                    (((generalVisionPromptList.layoutParams) as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) +
                    (((generalVisionPromptList.layoutParams) as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
        }

    /**
     * Leaves room under the image for the send row and prompt list, for example a 2400px screen
     * with a 200px send row and a 500px list gives a 1700px target.
     */
    fun calculateTargetImageSize(binding: ActivityGeneralVisionPromptBinding): Int {
        val screenHeight = ScreenUtils2.getScreenHeight()
        val sendHeight = binding.sendButtonHeight
        val listHeight = binding.listHeight
        TutorLogger.debug(
            "general_vision_tag",
            "[calculateTargetImageSize] screenHeight: $screenHeight, sendHeight: $sendHeight, listHeight: $listHeight"
        )
        return screenHeight - sendHeight - listHeight
    }

    private fun setInputVisibility(binding: ActivityGeneralVisionPromptBinding, active: Boolean) {
        if (active) {
            binding.generalVisionPromptList.show()
            // Text/voice input appears only for a logged-in account; a missing AccountService
            // counts as logged out and hides it with GONE.
            binding.generalVisionPromptInput.visibility = if (getService<AccountService>()?.isLogin() == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
            binding.generalVisionPromptSend.show()
        } else {
            binding.generalVisionPromptList.hide()
            binding.generalVisionPromptInput.hide()
            binding.generalVisionPromptSend.hide()
        }
    }

    private fun initInput(binding: ActivityGeneralVisionPromptBinding) {
        // Invisible until the transition end shows it through setInputVisibility.
        binding.generalVisionPromptInput.makeInvisible()
        binding.generalVisionPromptInput.changeInputConfig {
            ui {
                container {
                    margin(left = dpToPx(10), right = dpToPx(10), bottom = dpToPx(0))
                }
                voice {
                    voiceText(
                        "按住 提问",
                        16f,
                        ContextCompat.getColor(
                            this@GeneralVisionPromptActivity,
                            R.color.voice_text_color
                        ),
                        R.style.H7_Medium
                    )
                    mask(drawable = R.drawable.ic_input_voice_background, height = dpToPx(239))
                    buttonSize(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(64))
                    press(
                        backgroundColor = ContextCompat.getColor(
                            this@GeneralVisionPromptActivity,
                            R.color.voice_background_press_color
                        )
                    )
                    buttonRadius(dpToPx(14))
                    margin()
                    // On a pad the voice button is widened by 20dp over the normal landscape and
                    // portrait widths, applied as a margin adjustment.
                    padConfig(
                        PadAdapter.detectPad(),
                        PadAdapterType.Normal().apply {
                            changeWidth(landscapeWidth() + dpToPx(20), portraitWidth() + dpToPx(20))
                        },
                        PadAdjustType.MARGIN
                    )
                }
                editInput {
                    hint("想问什么，告诉我吧")
                    margin(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(8))
                    textSize(16f)
                }
            }
        }
        // Starts in the collapsed look; the panel listener below switches between the two looks as
        // the keyboard panel opens and closes.
        applyInputConfig(false)
        binding.generalVisionPromptInput.apply {
            monitorPanelExpand(object : TutorInputContainer.OnInputAnimListener {
                override fun onStart(shouldExpand: Boolean, status: KeyboardHideStatus) {
                    // The external send button is hidden while the panel expands and shown again
                    // on collapse, at the start of the animation.
                    binding.generalVisionPromptSend.visibility = if (shouldExpand) View.GONE else View.VISIBLE
                    applyInputConfig(shouldExpand)
                }

                override fun onEnd(shouldExpand: Boolean, status: KeyboardHideStatus) {
                    super.onEnd(shouldExpand, status)
                    // Collapsing with only whitespace typed resets the input so stale blank text
                    // is not kept.
                    if (!shouldExpand && binding.generalVisionPromptInput.getContent().isBlank()) {
                        binding.generalVisionPromptInput.reset()
                    }
                }
            })
            // IM events raised by the input container go straight to the view model instead of a
            // chat page.
            eventDispatcher = object : EventDispatcher {
                override fun dispatch(event: BaseModel) {
                    this@GeneralVisionPromptActivity.viewModel.onImEvent(event)
                }
            }
            setTracker(object : ActionListener {
                override fun onInputMethodButton(buttonType: String, method: InputMethod?) {
                    GeneralVisionTracker.trackButtonClick(
                        buttonType,
                        schemeModel,
                        params = mapOf("is_fake" to this@GeneralVisionPromptActivity.viewModel.isFakePrompt.compareTo(false))
                    )
                }
            })
        }
    }

    /**
     * Switches the input container between its expanded look (isInputMode true) and its collapsed
     * look on the black page.
     */
    private fun applyInputConfig(isInputMode: Boolean) {
        binding.generalVisionPromptInput.changeInputConfig {
            ui {
                container {
                    if (isInputMode) {
                        val marginTop = dpToPx(12)
                        val marginBottom = dpToPx(0)
                        // In expanded mode there is a 12dp top margin, and 10dp side margins only
                        // on a pad; phones get 0 so the box spans the width.
                        margin(
                            if (PadAdapter.detectPad()) dpToPx(10) else 0,
                            marginTop,
                            if (PadAdapter.detectPad()) dpToPx(10) else 0,
                            marginBottom
                        )
                    } else {
                        margin(left = dpToPx(10), right = dpToPx(10), bottom = dpToPx(0))
                    }
                    // Expanded mode uses white fill and the common chat background with dark hint
                    // and text colors; collapsed mode uses a 15 percent white fill on black with
                    // white text.
                    val fillColor = ContextCompat.getColor(this@GeneralVisionPromptActivity, if (isInputMode) R.color.white_100 else R.color.white_15)
                    fillColor(fillColor)
                    backgroundDrawableRes(if (isInputMode) R.drawable.edu_chat_input_container_bg_common else -1)
                    backgroundColor(if (isInputMode) 0 else Color.BLACK)
                    modeButtonDrawableRes(if (isInputMode) R.drawable.ic_keyboard_input_voice_selector else R.drawable.edu_dialog_input_voice_selector)
                }
                editInput {
                    val hintColor = ContextCompat.getColor(this@GeneralVisionPromptActivity, if (isInputMode) R.color.cd1 else R.color.cd9)
                    hintColor(hintColor)
                    val textColor = ContextCompat.getColor(this@GeneralVisionPromptActivity, if (isInputMode) R.color.cd2 else R.color.white_100)
                    textColor(textColor)
                }
            }
            feature {
                // The same support mode is set in both looks, so the container's own send button
                // stays hidden and sending goes through generalVisionPromptSend.
                inputSupportMode(InputSupportMode.SUPPORT_KEYBOARD_HIDE_NOT_SHOW_SEND_BT)
            }
        }
    }

    private fun initObservers() {
        viewModel.prompts.observe(this) { prompts ->
            TutorLogger.debug("general_vision_tag", "[initObservers] prompts: $prompts")
            adapter.run {
                // Each emission replaces the whole list, including a loading placeholder put in by
                // the observer below.
                items = prompts
                notifyDataSetChanged()
            }
        }
        viewModel.isLoading.observe(this) { isLoading ->
            if (isLoading) {
                TutorLogger.debug("general_vision_tag", "[initObservers] perform loading")
                adapter.run {
                    items = listOf(GeneralVisionItem())
                    notifyDataSetChanged()
                }
            }
        }
        lifecycleScope.launch {
            // consumeAsFlow lets the channel be collected once, which holds because initObservers
            // runs once per activity; only RESULT_OK sets a result, other values are ignored.
            viewModel.backEventChannel.consumeAsFlow().collect { result ->
                if (result == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK)
                }
            }
        }
        // Any emission, whatever its value, closes the page.
        viewModel.hasSentResult.observe(this) {
            finish()
        }
        // The provider is a lambda, so the transition info is read from the image view's current
        // state each time the view model calls it, not at setup.
        viewModel.imageTransitionProvider = { ImageTransitionInfoReader.read(binding.generalVisionPromptImage) }
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        super.onPageCreated(savedInstanceState)
        // The loading placeholder is requested as soon as the page exists, before the transition
        // finishes and prompts are requested.
        viewModel.showLoading()
    }

    private suspend fun getImageBitmapFromScheme(model: GeneralVisionPromptSchemeModel): Bitmap? {
        // A non-empty local path wins and is decoded directly, which can yield null; otherwise the
        // URL is loaded at original size and a 1x1 ARGB bitmap stands in if that fails.
        return if (!model.imagePath.isNullOrEmpty()) {
            BitmapFactory.decodeFile(model.imagePath)
        } else {
            loadBitmap(model.url, this, 0, 0) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        // super.onStop is not called here; the companion hook reaches it through reportLeave and
        // then flushes pre-draw listeners.
        reportLeaveOnStop(this)
    }

    fun reportLeave() {
        // The platform stop runs before the leave event is tracked.
        super.onStop()
        // The leave report carries parameters built from whatever is still typed in the input and
        // the current prompt list, which is null if prompts never arrived.
        GeneralVisionTracker.trackLeaveCameraConfirm(
            this,
            schemeModel,
            viewModel.buildLeaveReportParams(binding.generalVisionPromptInput.getContent()),
            viewModel.prompts.value
        )
    }

    /**
     * Lists the views to re-margin on a pad; the bottom linear layout is widened by 40dp beyond
     * the normal widths, wider than the 20dp given to the voice button.
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        return mutableListOf<PadViewConfig>().apply {
            add(PadViewConfig(viewId = binding.frameLayout.id, adjustType = PadAdjustType.MARGIN))
            add(
                PadViewConfig(
                    viewId = binding.generalVisionPromptList.id,
                    adjustType = PadAdjustType.MARGIN,
                    adjustChildren = true
                )
            )
            add(
                PadViewConfig(
                    viewId = binding.linearLayout.id,
                    adapterType = PadAdapterType.Normal().apply {
                        changeWidth(landscapeWidth() + dpToPx(40), portraitWidth() + dpToPx(40))
                    },
                    adjustType = PadAdjustType.MARGIN,
                    adjustChildren = true
                )
            )
        }
    }
}
