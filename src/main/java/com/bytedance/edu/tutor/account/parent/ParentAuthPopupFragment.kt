/*
 * Shows a bottom-sheet dialog for entering a name and an ID card number to verify a parent, with
 * submission handled by ParentAuthPopupViewModel. A true value from its verifyFlow is stored in
 * isVerified and closes the dialog after 300 ms. On any dismissal, onDismiss sends isVerified into
 * resultChannel, which callers read through getResultFlow. The companion show sets
 * isSpokenPractice before showing, so the lazily built view model picks it up.
 */
package com.bytedance.edu.tutor.account.parent

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.parent.vm.ParentAuthPopupFactory
import com.bytedance.edu.tutor.account.parent.vm.ParentAuthPopupViewModel
import com.bytedance.edu.tutor.app.addBackPressedCallback
import com.bytedance.edu.tutor.app.finish
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.framework.base.track.TrackableActivity
import com.bytedance.edu.tutor.json.json
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.platform_xspace.R
import com.bytedance.edu.tutor.platform_xspace.databinding.CommonAccFragmentParentAuthenticationPopupBinding
import com.bytedance.edu.tutor.tools.application
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.view.app.PopupManager
import com.bytedance.edu.tutor.view.bindEditorAction
import com.bytedance.news.common.service.manager.ServiceManager2
import com.edu.tutor.guix.dialog.BaseBottomDialogFragment
import com.edu.tutor.guix.keyboard.KeyboardUtils
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ParentAuthPopupFragment : BaseBottomDialogFragment({
    enablePadAdapter = true
}) {


    // Built lazily on first access in onCreate, so the factory sees the isSpokenPractice value
    // already set by show.
    private val viewModel by viewModels<ParentAuthPopupViewModel> {
        ParentAuthPopupFactory(isSpokenPractice, application())
    }
    // Created with the default rendezvous capacity, so the trySend in onDismiss delivers only if a
    // collector is already waiting; otherwise the result is dropped.
    private val resultChannel = Channel<Boolean>()
    private var binding: CommonAccFragmentParentAuthenticationPopupBinding? = null
    private var isVerified = false
    private var isSpokenPractice: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addBackPressedCallback {
            dismissPopup()
        }
        // Collected in lifecycleScope, so collection stops with the fragment; each emission
        // overwrites isVerified, which stays false unless true arrives.
        viewModel.verifyFlow.onEach { value ->
            isVerified = value
            if (value) {
                delay(300)
                dismissPopup()
            }
        }.launchIn(lifecycleScope)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CommonAccFragmentParentAuthenticationPopupBinding.inflate(inflater, container, false)
        initView(binding!!)
        activity?.apply {
            // Skipped when no activity is attached; a host that is not a TrackableActivity gives
            // an empty page name.
            viewModel.setFromWhere(this, (this as? TrackableActivity)?.pageName ?: "")
        }
        viewModel.bindViewState(binding!!, 2)
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        TutorEventTracker.trackEvent("item_show", json {
            if (isSpokenPractice) {
                "page_name".to("spoken_practice")
            }
            "item_type".to("parents_model_verify")
        }, context = requireContext())
    }

    // consumeAsFlow allows only one collection; a second collector fails.
    fun getResultFlow() = resultChannel.consumeAsFlow()

    fun dismissPopup() {
        this.finish()
    }

    private fun initView(binding: CommonAccFragmentParentAuthenticationPopupBinding) {
        binding.closeIcon.setClickListener {
            dismissPopup()
        }
        // Assigning the array replaces any filters already on the field, leaving only the ID card
        // filter.
        binding.identityNoInput.filters = arrayOf(IdCardInputFilter())
        binding.nameInput.setImeActionLabel(getString(R.string.common_acc_parent_authentication_confirm_button), EditorInfo.IME_ACTION_DONE)
        // The IME done action submits through the view model and consumes the event; other actions
        // fall through.
        binding.nameInput.bindEditorAction(viewLifecycleOwner) { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.submit()
                return@bindEditorAction true
            }
            return@bindEditorAction false
        }
        binding.identityErrorText.text = if (viewModel.isCollege || isSpokenPractice) getString(R.string.common_acc_parent_authentication_card_error_tip_college) else getString(R.string.common_acc_parent_authentication_card_error_tip)
        binding.nameErrorText.text = if (viewModel.isCollege || isSpokenPractice) getString(R.string.common_acc_parent_authentication_student_name_error_tip_college) else getString(R.string.common_acc_parent_authentication_student_name_error_tip)

    }

    override fun onDismiss(dialog: DialogInterface) {
        KeyboardUtils.hideFocusedSoftInput(context)
        resultChannel.trySend(isVerified)
        super.onDismiss(dialog)
    }

    override fun getContentHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    // Keeps the field to at most 18 characters: digits, with X allowed only in the last free slot
    // and lowercase x turned into X.
    private class IdCardInputFilter : InputFilter {
        private val idCardPattern = Regex("\\d{17}[\\dXx]")
        private val digitsPattern = Regex("\\d+")
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // The service is looked up on every call only to decide on debug logging; if it is
            // missing, that is logged and reported, and filtering continues.
            val appInfoService = ServiceManager2.getService(AppInfoService::class.java)
            if (appInfoService == null) {
                val message = "Fail to get service: " + AppInfoService::class.java.name
                Logger2.error("ServiceManagerWrapper", message)
                CrashReporter.report(message)
            }
            appInfoService?.let {
                if (it.isApkDebuggable() || it.isLocal()) {
                    Logger2.debug(
                        TAG,
                        "filter input: source=$source, start=$start, end=$end, dest=$dest, dstart=$dstart, dend=$dend"
                    )
                }
            }
            // Free slots after the edit are 18 minus the characters of dest outside the replaced
            // range. Example: dest of 10 chars with 2 selected gives 18 - 8 = 10.
            var remaining = 18 - (dest.length - (dend - dstart))
            // Returning empty rejects the whole input; remaining goes negative when the kept part
            // of dest already exceeds 18.
            if (remaining <= 0) { // 为0时无法匹配到数字，这里先过滤掉
                return ""
            }
            // 如果过滤身份证号直接过滤成正确的大小写
            if (remaining == 18 && source.matches(idCardPattern)) {
                // Reached when the edit leaves nothing else in the field and source is a full
                // 18-character number; a trailing lowercase x becomes X, otherwise null accepts
                // source unchanged.
                return if (source.last() == 'x') {
                    "${source.subSequence(start, end - 1)}X"
                } else {
                    null
                }
            }
            // Source fits in the free slots: all-digit text is accepted as is, and other text is
            // rebuilt.
            if (end - start <= remaining) {
                if (source.matches(digitsPattern)) {
                    return null
                }
                // 过滤掉所有报错，保留所有合法字符
                return buildString {
                    for (index in source.indices) {
                        val char = source[index]
                        if (isIdCardChar(char)) {
                            if (isDigit(char)) append(char)
                            // An x or X is kept only when it would fill the last free slot.
                            // Example: remaining 3 and source 12x gives 12X, while 1x2 gives 12.
                            if ((char == 'x' || char == 'X') && this.length == remaining - 1) {
                                append('X')
                            }
                        }
                    }
                }
            }
            // 如果只剩下最后一位
            if (remaining == 1 && isIdCardChar(source[0])) {
                // Source is longer than the single free slot, so only its first char is kept, with
                // x normalized to X.
                val char = source[0]
                return if (isDigit(char)) char.toString() else "X"
            }
            // 保留数字直到没有残余空间
            return buildString {
                // Otherwise leading digits are copied until the slots run out or a non-digit
                // appears. Example: remaining 2 turns 345 into 34 and 3a5 into 3.
                for (index in start..<end) {
                    if (remaining == 0) break
                    val char = source[index]
                    if (isDigit(char)) {
                        append(char)
                        remaining -= 1
                    } else {
                        break
                    }
                }
            }
        }

        /**
         * Accepts ASCII 0 to 9 only, unlike Char.isDigit, which also accepts other Unicode digits.
         */
        private fun isDigit(char: Char) = char in '0'..'9'
        private fun isIdCardChar(char: Char) = isDigit(char) || char == 'X' || char == 'x'
    }

    companion object {
        /**
         * The flag is set before show so the view model factory reads it; any exception while
         * creating or showing is logged and yields null.
         */
        fun show(activity: FragmentActivity, isSpokenPractice: Boolean): ParentAuthPopupFragment? {
            PopupManager.toggleContainer(activity)
            return AsyncRunner.runSafely({
                ParentAuthPopupFragment().apply {
                    this.isSpokenPractice = isSpokenPractice
                    this.show(activity.supportFragmentManager, "parent_authentication")
                }
            }, onError = {
                Logger2.debug(TAG, "show auth popup error:${it.message}")
                null
            })
        }
    }
}

/**
 * Shared by the filter's debug log and the companion's error log.
 */
private const val TAG = "ParentAuthPopupFragment"
