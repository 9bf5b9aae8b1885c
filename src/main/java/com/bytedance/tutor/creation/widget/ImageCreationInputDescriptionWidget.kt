/*
 * A RelativeLayout holding the editable description for an image creation, with controls for voice
 * input, a random inspiration pick, an inspiration bottom sheet and clearing. Text reaches the
 * single editor in three ways: typing, voice recognition (appended), or inspiration tokens chosen
 * through setInspirationTokens and setAvatarRoleType. A text watcher cuts the text to maxLength,
 * toggles the clear button and reports emptiness through emptyStateCallback. Login state, read
 * from the lazily resolved AccountService, decides which controls are visible and whether touching
 * the editor opens login. While isLocked is true, each action shows the notice dialog instead of
 * changing the text. Token picks read the configs stored by setInspirationTokens, and before that
 * they yield an empty string.
 */
package com.bytedance.tutor.creation.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.im.text.VoiceTextListener
import com.bytedance.edu.tutor.im.voice.VoiceInputDialog
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.disable
import com.bytedance.edu.tutor.tools.enable
import com.bytedance.edu.tutor.utils.findFragmentActivity
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.click as onClick
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.view.SafetyEditText
import com.bytedance.rpc.model.kotlin.InspirationTokenType
import com.bytedance.tutor.creation.R
import com.bytedance.tutor.creation.fragment.InspirationBottomDialogFragment
import com.bytedance.tutor.creation.model.AvatarRoleType
import com.bytedance.tutor.creation.model.CreationModelState
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import com.edu.tutor.guix.theme.ColorTheme
import com.edu.tutor.guix.toast.ToastManager as ToastHelper
import hippo.api.turing.aigc.kotlin.InspirationTokenConfig
import hippo.api.turing.aigc.kotlin.InspirationTokenSubConfig

class ImageCreationInputDescriptionWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Called on every text change, with true when the trimmed text is empty and false otherwise.
     */
    var emptyStateCallback: ((Boolean) -> Unit)? = null
    /**
     * When true, the voice, clear, random and inspiration buttons and taps on the editor open the
     * notice dialog instead of acting.
     */
    var isLocked = false
    /**
     * Receives event keys such as "voice_input", "clear", "random_prompt", "prompt_hint",
     * "voice_send", the focus keys and the avatar role key.
     */
    var trackerCallback: ((String) -> Unit)? = null
    /**
     * Character cap enforced by the text watcher; longer text is cut to its first 150 characters.
     */
    val maxLength = 150
    /**
     * Receives popup name, action name, and true for a user action or false for a popup being
     * displayed.
     */
    var voiceTrackerCallback: ((String, String, Boolean) -> Unit)? = null

    /**
     * Resolved on first access and cached, so accountService returns that same value on every
     * read.
     */
    private val accountServiceLazy by lazy {
        com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class)
    }

    val accountService: AccountService?
        get() = accountServiceLazy

    init {
        // Inflates with attachToRoot true, so every findViewById in this class searches the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.image_creation_intput_description_widget, this, true)

        findViewById<TextView>(R.id.input_description_hint).text = UiUtil.getString2(context, R.string.creation_input_img_description_hint)

        findViewById<ImageView>(R.id.image_creation_voice_input_btn).onClick {
            if (isLocked) {
                showNoticeDialog()
            } else {
                trackerCallback?.invoke("voice_input")
                // Each click builds a new dialog wired to voiceInputListener, so recognized text
                // is appended to the editor, and each dialog event is forwarded to
                // voiceTrackerCallback.
                VoiceInputDialog(context).apply {
                    setTextListener(voiceInputListener)
                    showDialog()
                    setTrackListener(object : VoiceInputDialog.TrackListener {
                        override fun onSpeakPause() {
                            voiceTrackerCallback?.invoke("input_voice_popup", "speak_pause", true)
                        }

                        override fun onSpeakContinue() {
                            voiceTrackerCallback?.invoke("input_voice_popup", "speak_continue", true)
                        }

                        override fun onSpeakCancel() {
                            voiceTrackerCallback?.invoke("input_voice_popup", "speak_cancel", true)
                        }

                        override fun onSpeakSend() {
                            voiceTrackerCallback?.invoke("input_voice_popup", "speak_send", true)
                        }

                        override fun onPopupShow() {
                            // Popup displays pass an empty action and false, unlike the user
                            // actions around them, which pass true.
                            voiceTrackerCallback?.invoke("input_voice_popup", "", false)
                        }

                        override fun onMicPermissionPopupShow() {
                            voiceTrackerCallback?.invoke("mic_nopower_popup", "", false)
                        }

                        override fun onMicPermissionToSettings() {
                            voiceTrackerCallback?.invoke("mic_nopower_popup", "to_set", true)
                        }

                        override fun onMicPermissionNotNow() {
                            voiceTrackerCallback?.invoke("mic_nopower_popup", "not_now", true)
                        }

                        override fun onSpeakToastShow() {
                            voiceTrackerCallback?.invoke("speak_toast", "", false)
                        }
                    })
                }
            }
        }

        // Listeners are attached first; the clear button starts hidden in both branches below and
        // only the text watcher shows it later.
        setupListeners()
        //隐藏功能区
        if (accountService?.isLogin() == true){
            findViewById<TextView>(R.id.image_creation_inspiration_btn).show()
            findViewById<ImageView>(R.id.image_creation_voice_input_btn).show()
            findViewById<TextView>(R.id.image_creation_inspiration_random_btn).show()
            findViewById<TextView>(R.id.image_creation_clear_description).hide()
        } else {
            findViewById<TextView>(R.id.image_creation_inspiration_btn).hide()
            findViewById<ImageView>(R.id.image_creation_voice_input_btn).hide()
            findViewById<TextView>(R.id.image_creation_inspiration_random_btn).hide()
            findViewById<TextView>(R.id.image_creation_clear_description).hide()
        }
    }

    /**
     * Defaults to GIRL until setAvatarRoleType is called; selects which avatar config supplies
     * tokens.
     */
    private var avatarRoleType = AvatarRoleType.GIRL
    /**
     * Reports the role key, then, unless isRetry, replaces the editor text with a random token for
     * the new role; a retry keeps the current text.
     */
    fun setAvatarRoleType(type: AvatarRoleType, isRetry: Boolean) {
        avatarRoleType = type
        trackerCallback?.invoke(getAvatarRoleKey(type))

        if (!isRetry) {
            applyDescriptionToken()
        }
    }

    /**
     * Types not listed, such as UNKNOWN, are reported as "girl".
     */
    private fun getAvatarRoleKey(type: AvatarRoleType) = when (type) {
        AvatarRoleType.GIRL -> "girl"
        AvatarRoleType.BOY -> "boy"
        AvatarRoleType.DOG -> "dog"
        AvatarRoleType.CAT -> "cat"
        else -> "girl"
    }

    private var inspirationConfigs: List<InspirationTokenConfig>? = null
    private var useGenericData = false

    /**
     * @param configs 灵感词库
     * @param useGenericData 如果配置为 true，则无论角色类型，我们都使用通用模板配置，如果配置 false，则会使用当前角色模板
     * @param inspirationPrompt 外部灵感词，当登录时，这个灵感词会用来填充页面
     */
    fun setInspirationTokens(configs: List<InspirationTokenConfig>?, useGenericData: Boolean, inspirationPrompt: String) {
        // Stored for later picks by the random button, the inspiration sheet and
        // setAvatarRoleType.
        this.inspirationConfigs = configs
        this.useGenericData = useGenericData
        // Logged in, only a non-empty prompt is applied and an empty one leaves the editor
        // unchanged. Logged out, a random token is picked with the first sub-config dropped, so
        // [A, B, C] picks from [B, C].
        if (accountService?.isLogin() == true) {
            when {
                inspirationPrompt.isNotEmpty() -> {
                    applyDescriptionToken(inspirationPrompt)
                }
            }
        } else {
            setDescriptionText(pickDescribeToken(getInspirationData()?.drop(1)), false)
        }
    }

    private fun applyDescriptionToken(token: String? = null) {
        when {
            // A non-empty token replaces the text; null or empty falls through to a random pick,
            // and with no data that pick is "", which clears the editor.
            token?.isNotEmpty() == true -> setDescriptionText(token, false)
            else -> setDescriptionText(pickDescribeToken(getInspirationData()), false)
        }
    }

    /**
     * Last token returned by the multi-item branch of pickDescribeToken, compared on the next pick
     * to avoid a repeat.
     */
    private var lastDescribeToken: String? = null

    // Picks a random token, retrying while it repeats the previous pick
    private fun pickDescribeToken(configs: List<InspirationTokenSubConfig>?): String? {
        // A null or empty list gives "", and a single item is returned without updating
        // lastDescribeToken. Example: with [A, B] and last pick A, drawing A recurses, while
        // drawing B stores and returns B.
        return when {
            configs == null -> ""
            configs.isEmpty() -> ""
            configs.size == 1 -> configs.firstOrNull()?.describeToken
            else -> {
                // The last element of a shuffled copy is a random pick, and the input list keeps
                // its order.
                val token = configs.shuffled().last().describeToken
                if (lastDescribeToken == token) {
                    pickDescribeToken(configs)
                } else {
                    lastDescribeToken = token
                    token
                }
            }
        }
    }

    /**
     * With append the text is added to the end, otherwise replaced; either way the text watcher
     * runs and enforces maxLength.
     */
    fun setDescriptionText(text: String?, append: Boolean) {
        if (append) {
            findViewById<SafetyEditText>(R.id.image_creation_description_editor).append(text)
        } else {
            findViewById<SafetyEditText>(R.id.image_creation_description_editor).setText(text)
        }
    }

    /**
     * Holds the sheet shown last so its try callback can dismiss it; replaced on every inspiration
     * button click.
     */
    var inspirationDialogFragment: InspirationBottomDialogFragment? = null
    private fun setupListeners() {
        findViewById<SafetyEditText>(R.id.image_creation_description_editor).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Example: pasting up to 160 characters shows the too-long toast and resets the
                // text to the first 150; that setText reenters this method with 150 characters,
                // which passes, and the cursor goes to the end.
                val length = text?.length ?: 0
                if (length > maxLength) {
                    ToastHelper.show(UiUtil.getString2(context, R.string.creation_input_description_too_long))
                    findViewById<SafetyEditText>(R.id.image_creation_description_editor).setText(
                        text?.toString()?.subSequence(
                            0,
                            maxLength
                        )
                    )
                    findViewById<SafetyEditText>(R.id.image_creation_description_editor).setSelection(maxLength)
                }

                //清空内容按钮
                findViewById<TextView>(R.id.image_creation_clear_description).apply {
                    // The clear button shows only for non-empty text while logged in; whitespace
                    // counts as text here, unlike the trimmed empty check below.
                    if ((text?.length ?: 0) > 0) {
                        if (accountService?.isLogin() == true) {
                            this.show()
                        } else {
                            this.hide()
                        }
                    } else {
                        this.hide()
                    }
                }

                //监听是否为empty
                if (text?.trim()?.isEmpty() == true) {
                    emptyStateCallback?.invoke(true)
                } else {
                    emptyStateCallback?.invoke(false)
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
        findViewById<SafetyEditText>(R.id.image_creation_description_editor).run {
            setOnFocusChangeListener { _, focused ->
                if (focused) {
                    // Gaining focus reports "text_input" or "re_input" depending on
                    // CreationModelState.isFirstInput(); losing focus hides the keyboard.
                    trackerCallback?.invoke(if (CreationModelState.isFirstInput()) "text_input" else "re_input")
                } else {
                    hideKeyboard()
                }
            }
            setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(
                    v: TextView?,
                    actionId: Int,
                    event: KeyEvent?
                ): Boolean {
                    // Only IME_ACTION_UNSPECIFIED is consumed and closes the keyboard; other
                    // actions return false and keep the default handling.
                    return if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                        hideKeyboard()
                        true
                    } else {
                        false
                    }
                }
            })
            setOnTouchListener { v, event ->
                var result = false
                // For a logged-out user, the finger-up opens login and returns true, so the
                // editor's own touch handling does not get that event, and performClick is called
                // because the touch is consumed. A null accountService never redirects.
                if (event.action == MotionEvent.ACTION_UP) {
                    if (accountService?.isLogin() == false) {
                        accountService?.gotoLogin()
                        v.performClick()
                        result = true
                    }
                }
                result
            }
        }

        findViewById<TextView>(R.id.image_creation_clear_description).run {
            onClick {
                if (isLocked) {
                    showNoticeDialog()
                } else {
                    // Clearing with setText("") runs the text watcher, which hides this button and
                    // reports empty.
                    trackerCallback?.invoke("clear")
                    //清空内容按钮监听
                    this@ImageCreationInputDescriptionWidget.findViewById<SafetyEditText>(R.id.image_creation_description_editor).setText("")
                }
            }
        }
        findViewById<TextView>(R.id.image_creation_inspiration_random_btn).run {
            onClick {
                if (isLocked) {
                    showNoticeDialog()
                } else {
                    trackerCallback?.invoke("random_prompt")
                    // Picks a random token from the current data, avoiding an immediate repeat
                    // when there are two or more.
                    applyDescriptionToken()
                }
            }
        }
        // Acts only while locked; unlocked taps go on to normal editing.
        findViewById<SafetyEditText>(R.id.image_creation_description_editor).run {
            onClick {
                if (isLocked) {
                    showNoticeDialog()
                }
            }
        }
        findViewById<TextView>(R.id.image_creation_inspiration_btn).apply {
            onClick {
                if (isLocked) {
                    showNoticeDialog()
                } else {
                    trackerCallback?.invoke("prompt_hint")
                    // A new sheet is made per click with the current data; choosing an entry
                    // replaces the editor text and dismisses it. It is shown only if the context
                    // resolves to a FragmentActivity.
                    inspirationDialogFragment = InspirationBottomDialogFragment().apply {
                        updateData(getInspirationData())
                        tryCallback = { text ->
                            setDescriptionText(text, false)
                            inspirationDialogFragment?.dismiss()
                        }
                        this@ImageCreationInputDescriptionWidget.context.findFragmentActivity()?.supportFragmentManager?.let {
                            this.show(it, "inspiration_bottom_dialog_fragment")
                        }
                    }
                }
            }
        }
    }

    /**
     * Property initializers run in declaration order, so this is assigned after the init block;
     * the voice button reads it only on click, when it is already set.
     */
    private val voiceInputListener = object : VoiceTextListener {
        override fun onVoiceText(text: String, localurl: String) {
            // Empty results are ignored without tracking; otherwise the text is appended and the
            // cursor moved to the end, and the watcher still caps it at maxLength.
            if (text.isEmpty()) {
                return
            }
            trackerCallback?.invoke("voice_send")
            findViewById<SafetyEditText>(R.id.image_creation_description_editor).run {
                setText(this.text.toString() + text)
                setSelection(length())
            }
        }
    }

    private fun getInspirationAvatarData(): List<InspirationTokenSubConfig>? {
        // Returns the sub-configs of the first config whose type matches the current role, or null
        // when configs are unset or none match.
        return when (avatarRoleType) {
            AvatarRoleType.GIRL -> {
                inspirationConfigs?.filter { it.inspirationTokenType == InspirationTokenType.AvatorGirl }
                    ?.getOrNull(0)?.subConfig
            }
            AvatarRoleType.BOY -> {
                inspirationConfigs?.filter { it.inspirationTokenType == InspirationTokenType.AvatorBoy }
                    ?.getOrNull(0)?.subConfig
            }
            AvatarRoleType.CAT -> {
                inspirationConfigs?.filter { it.inspirationTokenType == InspirationTokenType.AvatorMeo }
                    ?.getOrNull(0)?.subConfig
            }
            AvatarRoleType.DOG -> {
                inspirationConfigs?.filter { it.inspirationTokenType == InspirationTokenType.AvatorWang }
                    ?.getOrNull(0)?.subConfig
            }
            AvatarRoleType.UNKNOWN -> {
                inspirationConfigs?.filter { it.inspirationTokenType == InspirationTokenType.Unknown }
                    ?.getOrNull(0)?.subConfig
            }
        }

    }

    private fun getInspirationGenericData(): List<InspirationTokenSubConfig>? {
        // Sub-configs of the first config of type Generic, or null when there is none.
        return inspirationConfigs?.firstOrNull { it.inspirationTokenType == InspirationTokenType.Generic }?.subConfig
    }

    fun getInspirationData(): List<InspirationTokenSubConfig>? {
        // useGenericData, set by setInspirationTokens, picks the generic data over the per-role
        // data whatever avatarRoleType is.
        return if (useGenericData) {
            getInspirationGenericData()
        } else {
            getInspirationAvatarData()
        }
    }

    /**
     * Enabled editors use the primary text color and disabled ones the secondary color.
     */
    fun setEditingEnabled(enable: Boolean) {
        if (enable) {
            findViewById<SafetyEditText>(R.id.image_creation_description_editor).enable()
            findViewById<SafetyEditText>(R.id.image_creation_description_editor).setTextColor(ColorTheme.primaryTextColor())
        } else {
            findViewById<SafetyEditText>(R.id.image_creation_description_editor).disable()
            findViewById<SafetyEditText>(R.id.image_creation_description_editor).setTextColor(ColorTheme.secondaryTextColor())
        }
    }

    val descriptionEditText: EditText get() {
        return findViewById<SafetyEditText>(R.id.image_creation_description_editor)
    }

    val descriptionInfo: String get() {
        // Falls back to the editor's hint when it has no text, so callers get a description even
        // if the user typed nothing.
        return if (findViewById<SafetyEditText>(R.id.image_creation_description_editor).text.isNullOrEmpty()) {
            findViewById<SafetyEditText>(R.id.image_creation_description_editor).hint.toString()
        } else {
            findViewById<SafetyEditText>(R.id.image_creation_description_editor).text.toString()
        }
    }

    fun showNoticeDialog() {
        BaseBottomDialog(
            context
        ).apply {
            setContentView(R.layout.creation_layout_image_creation_notice_regen)
            // Touching outside does not close it; the OK button dismisses it.
            setCanceledOnTouchOutside(false)
            findViewById<TutorButton>(R.id.image_creation_ok_btn)?.onClick {
                dismiss()
            }
        }.show()
    }

    /**
     * Uses the root view's window token; if the service is not an InputMethodManager, nothing
     * happens.
     */
    fun hideKeyboard() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
            rootView.windowToken,
            0
        )
    }
}
