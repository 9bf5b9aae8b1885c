/*
 * Drives the phone-number entry page of the login flow. It wires the phone field, the get-code
 * button, a clear icon, a back icon, an agreement checkbox and an optional second login icon, and
 * reports taps as click_button events. The entered number leaves only through phoneCallback, so a
 * host must set it before the button is tapped or before the auto_test branch in initViews runs.
 * The get-code path and the second login path both pass through checkAgreement, which reads and
 * may set viewModel.loginInProgress, the same flag the checkbox toggles and onResume redraws.
 */
package com.bytedance.edu.tutor.login.loginview

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.login.util.ClickTracker
import com.bytedance.edu.tutor.login.viewmodel.LoginViewModel
import com.bytedance.edu.tutor.login.widget.MyTabBottomDialog
import com.bytedance.edu.tutor.login.widget.PhoneEditText
import com.bytedance.edu.tutor.login.widget.ProtocolView
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.edu.tutor.tools.NavigationBarUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.keyboard.KeyboardUtils
import com.edu.tutor.guix.keyboard.SoftKeyboardWatcher
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.UiUtils
import com.edu.tutor.middleware.share.manager.TutorShareManager
import com.ixlaren.photo.util.postMain
import kotlin.random.Random
import org.json.JSONObject

class PhoneNumberInputV2Fragment : BaseFragment() {

    companion object

    /**
     * Receives the text of et_phone, or an empty string when that text is null. It is invoked only
     * after the agreement check passes, or straight from initViews on the auto_test channel.
     */
    @JvmField
    var phoneCallback: ((String) -> Unit)? = null
    private var completeCallback: (() -> Unit)? = null
    /**
     * Held so that onDestroy and a repeated setupKeyboardListener can remove its layout listener.
     * It stays null when no context was available.
     */
    private var softKeyboardWatcher: SoftKeyboardWatcher? = null
    /**
     * Read once in onCreate from the is_auto_show_keyboard argument. It defaults to false when the
     * arguments or the key are missing.
     */
    private var isAutoShowKeyboard = false

    /**
     * Scoped to the hosting activity, so this state outlives the fragment's own view and is shared
     * with other fragments of the same activity.
     */
    val viewModel: LoginViewModel by activityViewModels()

    // Set back to true on resume so that the first input of the phone number is reported once
    @JvmField
    var reportInputPending = true

    /**
     * Bundle.getInt returns 0 for an absent key, so a missing is_over_login argument is tracked as
     * 0.
     */
    override fun createPageInfo(): TrackParams {
        val createTrackParams = super.createPageInfo()
        val arguments = arguments
        if (arguments != null) {
            createTrackParams.addExtraPairs("is_over_login" to arguments.getInt("is_over_login"))
        }
        return createTrackParams
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        isAutoShowKeyboard = arguments?.getBoolean("is_auto_show_keyboard", false) ?: false
        TutorLogger.info("isAutoShowKeyboard = $isAutoShowKeyboard")
    }

