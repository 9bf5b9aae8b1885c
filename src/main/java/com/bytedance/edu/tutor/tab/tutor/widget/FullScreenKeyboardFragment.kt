/*
 * A full-screen text entry overlay, added over the activity's content, where the user types or
 * dictates up to 500 characters and sends them to a caller-supplied callback. Launcher.show reuses
 * or creates the fragment, stores the callbacks and adds it with a back-stack entry. initViews
 * wires the insets handling, length filter, counter and buttons, and onResume focuses the field
 * and raises the keyboard. dismiss hides the keyboard, pops the fragment and stashes unsent text
 * in the companion's pendingText, which the next initViews pastes back. The static insets listener
 * and the IME animation callbacks both size bottomSpace, with the animating flag deciding which
 * one applies.
 */
package com.bytedance.edu.tutor.tab.tutor.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tab.tutor.R
import com.bytedance.edu.tutor.tab.tutor.databinding.FragmentFullscreenKeyboardBinding
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.runDelayed
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.view.app.PopupManager
import com.bytedance.edu.tutor.view.bindWindowInsets
import com.bytedance.edu.tutor.view.configureInsetsAnimation
import com.bytedance.edu.tutor.view.replaceSelectedText
import com.bytedance.edu.tutor.voice.dialog.DefaultInputCallback
import com.bytedance.edu.tutor.voice.dialog.VoiceEditInputDialog
import com.bytedance.news.common.service.manager.ServiceManager2
import com.edu.tutor.guix.keyboard.KeyboardManager
import com.edu.tutor.guix.keyboard.KeyboardUtils
import com.edu.tutor.guix.keyboard.SoftKeyboardWatcher
import com.edu.tutor.guix.toast.ToastManager
import com.valreria.audio.helper.AudioExecutors

class FullScreenKeyboardFragment : BaseFragment() {
    var binding: FragmentFullscreenKeyboardBinding? = null
    /**
     * Last insets seen by the insets listener, used to skip repeated dispatches of equal insets.
     */
    var lastInsets: WindowInsets? = null
    /**
     * True between the IME animation's prepare and end callbacks; while set, the static insets
     * path leaves the spacers alone.
     */
    var animating = false
    /**
     * Set through removeReportDelegate and invoked with the trimmed text when the send button is
     * pressed.
     */
    private var submitListener: ((String) -> Unit)? = null
    /**
     * Set through onFinished and invoked by limitInput whenever input is cut or rejected for
     * length.
     */
    private var limitCallback: (() -> Unit)? = null
    var actionListener: ActionBarListener? = null
    /**
     * Kept so showVoiceInput can refuse to open a second dialog while one is showing.
     */
    var voiceDialog: Dialog? = null

    /**
     * Created over the input field in initViews; showVoiceInput asks it whether the keyboard is
     * up.
     */
    private var keyboardHelper: KeyboardManager? = null
    private var hideHelper: SoftKeyboardWatcher? = null

    override fun getLayoutId(): Int = R.layout.fragment_fullscreen_keyboard


