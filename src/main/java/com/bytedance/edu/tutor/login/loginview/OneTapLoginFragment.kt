/*
 * Shows a one-tap login screen with a masked phone number and carrier line, offering one-tap
 * login, switching to phone login, Douyin login and skipping back. Every login button goes through
 * ensureAgreement, which answers true at once when the activity-scoped LoginViewModel's
 * loginInProgress flag is set and otherwise asks for consent in a bottom dialog. That flag serves
 * as the agreement checkbox state: the check icon toggles it, dialog OK sets it, and onResume
 * redraws the icon from it. The host must call setLoginInfo before initViews runs, and it may
 * install loginCallback and fallbackCallback; leaveReason and the tick state are reported through
 * getPageInfo.
 */
package com.bytedance.edu.tutor.login.loginview

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.login.util.ClickTracker
import com.bytedance.edu.tutor.login.viewmodel.LoginViewModel
import com.bytedance.edu.tutor.login.widget.MyTabBottomDialog
import com.bytedance.edu.tutor.login.widget.ProtocolView
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.router.i
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.keyboard.KeyboardUtils
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.UiUtils
import org.json.JSONObject

class OneTapLoginFragment : BaseFragment() {

  init {
    MethodCollector.i(8174)
    MethodCollector.o(8174)
  }

  /**
   * Adds is_over_login only when arguments exist; Bundle.getInt yields 0 when that key is missing.
   */
  override fun createPageInfo(): TrackParams {
    val trackParams = super.createPageInfo()
    val bundle = arguments
    if (bundle != null) {
      trackParams.addExtraPairs("is_over_login" to bundle.getInt("is_over_login"))
    }
    return trackParams
  }

  /**
   * Run by the switch-account path once the agreement is accepted; onFinished sets it.
   */
  @JvmField
  var loginCallback: (() -> Unit)? = null

  /**
   * Run from the lambda handed to oneKeyLogin; setFallbackCallback sets it.
   */
  @JvmField
  var fallbackCallback: (() -> Unit)? = null

  /**
   * Holds one_click_login, switch_account or skip after those buttons, and onResume resets it to
   * else.
   */
  var leaveReason: String? = null

  private var carrierName: String? = null

  private var phoneNumber: String? = null

  private var entrySource: String? = null

  var loginViewModel: LoginViewModel? = null

  /**
   * The values are only read in initViews, so a call made after the views are built does not
   * update the labels.
   */
  fun setLoginInfo(carrierName: String?, phoneNumber: String?, entrySource: String?) {
    this.carrierName = carrierName
    this.phoneNumber = phoneNumber
    this.entrySource = entrySource
  }

