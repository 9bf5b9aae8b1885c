/*
 * Shows a one-tap login screen for the device's own phone number. It masks the number and wires
 * buttons for one-tap login, switching account, douyin login and going back. Every login path
 * first goes through showAgreementDialog. That method calls back with true at once if the
 * agreement box is already ticked; otherwise it opens a bottom dialog whose OK ticks the box and
 * then calls back. The tick state lives in the activity-scoped LoginViewModel. leaveReason is
 * reset in onResume, overwritten by each exit path and reported in getLeaveTrackParams.
 * setLoginInfo must be called before initView for the number and provider to appear.
 */
package com.bytedance.edu.tutor.login.loginview

import android.content.Context
import android.content.DialogInterface
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.extension.expandTouchArea
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.login.util.LoginEventReporter
import com.bytedance.edu.tutor.login.viewmodel.LoginViewModel
import com.bytedance.edu.tutor.login.widget.AgreementDialogView
import com.bytedance.edu.tutor.login.widget.MyTabBottomDialog
import com.bytedance.edu.tutor.tools.context
import com.bytedance.edu.tutor.tools.findActivity
import com.bytedance.edu.tutor.tools.getScreenHeight
import com.bytedance.edu.tutor.tools.onClick
import com.bytedance.edu.tutor.tools.show
import com.bytedance.router.i
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.helper.ActivityContextUtils
import com.edu.tutor.guix.util.ThemeColor
import com.edu.tutor.guix.util.toPx
import org.json.JSONObject

/** @Description 本机号码快捷登录 UI */
class UserMobileInfoLoginView : BaseFragment() {
  /**
   * Run only after the agreement is accepted from the changeAccount button.
   */
  @JvmField
  var changeAccountCallback: (() -> Unit)? = null
  /**
   * Run from the lambda handed to oneClickLogin, right after leaveReason is set to
   * "one_click_login".
   */
  @JvmField
  var loginSuccessCallback: (() -> Unit)? = null

  /**
   * Both values are read only in initView, so setting them after the view is built changes nothing
   * on screen.
   */
  private var authProvider: String? = null
  private var mobileNumber: String? = null
  var leaveReason: String? = null

  /**
   * Null until initView runs, so every safe call on it before then does nothing.
   */
  var loginViewModel: LoginViewModel? = null
  override fun getPageInfo(): TrackParams {
    val keys = super.getPageInfo()
    // Bundle.getInt returns 0 when "is_over_login" is absent, so the param is still added when
    // arguments exist.
    arguments?.let { arguments -> keys.addParam("is_over_login" to arguments.getInt("is_over_login")) }
    return keys
  }

  fun setLoginInfo(authProvider: String?, mobileNumber: String?) {
    this.authProvider = authProvider
    this.mobileNumber = mobileNumber
  }

  override fun getLayoutId(): Int = R.layout.fragment_user_mobile_info_login

  override fun initView() {
    super.initView()
    // Scoped to the activity, so the tick state is shared with any other fragment that uses the
    // same activity.
    loginViewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)

    requireView().findViewById<TextView?>(R.id.loginDescTV)?.let {
      // Assumes the parent gives MarginLayoutParams. On a 2000 px tall screen the top margin
      // becomes 560 px.
      it.layoutParams = (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
        topMargin = (getScreenHeight(context()) * 0.28f).toInt()
      }
    }