    override fun initViews() {
        super.initViews()
        setupKeyboardListener()
        // Visibility of a2k follows viewModel.agreementAccepted, not the checkbox state held in
        // loginInProgress.
        if (viewModel.agreementAccepted) {
            requireView().findViewById<TextView>(R.id.a2k).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.a2k).visibility = View.GONE
        }
        val tutorButton = requireView().findViewById<TutorButton>(R.id.btn)
        // The tap is reported with the button's enabled state before the agreement check, so a tap
        // later cancelled in the dialog is still tracked.
        tutorButton.setClickListener {
            reportButtonClick("get_code", requireView().findViewById<TutorButton>(R.id.btn).isEnabled)
            checkAgreement { agreed ->
                if (agreed) {
                    // The field is read when the callback runs, so any edit made while the dialog
                    // was open is what gets sent.
                    phoneCallback?.invoke(requireView().findViewById<PhoneEditText>(R.id.et_phone).text?.toString() ?: "")
                }
            }
        }
        val imageView = requireView().findViewById<ImageView>(R.id.m1)
        imageView.setClickListener {
            requireView().findViewById<PhoneEditText>(R.id.et_phone).setText("")
        }
        // Returning false leaves editor actions to default handling, so this listener never starts
        // the get-code path.
        requireView().findViewById<PhoneEditText>(R.id.et_phone).setOnEditorActionListener { _, _, _ -> false }
        requireView().findViewById<PhoneEditText>(R.id.et_phone).setOnPhoneEditTextChangeListener(object : PhoneEditText.OnPhoneEditTextChangeListener {
            override fun onTextChanged(s: String, isValid: Boolean) {
                // The clear icon shows only while there is text, and the button is enabled only
                // when PhoneEditText reports the text as valid.
                view?.findViewById<ImageView>(R.id.m1)?.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
                requireView().findViewById<TutorButton>(R.id.btn).isEnabled = isValid
                val phoneEditText = requireView().findViewById<PhoneEditText>(R.id.et_phone)
                if (s.isEmpty()) {
                    // The empty state gets its own appearance, then an explicit color and a 20dp
                    // size. setTextAppearance comes first because it can reset color and size
                    // applied before it.
                    phoneEditText.setTextAppearance(2131951868)
                    phoneEditText.setTextColor(ColorResolver.resolveColor(2131099866))
                    phoneEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
                } else {
                    phoneEditText.setTextAppearance(2131951892)
                }
                // Only the first change after each resume is reported as input_tel, carrying the
                // button's enabled state at that moment.
                if (reportInputPending) {
                    reportButtonClick("input_tel", requireView().findViewById<TutorButton>(R.id.btn).isEnabled)
                    reportInputPending = false
                }
            }
        })
        val appCompatImageView = requireView().findViewById<AppCompatImageView>(R.id.e8)
        appCompatImageView.setClickListener {
            // Back goes through the activity's onBackPressed, so the activity decides what leaving
            // this page means.
            val context = context
            if (context != null) {
                ActivityFinder.findActivity(context)?.onBackPressed()
            }
        }
        // On the auto_test channel the button is enabled and a number is submitted at once,
        // skipping the agreement dialog. The number is a fixed base plus a random offset from 0 to
        // 19, giving 20 possible values.
        if (com.bytedance.news.common.service.manager.d.a(AppInfoService::class.java).getChannel() == "auto_test") {
            requireView().findViewById<TutorButton>(R.id.btn).isEnabled = true
            val phone = ((0 until 20).random(Random.Default) + 12342969694L).toString()
            phoneCallback?.invoke(phone)
        }
        // The second login icon and its label are shown only when
        // TutorShareManager.checkDouYinAppState() returns true. Otherwise they go through
        // makeInvisible rather than hide.
        if (TutorShareManager.checkDouYinAppState()) {
            val imageView2 = requireView().findViewById<ImageView>(R.id.s2)
            imageView2.setClickListener {
                val activity = activity
                if (activity != null) {
                    reportButtonClick("douyin_login", true)
                    // Passing true lets buildAgreementText word the dialog for this login path.
                    // viewModel.douyinLogin runs only after agreement.
                    checkAgreement(true) { agreed ->
                        if (agreed) {
                            viewModel.douyinLogin(activity, getPageName())
                        }
                    }
                }
            }
            requireView().findViewById<ImageView>(R.id.s2).show()
            requireView().findViewById<TextView>(R.id.ae_).show()
            // The extra label o6 is shown only when the stored last login method equals 2, and
            // hidden for any other value.
            if (AppLaunchPrefs.getLastLoginMethod() == 2) {
                requireView().findViewById<TextView>(R.id.o6).show()
            } else {
                requireView().findViewById<TextView>(R.id.o6).hide()
            }
        } else {
            requireView().findViewById<ImageView>(R.id.s2).makeInvisible()
            requireView().findViewById<TextView>(R.id.ae_).makeInvisible()
        }
        requireView().findViewById<ImageView>(R.id.n8).setMargins(UiUtils.dpToPx(32))
        val imageView3 = requireView().findViewById<ImageView>(R.id.n8)
        imageView3.setClickListener {
            // The checkbox flips viewModel.loginInProgress, which checkAgreement treats as the
            // agreement being ticked. The icon and the tick or untick event follow the new value.
            viewModel.loginInProgress = !viewModel.loginInProgress
            if (viewModel.loginInProgress) {
                requireView().findViewById<ImageView>(R.id.n8).setImageResource(R.drawable.cb)
                reportButtonClick("tick_server_agreement", true)
            } else {
                requireView().findViewById<ImageView>(R.id.n8).setImageResource(R.drawable.cb2)
                reportButtonClick("notick_server_agreement", true)
            }
        }
        val textView = requireView().findViewById<TextView>(R.id.a2b)
        val context = context
        // Without a context the label text is set to null and the label stays empty.
        textView.text = if (context != null) viewModel.buildAgreementText(context) else null
        // LinkMovementMethod makes clickable spans in the agreement text respond to taps, and
        // highlightColor is drawn behind a pressed link.
        requireView().findViewById<TextView>(R.id.a2b).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.a2b).highlightColor = ColorResolver.resolveColor(R.color.r)
        TutorLogger.info("initView, isAutoShowKeyboard = $isAutoShowKeyboard")
        if (isAutoShowKeyboard) {
            // Posted so that the keyboard is requested after initViews returns rather than during
            // view setup.
            postMain {
                requireView().findViewById<PhoneEditText>(R.id.et_phone).showKeyboard()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resets the one-time input report and redraws the checkbox from the view model. The flag
        // can change through checkAgreement or another fragment sharing the view model while this
        // page is paused.
        reportInputPending = true
        if (viewModel.loginInProgress) {
            requireView().findViewById<ImageView>(R.id.n8).setImageResource(R.drawable.cb)
        } else {
            requireView().findViewById<ImageView>(R.id.n8).setImageResource(R.drawable.cb2)
        }
    }

    fun setPhoneCallback(callBack: (String) -> Unit) {
        phoneCallback = callBack
    }

    fun setCompleteCallback(callBack: () -> Unit) {
        completeCallback = callBack
    }

    override fun onDestroy() {
        // Focus is cleared while the view may still exist. The watcher's listener is then removed
        // so keyboard changes stop calling into this fragment.
        view?.findViewById<PhoneEditText>(R.id.et_phone)?.clearFocus()
        softKeyboardWatcher?.removeLayoutListener()
        softKeyboardWatcher = null
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.a2
    }

    override fun getPageName(): String {
        return "code_login_input_tel"
    }

    // Scrolls the page up so the input area stays above the soft keyboard
    private fun setupKeyboardListener() {
        // Drops any earlier watcher's listener so a second call does not leave two active
        // listeners.
        softKeyboardWatcher?.removeLayoutListener()
        val context = context
        softKeyboardWatcher = if (context != null) {
            SoftKeyboardWatcher.create(context, object : SoftKeyboardWatcher.SoftKeyboardChangeListener {
                override fun keyBoardShow(height: Int) {
                    val activity = activity
                    // The scroll is the keyboard height minus the gap below the content and minus
                    // the navigation bar. Example: height 800, n7 bottom 1800, content bottom 1500
                    // and a 100 px bar give a gap of 300 and a scroll of 400.
                    val num: Int? = if (activity != null) {
                        val constraintLayout = view?.findViewById<ConstraintLayout>(R.id.n7)
                        val gap = if (constraintLayout != null) {
                            constraintLayout.bottom - (view?.findViewById<LinearLayout>(R.id.cnt_keyboard_content)?.bottom ?: 0)
                        } else {
                            0
                        }
                        height - gap - NavigationBarUtils.getNavigationBarHeight(activity)
                    } else {
                        null
                    }
                    // A zero or negative result means the content already clears the keyboard, so
                    // nothing scrolls. A detached activity gives null and also no scroll.
                    if (num != null && num > 0) {
                        view?.findViewById<ConstraintLayout>(R.id.n7)?.scrollTo(0, num)
                    }
                }

                override fun keyBoardHide(height: Int) {
                    // Hiding the keyboard always restores the unscrolled position, whatever the
                    // earlier amount was.
                    view?.findViewById<ConstraintLayout>(R.id.n7)?.scrollTo(0, 0)
                }
            })
        } else {
            null
        }
    }

    /**
     * is_clickable is sent as 1 or 0, and is_phone_num_obtained is always the string "0" from this
     * method.
     */
    fun reportButtonClick(str: String, z: Boolean) {
        val jSONObject = JSONObject().apply {
            put("is_clickable", if (z) 1 else 0)
            put("button_type", str)
            put("is_phone_num_obtained", "0")
        }
        TutorEventTracker.trackEvent("click_button", jSONObject, context = context)
    }

    // Runs the callback right away when the agreement is ticked, otherwise asks the user in a dialog first
    fun checkAgreement(isDouyinLogin: Boolean = false, callback: (Boolean) -> Unit) {
        // When ticked, the callback runs synchronously with true, and no dialog is shown and no
        // event is sent.
        if (viewModel.loginInProgress) {
            callback(true)
        } else {
            val context = context
            // With no context, neither the dialog nor the callback runs, so the caller's action
            // does nothing.
            if (context != null) {
                val myTabBottomDialog = MyTabBottomDialog(context)
                myTabBottomDialog.hideAdditionalView()
                myTabBottomDialog.hideBottomView()
                myTabBottomDialog.hideDivider()
                myTabBottomDialog.setContentMarginTop(UiUtils.dpToPx(57))
                val protocolView = ProtocolView(context)
                // A null agreement text falls back to an empty SpannableString, so
                // bindProtocolText always receives a value.
                val spannableString = viewModel.buildAgreementText(context, R.string.hy, ColorResolver.resolveColor(R.color.o), isDouyinLogin)
                    ?: SpannableString("")
                protocolView.bindProtocolText(spannableString)
                protocolView.setPadding(UiUtils.dpToPx(12), UiUtils.dpToPx(0), UiUtils.dpToPx(12), UiUtils.dpToPx(12))
                // Only link index 0 opens a page, using viewModel.agreementUrl. Other indices are
                // ignored.
                protocolView.setClickCallback { index: Int ->
                    if (index == 0) {
                        com.bytedance.router.i.a(context, viewModel.agreementUrl).a()
                    }
                }
                // Cancel closes the dialog and passes false, so callers skip their login step.
                protocolView.setCancelCallback {
                    myTabBottomDialog.cancel()
                    callback(false)
                }
                protocolView.setOkCallback {
                    // The event records the tick state before it is set below, so it reads 0
                    // whenever this dialog was needed.
                    val okObject = JSONObject().apply {
                        put("item_type", "agreement_tick_poup")
                        put("is_tick_server_agreement", if (viewModel.loginInProgress) 1 else 0)
                    }
                    ClickTracker.trackClickButton("agree_all", okObject, context)
                    // Accepting in the dialog also ticks the checkbox, so later taps pass
                    // checkAgreement without a dialog.
                    if (!viewModel.loginInProgress) {
                        viewModel.loginInProgress = true
                        view?.findViewById<ImageView>(R.id.n8)?.setImageResource(R.drawable.cb)
                    }
                    myTabBottomDialog.dismiss()
                    callback(true)
                }
                myTabBottomDialog.setContentView(protocolView)
                val activity = activity
                if (activity != null) {
                    // An open keyboard is hidden before the dialog appears.
                    if (KeyboardUtils.isKeyboardVisible(activity)) {
                        KeyboardUtils.hideFocusedSoftInput(activity)
                    }
                }
                // Tracks a cancel event with the current tick state when the dialog reports
                // cancellation.
                myTabBottomDialog.setOnCancelListener {
                    val cancelObject = JSONObject().apply {
                        put("item_type", "agreement_tick_poup")
                        put("is_tick_server_agreement", if (viewModel.loginInProgress) 1 else 0)
                    }
                    ClickTracker.trackClickButton("cancel", cancelObject, context)
                }
                myTabBottomDialog.show()
                // Sent after show(). is_tick_server_agreement is 0 here, since this branch runs
                // only while loginInProgress is false.
                val jSONObject = JSONObject().apply {
                    put("is_tick_server_agreement", if (viewModel.loginInProgress) 1 else 0)
                }
                ClickTracker.trackItemShow("agreement_tick_poup", jSONObject, context)
            }
        }
    }
}
