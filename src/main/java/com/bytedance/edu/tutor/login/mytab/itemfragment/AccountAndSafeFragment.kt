/*
 * Builds the account-and-security settings page. It has back controls, two rows that open web
 * pages through the Router, a description line with a tappable trailing phrase, and a
 * recommendation push switch. The switch is set from two sources: initViews reads
 * PushSettingStore, and the view model's LiveData, loaded in onPageCreated and observed in
 * initData, supplies a value later. Both go through changePushSwitch, so whichever call runs last
 * decides what is shown. The binding exists only between onCreateView and onDestroyView, so every
 * use is a safe call.
 */
package com.bytedance.edu.tutor.login.mytab.itemfragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.log.Logger
import com.bytedance.edu.tutor.login.databinding.MineSettingAccountSafeFragmentBinding
import com.bytedance.edu.tutor.login.util.ClickTracker
import com.bytedance.edu.tutor.login.util.PushSettingStore
import com.bytedance.edu.tutor.login.viewmodel.UserSettingViewModel
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.router.Router
import com.edu.tutor.guix.button.TutorSwitch
import com.edu.tutor.guix.navbar.TutorNavBar
import com.edu.tutor.guix.style.ColorResolver

class AccountAndSafeFragment : BaseFragment() {
  val viewModel: UserSettingViewModel by viewModels()
  /**
   * Stays null outside the view's lifetime; any method reached then quietly does nothing to the
   * UI.
   */
  private var binding: MineSettingAccountSafeFragmentBinding? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Binds to the view the base class returns instead of inflating here; if that view is null,
    // the apply is skipped and the binding stays null.
    return super.onCreateView(inflater, container, savedInstanceState)?.apply {
      binding = MineSettingAccountSafeFragmentBinding.bind(this).apply {
        bindNavBack(this)
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Releases the destroyed view hierarchy so the fragment does not hold it past onDestroyView.
    this.binding = null
  }

  override fun onPageCreated(savedInstanceState: Bundle?) {
    super.onPageCreated(savedInstanceState)
    // Starts the load whose result arrives through the getPushSwitch LiveData observed in
    // initData.
    viewModel.fetchPushSwitch()
  }

  override fun initData() {
    super.initData()
    // The observer is tied to the fragment's lifecycle, and every emitted value is routed into the
    // switch.
    viewModel.getPushSwitch().observe(this) {
      Logger.info("AccountAndSafeFragment", "[initObservers] pushSwitch=$it")
      changePushSwitch(pushSwitch = it)
    }
  }

  override fun initViews() {
    super.initViews()
    requireView().findViewById<TutorNavBar>(R.id.aau).setLeftClickListener {
      activity?.onBackPressed()
    }

    requireView().findViewById<FrameLayout>(R.id.a4).setClickListener {
      Router.build(
        context,
        "sslocal://webview?url=https%3A%2F%2Fh5.service.example%2Fedu%2Fturing%2Fdelete-account%2Findex.html&hide_nav_bar=1&need_login=1&show_loading=1&container_bg_color=ffffff&should_full_screen=0"
      ).open()
      ClickTracker.trackClickButton(buttonType = "remove_account", context = context)
    }
    // The safe call means a layout without this row simply gets no listener.
    requireView().findViewById<FrameLayout>(R.id.rh)?.setClickListener {
      Router.build(
        context,
        "sslocal://webview?url=https%3A%2F%2Fh5.service.example%2Fedu%2Fturing%2Fclear-user-data%2Findex.html&hide_nav_bar=1&need_login=1&show_loading=1&container_bg_color=00000000&should_full_screen=1"
      ).open()
      ClickTracker.trackClickButton(buttonType = "remove_account_data", context = context)
    }

    val recommendSwitchDesc = "通过你的偏好特征，向你推荐可能感兴趣的内容。了解更多"
    val spannable = SpannableString(recommendSwitchDesc).apply {
      // For this text the phrase starts at index 22, so endIndex is 26, the full string length,
      // and all three spans cover exactly its four characters.
      val startIndex = recommendSwitchDesc.indexOf("了解更多")
      val endIndex = recommendSwitchDesc.indexOf("了解更多") + 4
      setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
          val policyHost = getString(2131886591)
          Router.build(context, policyHost).open()
          ClickTracker.trackClickButton(buttonType = "know_more", context = context)
        }

        override fun updateDrawState(ds: TextPaint) {
          // Drops the underline ClickableSpan draws by default; the colour comes from the separate
          // ForegroundColorSpan.
          ds.isUnderlineText = false
        }
      }, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
      setSpan(
        TextAppearanceSpan(context, 2131951874),
        startIndex,
        endIndex,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
      )
      setSpan(
        ForegroundColorSpan(ColorResolver.resolveColor(2131099863)),
        startIndex,
        endIndex,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
      )
    }
    binding?.tvTitle?.apply {
      text = spannable
      // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
      movementMethod = LinkMovementMethod.getInstance()
      highlightColor = ColorResolver.resolveColor(2131099664)
    }
    // Shows the stored value at once, before any observed value replaces it.
    changePushSwitch(PushSettingStore.isPushEnabled())
  }

  fun changePushSwitch(pushSwitch: Boolean) {
    Logger.info("AccountAndSafeFragment", "[changePushSwitch] isChecked=$pushSwitch")
    binding?.switchView?.apply {
      // With the listener cleared, setting isChecked on the next line reports nothing to the view
      // model or tracker.
      setOnCheckedChangeListener(null)
      isChecked = pushSwitch
      // Re-attach the listener later so the programmatic change above is not reported as a user toggle
      postDelayed({
        // Each call posts its own re-attach, so several quick calls each install a fresh listener
        // after 500 ms and the last one remains.
        setOnCheckedChangeListener(object : TutorSwitch.OnCheckedChangeListener {
          override fun onCheckedChanged(view: TutorSwitch, isChecked: Boolean) {
            viewModel.setPushSwitch(isChecked)
            // The event name follows the new state: true gives open_recommend_switch, false gives
            // close_recommend_switch.
            ClickTracker.trackClickButton(buttonType = if (isChecked) "open_recommend_switch" else "close_recommend_switch", context = this@apply.context)
          }
        })
      }, 500)
    }
  }

  private fun bindNavBack(binding: MineSettingAccountSafeFragmentBinding) {
    // The debounced listener ignores rapid repeat taps, which could otherwise call onBackPressed
    // more than once.
    binding.backIcon.setDebouncedClickListener { activity?.onBackPressed() }
  }

  /**
   * Returns an empty list when the view is gone; otherwise it returns the three item rows and two
   * dividers, all adjusted by margin.
   */
  override fun providePadAdapterViews(): List<PadViewConfig> {
    val list = mutableListOf<PadViewConfig>()
    binding?.apply {
      list.add(PadViewConfig(item3Layout.id, adjustType = PadAdjustType.MARGIN))
      list.add(PadViewConfig(divview1.id, adjustType = PadAdjustType.MARGIN))
      list.add(PadViewConfig(item2Layout.id, adjustType = PadAdjustType.MARGIN))
      list.add(PadViewConfig(divview2.id, adjustType = PadAdjustType.MARGIN))
      list.add(PadViewConfig(item1Layout.id, adjustType = PadAdjustType.MARGIN))
    }
    return list
  }

  // Layout bound by MineSettingAccountSafeFragmentBinding
  override fun getLayoutId(): Int = 2131624399

  /**
   * Fixed page identifier returned to the base page, alongside the fixed enter-from value below.
   */
  override fun getPageName(): String = "account_security"

  fun needReportPage(): Boolean = true

  override fun getEnterFrom(): String = "settings"

  companion object
}