    val number = mobileNumber
    // Keeps the first 3 and the chars from index 7 on: "13812345678" becomes "138****5678". Null
    // or up to 7 chars is shown unmasked.
    if (number != null && number.length > 7) {
      val startIndex = number.subSequence(0, 3)
      val endIndex = number.substring(7)
      requireView().findViewById<TextView>(R.id.mobileInfo).text = "$startIndex****$endIndex"
    } else {
      requireView().findViewById<TextView>(R.id.mobileInfo).text = number
    }
    requireView().findViewById<TextView>(R.id.authInfoTV).text = "认证服务由中国${authProvider}提供"
    requireView().findViewById<TutorButton>(R.id.btn).onClick {
      trackButtonClick("one_click_login")
      // needJump false is passed on to buildAgreementText, unlike the other two buttons, which
      // pass true.
      showAgreementDialog(false) { hasLogin ->
        if (hasLogin) {
          loginViewModel?.oneClickLogin {
            leaveReason = "one_click_login"
            loginSuccessCallback?.invoke()
          }
        }
      }
    }
    requireView().findViewById<TutorButton>(R.id.changeAccount).onClick {
      leaveReason = "switch_account"
      trackButtonClick("phone_login")
      showAgreementDialog(true) { agreed ->
        if (agreed) {
          this@UserMobileInfoLoginView.changeAccountCallback?.invoke()
        }
      }
    }
    requireView().findViewById<ImageView>(R.id.douyinLoginBtn).onClick {
      // The activity is captured before the dialog, so the later callback can use it; if detached,
      // nothing is tracked.
      val activity = this.activity ?: return@onClick
      showAgreementDialog(true) { agreed ->
        if (agreed) {
          loginViewModel?.douyinLogin(activity, getPageName())
        }
      }
      // Tracked after showAgreementDialog, unlike the other buttons, which track before it.
      trackButtonClick("douyin_login")
    }
    requireView().findViewById<ImageView>(R.id.douyinLoginBtn).apply { show() }

    requireView().findViewById<ImageView>(R.id.cb).expandTouchArea(32.toPx())

    requireView().findViewById<ImageView>(R.id.cb).onClick {
      // Flips the shared flag first, then picks the icon and event from the new value.
      loginViewModel?.run { agreementTicked = !agreementTicked }
      if (loginViewModel?.agreementTicked == true) {
        requireView().findViewById<ImageView>(R.id.cb).setImageResource(R.drawable.icon_login_user_agreement_check)
        trackButtonClick("tick_server_agreement")
      } else {
        requireView().findViewById<ImageView>(R.id.cb).setImageResource(R.drawable.icon_login_user_agreement_uncheck)
        trackButtonClick("notick_server_agreement")
      }
    }
    // Left null when the fragment has no context.
    requireView().findViewById<TextView>(R.id.agreement).text = this@UserMobileInfoLoginView.context?.let {
      loginViewModel?.buildAgreementText(it)
    }

    // Without LinkMovementMethod, clickable spans in the agreement text would not respond to taps.
    requireView().findViewById<TextView>(R.id.agreement).movementMethod = LinkMovementMethod.getInstance()
    requireView().findViewById<TextView>(R.id.agreement).highlightColor = ThemeColor.highlightColor()

    requireView().findViewById<AppCompatImageView>(R.id.backBtn).expandTouchArea(40.toPx())

