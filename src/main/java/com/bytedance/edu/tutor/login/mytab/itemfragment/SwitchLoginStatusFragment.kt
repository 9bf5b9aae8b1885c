/*
 * Lets the user switch the account between student and parent mode using two cards. onResume reads
 * the account's current status and marks the matching card. Tapping the unselected parent card
 * opens a verification flow for a result, and onActivityResult then announces the switch. Tapping
 * the unselected student card asks for confirmation, then sends the certify request, stores the
 * student status, notifies web content and flips the cards. Both paths end by invoking the
 * callback registered through setSwitchCallback, and the view binding exists only between
 * onCreateView and onDestroyView.
 */
package com.bytedance.edu.tutor.login.mytab.itemfragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.framework.base.vm.withApiCall
import com.bytedance.edu.tutor.login.databinding.MineSettingSwitchStatusFragmentBinding
import com.bytedance.edu.tutor.login.util.ClickTracker
import com.bytedance.edu.tutor.login.widget.SwitchStatusCardView
import com.bytedance.edu.tutor.roma.ParentStatusVerifyModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.edu.tutor.xbridge.idl.event.ParentStatusChangeJSBEvent
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.dialog.TutorAlertStyle
import com.edu.tutor.guix.toast.ToastManager
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_register.kotlin.SetCertifyInfoRequest
import kotlinx.android.synthetic.main.mine_setting_switch_status_fragment.*
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 切换登录状态界面
 */

class SwitchLoginStatusFragment : BaseFragment() {

    /**
     * 切换模式后的回调
     */
    private var switchCallback: (() -> Unit)? = null

    /**
     * Holds the mode read from AccountService in onResume, and is also settable from outside. Null
     * is treated like student everywhere in this class.
     */
    var userState: UserState? = null

    /**
     * Computed on its first read and then kept. If it is first read while userState is still null,
     * it stays "student_model" even after onResume later sets PARENT.
     */
    private val modelName by lazy {
        if (userState == UserState.PARENT) "parents_model" else "student_model"
    }

    /**
     * Non-null only while the view exists, so code that reads it must tolerate null.
     */
    private var binding: MineSettingSwitchStatusFragmentBinding? = null

    override fun getLayoutId(): Int = R.layout.mine_setting_switch_status_fragment

    override fun getPageName(): String = "uid_model"

    override fun isCustomAnimationEnabled(): Boolean = true

    override fun getEnterFrom(): String = "settings"

    /**
     * enter_model uses the cached modelName, while leave_model re-reads userState at call time, so
     * the two differ if the mode changed while this page was open.
     */
    override fun getPageInfo(): TrackParams {
        return super.getPageInfo()
            .addParams(mapOf("enter_model" to modelName))
            .addExtraParams(mapOf("leave_model" to if (userState == UserState.PARENT) "parents_model" else "student_model"))
    }