    /**
     * The binding is built from the view the base class inflates; if that is null the binding
     * stays null and every binding?.call below is skipped.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {
            binding = FragmentFullscreenKeyboardBinding.bind(this)
        }
    }

    /**
     * Enabled from the start, registered in onResume and removed in onPause, so back presses route
     * to dismiss only while the fragment is resumed.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            this@FullScreenKeyboardFragment.dismiss()
        }
    }

    companion object Launcher {
        // Unsent input kept until the next time the fragment is shown.
        private var pendingText: String? = null

        fun show(
            activity: FragmentActivity,
            onSubmit: (String) -> Unit,
            onLimitToast: () -> Unit,
            actionListener: ActionBarListener?
        ) {
            // Looking up by tag means repeated calls reuse the instance already in the manager
            // instead of stacking copies.
            val fragment =
                activity.supportFragmentManager.findFragmentByTag("FullScreenKeyboardFragment") as? FullScreenKeyboardFragment
                    ?: FullScreenKeyboardFragment()
            fragment.removeReportDelegate(onSubmit)
            fragment.onFinished(onLimitToast)
            fragment.actionListener = actionListener
            // For an instance already added, only the callbacks and listener are replaced; no
            // second transaction is committed.
            if (fragment.isAdded) return
            activity.supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(
                    com.brisabex.hippo.R.anim.slide_in_from_bottom,
                    com.brisabex.hippo.R.anim.slide_out_to_bottom,
                    com.brisabex.hippo.R.anim.slide_in_from_bottom,
                    com.brisabex.hippo.R.anim.slide_out_to_bottom,
                )
                add(
                    android.R.id.content,
                    fragment,
                    "FullScreenKeyboardFragment"
                )
                // The back-stack entry is what lets dismiss remove the fragment with popBackStack,
                // playing the slide-out animation.
                addToBackStack("FullScreenKeyboardFragment")
                commit()
            }
        }

        const val MAX_CONTENT_LENGTH = 500

        /**
         * Follows the InputFilter contract: null keeps the source as is, an empty string drops it,
         * and a shorter subsequence keeps only the part that fits.
         */
        private fun limitInput(
            max: Int,
            fragment: FullScreenKeyboardFragment,
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int,
        ): CharSequence? {
            // Room left once the replaced range is removed; e.g. dest length 498 with no selection
            // (dstart == dend) gives 500 - 498 = 2.
            val count = max - (dest.length - (dend - dstart))
            // A full field with nothing selected gives count 0, so typed characters are refused
            // and the limit callback and toast fire.
            if (count <= 0) {
                fragment.limitCallback?.invoke()
                ToastManager.show("最多500字")
                return ""
            }
            // The whole source fits; e.g. a 500-char field with 3 selected chars replaced by 2
            // typed ones gives count 3 ≥ 2.
            if (count >= end - start) return null
            fragment.limitCallback?.invoke()
            ToastManager.show("最多500字")
            // A partial fit keeps the front of the source; pasting 5 chars with count 2 inserts
            // only the first 2.
            return source.subSequence(start, start + count)
        }
    }

    // Logs only on debuggable or local builds.
    private inline fun logDebug(tag: String, message: () -> String) {
        // The service is fetched on every call; when it is missing the error is logged and
        // reported but nothing is thrown, and the message lambda is never evaluated.
        val appInfo = ServiceManager2.getService(AppInfoService::class.java)
        if (appInfo == null) {
            val error = "Fail to get service: " + AppInfoService::class.java.name
            Logger2.error("ServiceManagerWrapper", error)
            CrashReporter.reportError(error)
        }
        if (appInfo != null && (appInfo.isApkDebuggable() || appInfo.isLocal()) && tag.isNotEmpty()) {
            Logger2.debug(tag, message())
        }
    }

    fun dismiss() {
        // Hides the keyboard before popping so it does not stay up over the screen underneath;
        // requireContext throws if the fragment is already detached.
        KeyboardUtils.hideFocusedSoftInput(requireContext())
        activity?.supportFragmentManager?.popBackStack()
        (binding?.inputEditText?.text)?.apply {
            // Empty text leaves pendingText untouched, and after a send the field was just
            // cleared, so nothing is stashed.
            if (!isEmpty()) {
                pendingText = toString()
            }
        }
    }

    fun removeReportDelegate(listener: (String) -> Unit) {
        submitListener = listener
    }

    fun onFinished(callback: () -> Unit) {
        limitCallback = callback
    }

    override fun initViews() {
        super.initViews()
        // Sets the status bar height up front so the top spacer is sized before the first insets
        // arrive.
        binding?.root?.apply {
            fitsSystemWindows = true
        }
        binding?.topSpace?.apply {
            setHeight(
                ScreenUtils.getStatusBarHeight(
                    this@FullScreenKeyboardFragment.context
                )
            )
        }
        binding?.let { b ->
            b.root.bindWindowInsets(viewLifecycleOwner) { v, insets ->
                logDebug("FullScreenKeyboardFragment") { "apply window insets: $insets" }
                // Compares with the previous insets so identical dispatches cause no relayout.
                if (insets != lastInsets) {
                    // During an IME animation, setOnProgress drives bottomSpace, so applying the
                    // static insets here would fight it.
                    if (!animating) {
                        val compatInsets = WindowInsetsCompat.toWindowInsetsCompat(insets)
                        b.topSpace.apply {
                            updateLayoutParams {
                                // Taking the larger value keeps room for the status bar even when
                                // its inset reports 0.
                                height = maxOf(
                                    compatInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
                                    PopupManager.getStatusBarHeight(v.context)
                                )
                            }
                        }
                        b.bottomSpace.apply {
                            updateLayoutParams {
                                height = compatInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                            }
                        }
                    }
                    // Recorded even while animating, so a later dispatch of these same insets is
                    // skipped by the check above.
                    lastInsets = insets
                }
                insets
            }
            b.root.configureInsetsAnimation {
                setOnPrepare {
                    logDebug("FullScreenKeyboardFragment") { "prepare window insets animation >>>" }
                    animating = true
                }
                setOnStart { _, bounds ->
                    logDebug("FullScreenKeyboardFragment") { "start window insets animation: bounds=$bounds" }
                    // Bounds pass through unchanged; this callback only logs.
                    bounds
                }
                setOnProgress { insets, _ ->
                    b.bottomSpace.apply {
                        updateLayoutParams {
                            // The IME height net of the navigation bar, clamped at 0; e.g. IME 900
                            // and nav bar 48 give 852, while IME 20 and nav bar 48 give 0.
                            height = maxOf(
                                0,
                                insets.getInsets(WindowInsetsCompat.Type.ime()).bottom - insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                            )
                        }
                    }
                    insets
                }
                setOnEnd {
                    logDebug("FullScreenKeyboardFragment") { "<<< end window insets animation." }
                    animating = false
                }
            }
        }
        binding?.inputEditText?.apply {
            keyboardHelper = KeyboardManager(this)
            // The stashed text is inserted at the selection once and then cleared so it is not
            // restored twice.
            pendingText?.let {
                replaceSelectedText(it)
                pendingText = null
            }
        }
        binding?.actionButton?.setClickListener {
            dismiss()
        }
        binding?.sendButton?.setClickListener {
            // Trimmed empty input only dismisses; otherwise the trimmed text is submitted and the
            // field cleared before dismiss, so nothing is stashed.
            binding?.inputEditText?.text?.toString()?.let {
                val content = it.trim()
                if (content.isNotEmpty()) {
                    submitListener?.invoke(it.trim())
                    binding?.inputEditText?.setText("")
                }
                dismiss()
            }
        }
        // Assigning the array replaces any filters the field already had with the single length
        // filter.
        binding?.inputEditText?.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            limitInput(
                MAX_CONTENT_LENGTH,
                this,
                source,
                start,
                end,
                dest,
                dstart,
                dend,
            )
        })
        binding?.inputEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // The counter counts trimmed text while the filter counts raw characters, so "ab
                // " shows 2/500.
                val text = editable.toString().trim()
                binding?.titleText?.text = "${text.length}/${MAX_CONTENT_LENGTH}"
                binding?.sendButton?.isEnabled = text.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // The watcher was added after the pending text was restored and did not see it, so the
        // send button state is set here for that text.
        binding?.sendButton?.isEnabled = binding?.inputEditText?.text?.toString()?.trim().isNullOrEmpty().not()
        // Opens voice input and then tells the action listener to dismiss.
        binding?.iconImage?.setClickListener {
            showVoiceInput(it.context)
            actionListener?.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        binding?.inputEditText?.apply {
            // A one-shot listener: on the first layout it removes itself, takes focus and shows
            // the keyboard 150 ms later; each onResume adds a new one.
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    px: Int, py: Int, pr: Int, pb: Int,
                    x: Int, y: Int, r: Int, b: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    view.requestFocus()
                    view.runDelayed(150) {
                        showKeyboard(view.context, view)
                    }
                }
            })
        }
        // Tied to viewLifecycleOwner, so the callback is also dropped when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    override fun onPause() {
        super.onPause()
        hideHelper?.removeLayoutListener()
        backPressedCallback.remove()
    }

    fun showKeyboard(context: Context, view: View) {
        val inputManager =
            context.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // A flags value of 0 requests the keyboard with no extra options; a failed cast leaves the
        // call skipped.
        inputManager?.showSoftInput(view, 0)
    }

    fun showVoiceInput(activityContext: Context) {
        // Returns early if a voice dialog is already on screen.
        voiceDialog?.takeIf { it.isShowing }?.run {
            return
        }

        // When the keyboard is up it is hidden first and the dialog is posted 100 ms later;
        // otherwise it is posted with no delay.
        val hideKeybaord = this@FullScreenKeyboardFragment.keyboardHelper?.isKeyboardShown() == true
        val delay = if (hideKeybaord) {
            KeyboardUtils.hideFocusedSoftInput(activityContext)
            100L
        } else {
            0L
        }

        AudioExecutors.postDelayed(delay) {
            voiceDialog = VoiceEditInputDialog(activityContext).apply {
                setCallBack(object : DefaultInputCallback() {
                    // Recognized text is inserted at the input field's current selection; localurl
                    // is not used.
                    override fun sendVoice(msg: String, localurl: String) {
                        binding?.inputEditText?.let { it1 ->
                            it1.replaceSelectedText(msg)
                        }
                    }
                })
                // The action listener receives the dialog's voice-input tracking calls.
                voiceInputTracker = actionListener
                showWithPermission()
            }
        }
    }

}