    requireView().findViewById<AppCompatImageView>(R.id.backBtn).onClick {
      leaveReason = "skip"
      trackButtonClick("skip")
      val activity = this@UserMobileInfoLoginView.context?.let { ctx -> findActivity(ctx) }
      activity?.onBackPressed()
    }
    JSONObject().let {
      it.put("item_type", "local_login_poup")
      EventTracker.track("item_show", it, context = this@UserMobileInfoLoginView.context)
    }

  }

  /** 展示协议弹窗 */
  fun showAgreementDialog(needJump: Boolean = false, callBack: (Boolean) -> Unit) {
    // Fast path: no dialog and no popup events when already ticked.
    if (loginViewModel?.agreementTicked == true) {
      callBack.invoke(true)
    } else {
      // Without a context this returns without calling callBack, so the caller's action never
      // runs.
      val context = context ?: return
      val dialog = MyTabBottomDialog(context).apply {
        initStyle()
      }
      dialog.setTopOffset(51.toPx())
      val view = AgreementDialogView(context)
      // Falls back to empty text when there is no view model.
      val builder = loginViewModel?.buildAgreementText(context,
        R.string.serviceAgreement2,
        ThemeColor.linkColor(),
        needJump,)
        ?: SpannableString("")
      view.setAgreementText(builder)
      // Only a click reported as 0 acts, passing agreementUrl to i.a.
      view.clickCallback = {
        if (it == 0) i.a(context, loginViewModel?.agreementUrl).a()
      }
      // Dialog.cancel also fires the OnCancelListener set below, so a "cancel" click is reported
      // before callBack(false).
      view.cancelCallback = {
        dialog.cancel()
        callBack.invoke(false)
      }
      // The event is built before the flag is set, so is_tick_server_agreement records the state
      // before agreeing.
      view.okCallback = {
        JSONObject().let {
          it.put("item_type", "agreement_tick_poup")
          it.put("is_tick_server_agreement", if (loginViewModel?.agreementTicked == true) 1 else 0)
          LoginEventReporter.reportPopupClick("agree_all", it, context)
        }
        if (loginViewModel?.agreementTicked == false) {
          loginViewModel?.agreementTicked = true
          // The fragment view may be gone by the time OK is pressed, hence the safe calls.
          this@UserMobileInfoLoginView.view?.findViewById<ImageView?>(R.id.cb)?.let {
            it.setImageResource(R.drawable.icon_login_user_agreement_check)
          }
        }
        dialog.dismiss()
        callBack.invoke(true)
      }
      dialog.setContentView(view)
      // Hides any open keyboard so it does not sit over the bottom dialog.
      activity?.let {
        if (ActivityContextUtils.isKeyboardShowing(it)) {
          ActivityContextUtils.hideKeyboard(it)
        }
      }
      // Fires on back, outside tap or cancelCallback, but not on the dismiss in okCallback.
      dialog.setOnCancelListener {
        onAgreementDialogCancel(context, this@UserMobileInfoLoginView, it)
      }
      dialog.show()

      // The popup show event is sent only after the dialog is on screen.
      JSONObject().let {
        it.put("is_tick_server_agreement", if (loginViewModel?.agreementTicked == true) 1 else 0)
        LoginEventReporter.reportPopupShow("agreement_tick_poup", it, context)
      }
    }
  }

  private fun onAgreementDialogCancel(
    context: Context,
    fragment: UserMobileInfoLoginView,
    di: DialogInterface
  ) {
    JSONObject().let {
      it.put("item_type", "agreement_tick_poup")
      it.put("is_tick_server_agreement", if (fragment.loginViewModel?.agreementTicked == true) 1 else 0)
      LoginEventReporter.reportPopupClick("cancel", it, context)
    }
  }

  /**
   * "else" is the default leave reason until an exit path overwrites it. The icon is resynced
   * because the shared flag may have changed while paused.
   */
  override fun onResume() {
    super.onResume()
    leaveReason = "else"
    if (loginViewModel?.agreementTicked == true) {
      requireView().findViewById<ImageView>(R.id.cb).setImageResource(R.drawable.icon_login_user_agreement_check)
    } else {
      requireView().findViewById<ImageView>(R.id.cb).setImageResource(R.drawable.icon_login_user_agreement_uncheck)
    }
  }

  /**
   * Same effect as assigning changeAccountCallback directly.
   */
  fun setChangeAccountCallback(callback: () -> Unit) {
    changeAccountCallback = callback
  }

  fun setLoginSuccessCallback(callBack: () -> Unit) {
    this.loginSuccessCallback = callBack
  }

  fun trackButtonClick(buttonType: String) {
    JSONObject().let {
      it.put("button_type", buttonType)
      EventTracker.track("click_button", it, context = context)
    }
  }

  /**
   * Sends the last leaveReason, and the tick state as 1 or 0.
   */
  override fun getLeaveTrackParams(): TrackParams {
    return super.getLeaveTrackParams().addParams("leave_reason" to leaveReason,
       "is_tick_server_agreement" to if (loginViewModel?.agreementTicked == true) 1 else 0)
  }

  override fun onDestroy() {
    super.onDestroy()
  }

  /**
   * Also passed to douyinLogin as the page name.
   */
  override fun getPageName(): String {
    // 页面名_登录本机号码页面
    return "local_tel_login"
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object
}