  override fun initViews() {
    super.initViews()
    // Scoped to the activity, so loginInProgress is the same object any other fragment of this
    // activity gets through requireActivity().
    this.loginViewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
    val textView = requireView().findViewById<TextView>(R.id.loginDescTV)
    if (textView != null) {
      val marginLayoutParams = textView.layoutParams as ViewGroup.MarginLayoutParams
      val context = AppContext.getContext()
      // Place the description at 28% of the screen height
      marginLayoutParams.topMargin = (ScreenUtils.getScreenHeight(context) * 0.28F).toInt()
      textView.layoutParams = marginLayoutParams
    }
    val phone = this.phoneNumber
    // The prefix is characters 0–2 and the suffix is everything from index 7, so 13812345678
    // becomes 138****5678 and an 8-character value keeps only its last character; null or short
    // numbers are shown unmasked.
    if (phone != null && phone.length > 7) {
      // Mask the middle digits of the phone number
      val textView1 = requireView().findViewById<TextView>(R.id.mobileInfo)
      val prefix = phone.subSequence(0, 3)
      val suffix = phone.substring(7)
      textView1.text = "$prefix****$suffix"
    } else {
      requireView().findViewById<TextView>(R.id.mobileInfo).text = this.phoneNumber
    }
    // A null carrier name becomes an empty string instead of the text null.
    requireView().findViewById<TextView>(R.id.authInfoTV).text = "认证服务由中国" + this.carrierName.orEmpty() + "提供"
    val tutorButton = requireView().findViewById<TutorButton>(R.id.btn)
    tutorButton.setClickListener {
      trackButtonClick("one_click_login")
      ensureAgreement { agreed ->
        if (agreed) {
          // leaveReason is set only when the view model invokes this lambda, not when the button
          // is tapped.
          loginViewModel?.oneKeyLogin {
            leaveReason = "one_click_login"
            fallbackCallback?.invoke()
          }
        }
      }
    }
    val tutorButton1 = requireView().findViewById<TutorButton>(R.id.changeAccount)
    tutorButton1.setClickListener {
      // leaveReason is set before consent, so it stays switch_account even if the dialog is
      // cancelled.
      leaveReason = "switch_account"
      trackButtonClick("phone_login")
      // isOtherLogin true is forwarded to buildAgreementText for the dialog's agreement text.
      ensureAgreement(true) { agreed ->
        if (agreed) {
          loginCallback?.invoke()
        }
      }
    }
    val imageView2 = requireView().findViewById<ImageView>(R.id.douyinLoginBtn)
    imageView2.setClickListener {
      val fragmentActivity = activity
      if (fragmentActivity != null) {
        // The dialog does not block, so the click below is tracked right after the dialog opens,
        // whether or not the user then agrees.
        ensureAgreement(true) { agreed ->
          if (agreed) {
            loginViewModel?.douYinLogin2(fragmentActivity, getPageName())
          }
        }
        trackButtonClick("douyin_login")
      }
    }
    val imageView1 = requireView().findViewById<ImageView>(R.id.douyinLoginBtn)
    imageView1.show()
    val imageView6 = requireView().findViewById<ImageView>(R.id.ic_agreement_check)
    ViewUtils.setMargins(imageView6, UiUtils.dpToPx(32))
    val imageView5 = requireView().findViewById<ImageView>(R.id.ic_agreement_check)
    // The flag is flipped first, and then the icon and the tracked event are chosen from its new
    // value.
    imageView5.setClickListener {
      val viewModel = loginViewModel
      if (viewModel != null) {
        viewModel.loginInProgress = !viewModel.loginInProgress
      }
      if (loginViewModel?.loginInProgress == true) {
        requireView().findViewById<ImageView>(R.id.ic_agreement_check).setImageResource(R.drawable.check_box)
        trackButtonClick("tick_server_agreement")
      } else {
        requireView().findViewById<ImageView>(R.id.ic_agreement_check).setImageResource(R.drawable.ic_checkbox_off)
        trackButtonClick("notick_server_agreement")
      }
    }
    val textView2 = requireView().findViewById<TextView>(R.id.agreementDescTV)
    val context = context
    // Stays null when there is no context or view model, which leaves the text view empty.
    var spannableString: SpannableString? = null
    if (context != null) {
      val viewModel = this.loginViewModel
      if (viewModel != null) {
        spannableString = viewModel.buildAgreementText(context)
      }
    }
    textView2.text = spannableString
    // LinkMovementMethod makes the clickable spans in the agreement text respond to taps.
    textView2.movementMethod = LinkMovementMethod.getInstance()
    textView2.highlightColor = ColorResolver.resolveColor(R.color.color_text_blue_clickable)
    val appCompatImageView = requireView().findViewById<AppCompatImageView>(R.id.backBtn)
    ViewUtils.setMargins(appCompatImageView, UiUtils.dpToPx(40))
    val appCompatImageView1 = requireView().findViewById<AppCompatImageView>(R.id.backBtn)
    // The back press goes to the activity found from the context; nothing happens if none is
    // found.
    appCompatImageView1.setClickListener {
      leaveReason = "skip"
      trackButtonClick("skip")
      val ctx = getContext()
      if (ctx != null) {
        ActivityFinder.findActivity(ctx)?.onBackPressed()
      }
    }
    val jSONObject = JSONObject()
    jSONObject.put("item_type", "local_login_poup")
    TutorEventTracker.trackEvent("item_show", jSONObject, context = getContext())
  }