    /**
     * Binds to the view that the base class inflated from getLayoutId. If the base class returns
     * null, no binding or back button is set up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view?.let {
            val binding = MineSettingSwitchStatusFragmentBinding.bind(view)
            setupBackButton(binding)
            this.binding = binding
        }
        return view
    }

    /**
     * Clearing the binding here makes providePadAdapterViews return an empty list once the view is
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initViews() {
        super.initViews()

        // card1 always stands for student mode and card2 for parent mode; onResume and the click
        // handlers rely on this pairing.
        card1.setCardType(SwitchStatusCardView.SwitchStatus.Student)
        card2.setCardType(SwitchStatusCardView.SwitchStatus.Parent)

        // Switching to parent needs verification, so the card is not selected here. Selection is
        // refreshed by onResume from the account status once the verification screen returns.
        card2.setClickListener {
            if (!card2.switchSelected) {
                SchemeRouter.openRomaForResult(ParentStatusVerifyModel("", ParentStatusVerifyModel.Type.normal), context, ACTIVITY_REQUEST_CODE, false)
            }
            // The click is tracked whether or not the card was already selected.
            ClickTracker.trackClickButton("parents_model", context = context)
        }
        // Only an unselected student card shows the confirmation dialog; tapping the already
        // selected card only records the click.
        card1.setClickListener { clickedView ->
            if (!card1.switchSelected) {
                context?.let {
                    TutorAlert(it, TutorAlertStyle.Normal, TutorAlertColor.Normal).apply {
                        setTitle("\u786e\u5b9a\u5207\u6362\u4e3a\u5b66\u751f\u6a21\u5f0f?")
                        setMessage("\u5207\u6362\u5b66\u751f\u6a21\u5f0f\u540e\uff0c\u5982\u9700\u518d\u5207\u6362\u81f3\u5bb6\u957f\u6a21\u5f0f\uff0c\u9700\u91cd\u65b0\u9a8c\u8bc1\u8eab\u4efd\u4fe1\u606f")
                        // The confirm action runs in the view lifecycle scope, so its coroutine is
                        // cancelled if the view is destroyed.
                        setOkAction(
                            AlertAction(
                                title = "\u786e\u8ba4",
                                onClick = {
                                    viewLifecycleOwner.lifecycleScope.launch {
                                        // A failed request is only logged in onError; the local
                                        // switch below sits outside this block and is not skipped
                                        // by it.
                                        withApiCall {
                                            apiCall {
                                                // Request value 1 is what this screen sends for
                                                // student mode.
                                                val res = UserApiService.setCertifyInfoSync(SetCertifyInfoRequest(1))
                                                TutorLogger.info("setCertifyInfoSync 设置为学生模式 -> res:$res")
                                            }

                                            onError {
                                                TutorLogger.info("用户切换到学生模式，上传服务端失败，error = $it")
                                            }
                                        }

                                        val param = JSONObject().apply {
                                            put("item_type", "student_confirm_popup")
                                        }
                                        ClickTracker.trackClickButton("confirm", params = param, context = this@apply.context)
                                        // Saves the new status before the cards are redrawn, so
                                        // the next onResume keeps the student card selected.
                                        getService<AccountService>()?.setUserStatus(UserState.STUDENT)
                                        // False tells listening web pages that parent mode is now
                                        // off.
                                        ParentStatusChangeJSBEvent(false).send()
                                        (clickedView as? SwitchStatusCardView)?.setCardSelected(true)
                                        // card2 is looked up by id because the tapped view only
                                        // gives direct access to card1.
                                        view?.findViewById<SwitchStatusCardView?>(R.id.card2)?.setCardSelected(false)
                                        ToastManager.show("\u5b66\u751f\u6a21\u5f0f\u5df2\u5f00\u542f")
                                        // Fires only after a confirmed switch; cancelling the
                                        // dialog never reaches this point.
                                        switchCallback?.invoke()
                                    }
                                }
                            )
                        )
                        // Cancel only records the click; it leaves the mode and the cards
                        // unchanged.
                        setCancelAction(
                            AlertAction(
                                title = "\u53d6\u6d88",
                                onClick = {
                                    val param = JSONObject().apply {
                                        put("item_type", "student_confirm_popup")
                                    }
                                    ClickTracker.trackClickButton("cancel", params = param, context = this@apply.context)
                                }
                            )
                        )
                        show()
                    }
                }
            }
            // Tracked on every student-card tap, including taps that open the dialog.
            ClickTracker.trackClickButton("student_model", context = context)
        }
    }

    /**
     * Debounced so that quick repeated taps on the back button do not trigger several back
     * presses.
     */
    private fun setupBackButton(binding: MineSettingSwitchStatusFragmentBinding) {
        binding.backButton.setDebouncedClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    fun setSwitchCallback(switchCallback: () -> Unit) {
        this.switchCallback = switchCallback
    }

    /**
     * Both cards get margin adjustments on pads. Before the view is created or after it is
     * destroyed, an empty list is returned.
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        return binding?.run {
            mutableListOf(
                PadViewConfig(card1.id, adjustType = PadAdjustType.MARGIN),
                PadViewConfig(card2.id, adjustType = PadAdjustType.MARGIN)
            )
        } ?: mutableListOf()
    }

    override fun onResume() {
        super.onResume()
        // This is re-read on every resume, so the cards reflect a status changed elsewhere, for
        // example after the parent verification screen closes.
        userState = (getService<AccountService>())?.getUserStatus()
        // Only PARENT selects card2; STUDENT, null or any other state selects card1.
        if (userState == UserState.PARENT) {
            card2.setCardSelected(true)
            card1.setCardSelected(false)
        } else {
            card1.setCardSelected(true)
            card2.setCardSelected(false)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches the code passed to openRomaForResult; resultCode is not looked at before the
        // toast and callback.
        if (requestCode == ACTIVITY_REQUEST_CODE) {
            ToastManager.show("\u5bb6\u957f\u6a21\u5f0f\u5df2\u5f00\u542f")
            switchCallback?.invoke()
        }
    }

    companion object {
        /**
         * Used to pair the verification request with its result in onActivityResult.
         */
        private const val ACTIVITY_REQUEST_CODE = 1
    }
}
