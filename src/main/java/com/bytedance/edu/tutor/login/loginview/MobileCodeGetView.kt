/*
 * Shows a phone-number entry screen for requesting a login verification code and hands the typed
 * number to a host-supplied callback. Its state lives in a LoginViewModel scoped to the host
 * activity, so any other fragment of that activity that uses the same scope gets the same
 * instance. initViews wires the phone field, the submit, clear and back buttons and a keyboard
 * observer. The phone callback must be set before initViews runs, because automated-test builds
 * invoke it during initViews. The keyboard observer is released in onDestroy.
 */
package com.bytedance.edu.tutor.login.loginview

import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.createViewModelLazy
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.login.viewmodel.LoginViewModel
import com.bytedance.edu.tutor.login.widget.PhoneEditText
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.NavigationBarUtils
import com.bytedance.edu.tutor.tools.setDebouncedOnClickListener
import com.bytedance.news.common.service.manager.ServiceManager
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.keyboard.KeyboardObserver
import com.edu.tutor.guix.theme.ThemeColor
import org.json.JSONObject

class MobileCodeGetView : BaseFragment() {

    /**
     * Uses the activity's ViewModelStore and factory rather than the fragment's, so the instance
     * outlives this fragment and is shared at activity scope.
     */
    private val viewModelDelegate = createViewModelLazy(
        LoginViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory }
    )


    private fun getViewModel(): LoginViewModel {
        return viewModelDelegate.value
    }

    override fun getLayoutId(): Int {
        return R.layout.mobile_code_validate_get
    }

    /**
     * Adds is_over_login from the fragment arguments to the base tracking params; Bundle.getInt
     * yields 0 when the key is absent, and nothing is added when there are no arguments.
     */
    override fun getLogParams(): TrackParams {
        return super.getLogParams().also {
            arguments?.let { args ->
                val mobile_login_type = args.getInt("is_over_login")
                it.put("is_over_login" to mobile_login_type)
            }
        }
    }

    /**
     * Receives the raw field text when the button is tapped; while null, taps only log the click.
     */
    private var phoneCallback: ((String) -> Unit)? = null
    private var finishCallback: (() -> Unit)? = null
    private var keyboardObserver: KeyboardObserver? = null
    /**
     * Limits input_tel logging to the first text change after each resume; onResume sets it back
     * to true.
     */
    var shouldTrackInput = true;
    override fun initViews() {
        super.initViews()
        setupKeyboardListener()
        // Whether the agreement checkbox row shows is decided once here from the view model, not
        // updated later.
        if (getViewModel().showAgreementCheck) {
            requireView().findViewById<TextView>(R.id.order_xieyi_check).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.order_xieyi_check).visibility =
                View.GONE
        }
        requireView().findViewById<PhoneEditText>(R.id.get_verify_code)
            .setOnEditorActionListener { p0, p1, p2 ->
                onEditorAction(p0, p1, p2)
            }
        requireView().findViewById<PhoneEditText>(R.id.get_verify_code)
            .setOnPhoneEditTextChangeListener(object :
                PhoneEditText.OnIndexChangedListener {
                // complete comes from PhoneEditText and alone decides whether the submit button is
                // enabled; the clear icon shows for any non-empty text.
                override fun onChanged(phoneNumber: String, complete: Boolean) {
                    view?.findViewById<ImageView>(R.id.clearPhone)?.visibility =
                        if (phoneNumber.isNotEmpty()) View.VISIBLE else {
                            View.GONE
                        }
                    requireView().findViewById<TutorButton>(R.id.btn).isEnabled =
                        complete
                    // An empty field gets the regular-weight style, the hint color and a 20dp
                    // size, while typed text switches to the other text appearance.
                    if (phoneNumber.isEmpty()) {
                        var typeFaceId = R.style.TutorTextAppearance_H6_R_TextPrimary
                        requireView().findViewById<PhoneEditText>(R.id.get_verify_code)
                            .setTextAppearance(typeFaceId)
                        requireView().findViewById<PhoneEditText>(R.id.get_verify_code)
                            .setTextColor(ThemeColor.hintColor())
                        requireView().findViewById<PhoneEditText>(R.id.get_verify_code).setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP, 20f
                        )
                } else {
                    var typeFaceId = R.style.TutorTextAppearance_H6_TextPrimary
                    requireView().findViewById<PhoneEditText>(R.id.get_verify_code)
                        .setTextAppearance(typeFaceId)
                }
                    // Records whether the button was enabled after that first change, so a single
                    // pasted full number logs 1 and a first typed digit logs 0.
                    if (shouldTrackInput) {
                        trackClick(
                            "input_tel",
                            requireView().findViewById<TutorButton>(R.id.btn).isEnabled
                        )
                        shouldTrackInput = false
                    }
            }
        })
        requireView().findViewById<PhoneEditText>(R.id.get_verify_code).prepare()
        requireView().findViewById<TutorButton>(R.id.btn)
            .setDebouncedOnClickListener {
                // Logs the button's enabled state before forwarding the text, which is passed as
                // "" when the field text is null.
                trackClick("get_code", requireView().findViewById<TutorButton>(R.id.btn).isEnabled)
                phoneCallback?.invoke(
                    requireView().findViewById<PhoneEditText>(R.id.get_verify_code).text?.toString() ?: ""
                )
            }
        requireView().findViewById<ImageView>(R.id.clearPhone).setDebouncedOnClickListener {
            requireView().findViewById<PhoneEditText>(R.id.get_verify_code).setText("")
        }
        requireView().findViewById<AppCompatImageView>(R.id.backBtn).setDebouncedOnClickListener {
            context?.let {
                ActivityUtils.findActivity(it)?.onBackPressed()
            }
        }

        // Automated test builds submit a generated phone number right away
        if (ServiceManager.getService(AppInfoService::class.java).getChannel() == "auto_test") {
            requireView().findViewById<TutorButton>(R.id.btn).isEnabled = true
            // The suffix is random from 0 to 19, so the value ranges over
            // 12342969694..12342969713; for example, a draw of 7 gives "12342969701".
            var phoneNumber = (0 until 20).random() + 12342969694L
            var phoneStr = phoneNumber.toString()
            phoneCallback?.invoke(
                phoneStr
            )
        }
    }

    /**
     * Returning false leaves the editor action unconsumed, so the IME's default handling still
     * applies.
     */
    private fun onEditorAction(
        p0: TextView?,
        imeOptions: Int,
        keyEvent: KeyEvent?
    ): Boolean {
        return false
    }

    fun setPhoneCallback(callBack: ((String) -> Unit)) {
        this.phoneCallback = callBack
    }

    fun setFinishCallback(callBack: (() -> Unit)) {
        this.finishCallback = callBack
    }
    override fun onResume() {
        super.onResume()
        shouldTrackInput = true
    }
    /**
     * Clears the field's focus and releases the keyboard observer before the base teardown; the
     * observer is nulled so it is not released twice.
     */
    override fun onDestroy() {
        view?.findViewById<PhoneEditText>(R.id.get_verify_code)?.clearFocus()
        keyboardObserver?.release()
        keyboardObserver = null
        super.onDestroy()
    }

    private fun setupKeyboardListener() {
        // Stays null when the fragment has no context, and onDestroy then has nothing to release.
        keyboardObserver = context?.let {
            KeyboardObserver.observe(it, object : KeyboardObserver.Listener {
            override fun onKeyboardShow(keyboardHeight: Int) {
                val height = activity?.let { activity ->
                    val rootView =
                        view?.findViewById<ConstraintLayout>(R.id.mobile_code_get_rootview)
                    // delta is the space between the bottom of the root layout and the bottom of
                    // the form container, which the keyboard can cover without hiding the form.
                    val delta = if (rootView != null) {
                        rootView.bottom -
                                (view?.findViewById<LinearLayout>(R.id.mobile_code_get_view)?.bottom
                                    ?: 0)
                    } else {
                        0
                    }
                    // Scroll amount = keyboard height − free space − navigation bar; for example,
                    // 800 − 300 − 100 scrolls the root by 400px.
                    keyboardHeight - delta - NavigationBarUtils.getNavigationBarHeight(activity)
                }
                // A zero or negative result means the form is already visible, so the layout is
                // not scrolled.
                if (height != null && height > 0) {
                    view?.findViewById<ConstraintLayout>(R.id.mobile_code_get_rootview)
                        ?.scrollTo(0, height)
                }
            }

            // Resets any offset applied in onKeyboardShow, whatever the reported height.
            override fun onKeyboardHide(keyboardHeight: Int) {
                view?.findViewById<ConstraintLayout>(R.id.mobile_code_get_rootview)
                    ?.scrollTo(0, 0)
            }
        })
        }
    }

    /**
     * Sends a click_button event that encodes the clickable state as 1 or 0 along with the button
     * type.
     */
    fun trackClick(buttonType: String, isClickable: Boolean) {
        EventTracker.trackEvent(
            "click_button",
            JSONObject().also { jsObj ->
                jsObj.put("is_clickable", if (isClickable) 1 else 0)
                jsObj.put("button_type", buttonType)
            },
            context = context
        )
    }

    override fun getPageName(): String {
        return "code_login_input_tel"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