  /**
   * Runs [callback] with true right away when the agreement is already ticked,
   * otherwise asks the user to accept it in a bottom dialog first.
   */
  fun ensureAgreement(isOtherLogin: Boolean = false, callback: (Boolean) -> Unit) {
    val viewModel = this.loginViewModel
    // A missing view model counts as not agreed, so the dialog still appears; with no context the
    // method returns without calling callback at all.
    if (viewModel == null || viewModel.loginInProgress != true) {
      val context1 = context ?: return
      val myTabBottomDialog = MyTabBottomDialog(context1)
      myTabBottomDialog.hideAdditionalView()
      myTabBottomDialog.setContentMarginTop(UiUtils.dpToPx(51))
      val protocolView = ProtocolView(context1)
      // The dialog shows an empty text when the view model is null.
      val spannableString = this.loginViewModel?.buildAgreementText(
        context1,
        R.string.hippo_string_login_agreement_text_one_tap_login,
        ColorResolver.resolveColor(R.color.darkGray1),
        isOtherLogin
      ) ?: SpannableString("")
      protocolView.bindProtocolText(spannableString)
      // Only index 0 acts, passing agreementUrl and the dialog context to i.a; other indexes are
      // ignored.
      protocolView.setClickCallback { index ->
        if (index == 0) {
          i.a(context1, loginViewModel?.agreementUrl).a()
        }
      }
      protocolView.setCancelCallback {
        // callback(false) lets the caller skip the login without any other signal.
        myTabBottomDialog.cancel()
        callback(false)
      }
      protocolView.setOkCallback {
        val jSONObject = JSONObject()
        jSONObject.put("item_type", "agreement_tick_poup")
        // This reads the flag before it is set below, so it records the state at the moment OK was
        // tapped.
        jSONObject.put("is_tick_server_agreement", if (loginViewModel?.loginInProgress == true) 1 else 0)
        ClickTracker.trackClickButton("agree_all", jSONObject, context1)
        val loginViewModel2 = loginViewModel
        // Setting the flag here also ticks the page checkbox, so the next login tap skips the
        // dialog.
        if (loginViewModel2 != null && !loginViewModel2.loginInProgress) {
          loginViewModel?.loginInProgress = true
          view?.findViewById<ImageView>(R.id.ic_agreement_check)?.setImageResource(R.drawable.check_box)
        }
        myTabBottomDialog.dismiss()
        callback(true)
      }
      myTabBottomDialog.setContentView(protocolView)
      val fragmentActivity = activity
      if (fragmentActivity != null) {
        // The keyboard is hidden before the dialog is shown, so it does not stay open over the
        // dialog.
        if (KeyboardUtils.isKeyboardVisible(fragmentActivity)) {
          KeyboardUtils.hideFocusedSoftInput(fragmentActivity)
        }
      }
      myTabBottomDialog.setOnCancelListener {
        val jSONObject = JSONObject()
        jSONObject.put("item_type", "agreement_tick_poup")
        jSONObject.put("is_tick_server_agreement", if (loginViewModel?.loginInProgress == true) 1 else 0)
        ClickTracker.trackClickButton("cancel", jSONObject, context1)
      }
      myTabBottomDialog.show()
      val jSONObject = JSONObject()
      jSONObject.put("is_tick_server_agreement", if (this.loginViewModel?.loginInProgress == true) 1 else 0)
      ClickTracker.trackItemShow("agreement_tick_poup", jSONObject, context1)
    } else {
      callback(true)
    }
  }

  /**
   * The icon is redrawn from the shared flag because the flag may have changed while the page was
   * in the background.
   */
  override fun onResume() {
    super.onResume()
    // Resetting here means a leave without pressing any button is reported as else.
    this.leaveReason = "else"
    val viewModel = this.loginViewModel
    if (viewModel != null && viewModel.loginInProgress == true) {
      requireView().findViewById<ImageView>(R.id.ic_agreement_check).setImageResource(R.drawable.check_box)
    } else {
      requireView().findViewById<ImageView>(R.id.ic_agreement_check).setImageResource(R.drawable.ic_checkbox_off)
    }
  }

  fun onFinished(callback: () -> Unit) {
    this.loginCallback = callback
  }

  override fun onDestroy() {
    super.onDestroy()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  fun setFallbackCallback(callBack: () -> Unit) {
    this.fallbackCallback = callBack
  }

  /**
   * All button clicks go out as click_button events, with the button's name as button_type.
   */
  fun trackButtonClick(buttonType: String) {
    val jSONObject = JSONObject()
    jSONObject.put("button_type", buttonType)
    TutorEventTracker.trackEvent("click_button", jSONObject, context = context)
  }

  /**
   * Only the loginView container is adjusted on pads, and it is adjusted through its margins.
   */
  override fun providePadAdapterViews(): List<PadViewConfig> {
    return arrayListOf(
      PadViewConfig(
        requireView().findViewById<ConstraintLayout>(R.id.loginView).id,
        PadAdapterType.Normal(),
        PadAdjustType.MARGIN
      )
    )
  }

  /**
   * The tick state is sent as 1 or 0; a null view model counts as 0.
   */
  override fun getPageInfo(): TrackParams {
    return super.getPageInfo().addExtraPairs(
      "leave_reason" to this.leaveReason,
      "is_tick_server_agreement" to (if (this.loginViewModel?.loginInProgress == true) 1 else 0)
    )
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_one_tap_login
  }

  override fun getPageName(): String {
    return "local_tel_login"
  }

  companion object
}
