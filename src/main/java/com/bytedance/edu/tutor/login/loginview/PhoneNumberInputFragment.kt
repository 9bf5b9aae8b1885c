/*
 * Shows the login step where the user enters a phone number and passes it to a host callback. The
 * PhoneEditText widget decides whether the number is valid, and its verdict turns the submit
 * button on or off. The host must call setOnSubmitCallback before initViews runs, because
 * auto_test builds submit during initViews. A keyboard watcher scrolls the phone container so the
 * input stays above the keyboard, and onDestroy releases it. Button presses are tracked, and only
 * the first text change after each resume is reported as input_tel.
 */
package com.bytedance.edu.tutor.login.loginview

import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.login.viewmodel.LoginViewModel
import com.bytedance.edu.tutor.login.widget.PhoneEditText
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.edu.tutor.tools.NavigationBarUtils
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.news.common.service.manager.ServiceManager2
import com.edu.tutor.guix.keyboard.SoftKeyboardWatcher
import com.edu.tutor.guix.style.ColorResolver
import kotlinx.android.synthetic.main.fragment_login_input_phone_number.*
import org.json.JSONObject

class PhoneNumberInputFragment : BaseFragment() {

    private var onSubmitCallback: ((String) -> Unit)? = null
    private var onFinishCallback: (() -> Unit)? = null
    private val viewModel: LoginViewModel by activityViewModels()

    private var keyboardHelper: SoftKeyboardWatcher? = null

    /**
     * onResume sets this to true and the first text change sets it back to false, so input_tel is
     * sent at most once per resume.
     */
    private var shouldTrackInput = true
    override fun getPageName(): String = "code_login_input_tel"

    override fun createPageInfo(): TrackParams {
        return super.createPageInfo().apply {
            arguments?.let {
                // Bundle.getInt returns 0 when the key is absent, so a missing flag is tracked as
                // 0.
                addExtraPairs("is_over_login" to it.getInt("is_over_login"))
            }
        }
    }

    override fun initViews() {
        super.initViews()
        setupKeyboardListener()

        // This is checked only when the view is set up, so a later change to agreementAccepted
        // does not update the tip.
        if (viewModel.agreementAccepted) {
            policy_tip.visibility = View.VISIBLE
        } else {
            policy_tip.visibility = View.GONE
        }
        btn.setClickListener {
            trackClick("get_code", btn.isEnabled)
            // A null text becomes an empty string, so the callback always receives a String.
            onSubmitCallback?.invoke(edit.text?.toString() ?: "")
        }
        clearPhone.setClickListener {
            edit.setText("")
        }
        edit.setOnEditorActionListener(::onEditorAction)
        edit.setOnPhoneEditTextChangeListener(object : PhoneEditText.TextChangeListener {
            override fun onTextChanged(text: String, enabled: Boolean) {
                clearPhone?.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
                // The enabled state comes from PhoneEditText and is not computed here.
                btn.isEnabled = enabled
                if (text.isEmpty()) {
                    // An empty field gets the normal style, the primary icon color and 20sp size,
                    // while a non-empty field only switches to the medium style.
                    edit.setTextAppearance(R.style.TextType_AppNormal16)
                    edit.setTextColor(ColorResolver.resolveColor(R.color.app_icon_primary))
                    edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                } else {
                    edit.setTextAppearance(R.style.TextType_AppMedium16)
                }
                if (shouldTrackInput) {
                    trackClick("input_tel", btn.isEnabled)
                    shouldTrackInput = false
                }
            }
        })
        edit.initialize()
        backBtn.setClickListener {
            context?.let {
                ActivityFinder.findActivity(it)?.onBackPressed()
            }
        }
        // Automated test builds submit a generated number right away.
        if (ServiceManager2.getService(AppInfoService::class.java).getChannel() == "auto_test") {
            btn.isEnabled = true
            // (0 until 20).random() yields 0 to 19, so the submitted number falls between
            // 12342969694 and 12342969713.
            onSubmitCallback?.invoke(((0 until 20).random() + 12342969694L).toString())
        }
    }

    override fun onResume() {
        super.onResume()
        shouldTrackInput = true
    }

    fun setOnSubmitCallback(callBack: (String) -> Unit) {
        onSubmitCallback = callBack
    }

    fun setOnFinishCallback(callBack: () -> Unit) {
        onFinishCallback = callBack
    }

    override fun onDestroy() {
        edit?.clearFocus()
        keyboardHelper?.removeLayoutListener()
        keyboardHelper = null
        super.onDestroy()
    }

    private fun setupKeyboardListener() {
        // Removing any earlier watcher first keeps layout listeners from piling up if setup runs
        // again.
        keyboardHelper?.removeLayoutListener()
        keyboardHelper = context?.let {
            SoftKeyboardWatcher.create(it, object : SoftKeyboardWatcher.SoftKeyboardChangeListener {
                override fun keyBoardShow(height: Int) {
                    var keyboardHeight: Int? = null

                    activity?.let { activity ->
                        val contentOffset = phone?.let { layout -> layout.bottom - (nextStep?.bottom ?: 0) } ?: 0
                        val keyboardAvailableHeight =
                            height - contentOffset - NavigationBarUtils.getNavigationBarHeight(activity)
                        keyboardHeight = keyboardAvailableHeight
                    }
                    // Scrolling happens only for a positive amount, so a keyboard shorter than the
                    // offset leaves the layout where it is.
                    if (keyboardHeight != null && keyboardHeight!! > 0){
                        phone?.scrollTo(0, keyboardHeight!!)
                    }

                }

                override fun keyBoardHide(height: Int) {
                    // Hiding the keyboard restores the container's original scroll position.
                    phone?.scrollTo(0, 0)
                }
            })
        }
    }

    private fun trackClick(elementType: String, clickable: Boolean) {
        TutorEventTracker.trackEvent("click_button", JSONObject().apply {
            put("is_clickable", if (clickable) 1 else 0)
            put("button_type", elementType)
        }, context = context)
    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returning false means the editor action is never treated as handled here.
        return false
    }

    override fun getLayoutId() = R.layout.fragment_login_input_phone_number

    override fun providePadAdapterViews(): List<PadViewConfig> {
        // The pad adapter adjusts the phone container through its margin.
        return mutableListOf(PadViewConfig(phone.id, PadAdapterType.Normal(), PadAdjustType.MARGIN))
    }

    companion object

}
