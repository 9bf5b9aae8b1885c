/*
 * Backs a parent-verification popup by owning a ParentAuthPopupViewState that data binding shows,
 * filling it with a description whose hint part is coloured red, and wiring its focus and submit
 * callbacks to click tracking and submission. A submission checks the name and an 18-character ID
 * on the main thread, fetches a public key, encrypts both values with it and sends a certification
 * request. A zero status code sends true into verifyChannel, which observers read through
 * verifyFlow. isCollege is set in init before the text resources are picked, and setFromWhere may
 * later replace the description.
 */
package com.bytedance.edu.tutor.account.parent.vm

import android.app.Application
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.AndroidViewModel
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.parent.vm.binder.ParentAuthPopupViewState
import com.bytedance.edu.tutor.biz.call.ICallRepo
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.json.json
import com.bytedance.edu.tutor.util.ThreadUtils
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.toast.ToastManager
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_register.kotlin.CertParentModeRequest
import hippo.api.turing.user_register.kotlin.GetPublicKeyRequest
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class ParentAuthPopupViewModel(val spokenPractice: Boolean, application: Application) :
    AndroidViewModel(application), ICallRepo {

    /**
     * Shared with the bound layout: its input and validity fields are read here, and its callbacks
     * are assigned in init.
     */
    private val viewState = ParentAuthPopupViewState()

    // 18-character ID number: 17 digits followed by a digit or X
    private val idPattern = Regex("\\d{17}[\\dX]")

    /**
     * Channel() has no buffer, so trySend only succeeds while a collector is suspended waiting;
     * otherwise it returns a failed result without suspending.
     */
    val verifyChannel: Channel<Boolean> = Channel()
    /**
     * receiveAsFlow hands each sent value to just one collector, even when several collect.
     */
    val verifyFlow: Flow<Boolean>
        get() = verifyChannel.receiveAsFlow()

    var isCollege: Boolean = false
    private var fromWhere: String = ""

    /**
     * spokenPractice takes precedence over isCollege, e.g. spokenPractice false and isCollege true
     * yields 2131886121.
     */
    private val titleRes: Int
        get() = if (spokenPractice) 2131886124 else if (isCollege) 2131886121 else 2131886129

    private val hintRes: Int
        get() = if (spokenPractice) 2131886123 else if (isCollege) 2131886122 else 2131886130

    companion object {}

    init {
        // Must run before titleRes and hintRes are read below, since both depend on isCollege.
        isCollege = getService<AccountService>()?.isCollege() ?: false
        val context = application
        val title = context.getString(titleRes)
        val hint = context.getString(hintRes)

        val builder = SpannableStringBuilder()
        builder.append(title)

        // Highlight the hint part inside the title
        val s = title.indexOf(hint)
        builder.setSpan(
            ForegroundColorSpan(application.getColor(R.color.U_functional_red_1)),
            s,
            s + hint.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // SpannedString makes a fixed copy, so later builder edits do not reach the view state.
        viewState.vsDescription = SpannedString(builder)

        viewState.onNameFocusChanged = { context: Context, hasFocus: Boolean ->
            if (hasFocus) {
                trackClick(context, "input_name")
            }
        }
        viewState.onIdFocusChanged = { context: Context, hasFocus: Boolean ->
            if (hasFocus) {
                trackClick(context, "input_id");
            }
        }
        // Calls getPublicKey directly, not submit(), so the validity flags are not checked first;
        // getPublicKey applies its own length and pattern checks, and tracking runs after the
        // request is only launched.
        viewState.submitListener = {
            val id = viewState.vsInputIdentityNo.orEmpty()
            val name = viewState.vsInputName.orEmpty()
            getPublicKey(id, name)
            trackClick(it.context, "submit")
        }
    }

    val isSubmitEnabled: Boolean
        get() = viewState.vsInputIdValid && viewState.vsInputNameValid

    /**
     * Only "learning_record" changes the description; any other value is just stored.
     */
    fun setFromWhere(context: Context, fromWhere: String) {
        this.fromWhere = fromWhere

        if (fromWhere == "learning_record") {
            val description = context.getString(2131886128)
            viewState.vsDescription = highlightHint(description, context)
        }
    }

    /**
     * Unlike init, the hint here depends on isCollege alone, ignoring spokenPractice; the same
     * must-contain rule applies to description.
     */
    private fun highlightHint(description: String, context: Context): SpannedString {
        val hint = context.getString(
            if (isCollege) 2131886122 else 2131886130
        )
        val builder = SpannableStringBuilder()
        builder.append(description)

        val start = description.indexOf(hint)
        builder.setSpan(
            ForegroundColorSpan(context.getColor(R.color.U_functional_red_1)),
            start,
            start + hint.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return SpannedString(builder)
    }

    fun bindViewState(binding: ViewDataBinding, variableId: Int) {
        binding.setVariable(variableId, viewState)
        // Applies the new variable immediately instead of waiting for the next frame.
        binding.executePendingBindings()
    }

    fun trackClick(context: Context, type: String) {
        TutorEventTracker.trackEvent("click_button", json {
            putOptional("button_type", type)
            putOptional("item_type", "parents_model_verify")
            // Records whether both inputs were valid at the moment of the click.
            putOptional("is_submit_clickable", if (isSubmitEnabled) 1 else 0)

            if (spokenPractice) {
                putOptional("page_name", "spoken_practice")
            }
        }, context = context)
    }

    fun submit() {
        if (viewState.vsInputNameValid && viewState.vsInputIdValid) {
            getPublicKey(viewState.vsInputIdentityNo.orEmpty(), viewState.vsInputName.orEmpty())
        }
    }

    fun getParentVerify(
        identityEncrypt: String?,
        nameEncrypt: String?,
        key: String?
    ) {
        // Returns without a toast when either encrypted value is missing; a missing key is sent as
        // an empty string.
        if (identityEncrypt == null || nameEncrypt == null) {
            return
        }
        val req = CertParentModeRequest(identityEncrypt, nameEncrypt, key ?: "")
        viewModelApiCall {
            apiCall {
                val rsp = UserApiService.certParentModeSync(req)
                // A non-zero status shows the server's message and emits nothing to verifyChannel.
                if (rsp.statusInfo.statusCode != 0) {
                    ToastManager.show(rsp.statusInfo.statusMsg)
                } else {
                    verifyChannel.trySend(true);
                }
            }
            onError {
                ToastManager.show("网络不可用，请检查你的网络")
            }
        }
    }

    fun getPublicKey(
        code: String,
        name: String
    ) {
        // Reads view state and shows toasts, so callers must be on the main thread.
        ThreadUtils.requireMainThread()
        // E.g. a 17-character code shows the toast, while an 18-character code with lowercase x
        // passes here but fails idPattern below and returns silently.
        if (name.isEmpty() || code.length != 18) {
            ToastManager.show("校验失败，请输入姓名或身份证号")
            return
        }
        // When vsSubmitLocked is true, no request is made.
        if (!idPattern.matches(code) || viewState.vsSubmitLocked) {
            return
        }
        viewModelApiCall {
            apiCall {
                // Both the ID number and the name are sent encrypted with the server's public key
                val response = UserApiService.getPublicKeySync(GetPublicKeyRequest())
                val encryptId = com.facebook.net.EncryptUtil.encryptByPublicKey(
                    response.publicKey,
                    code
                )
                // A null encrypted ID ends the call with no toast, unlike a null encrypted name.
                if (encryptId != null) {
                    val encryptName = com.facebook.net.EncryptUtil.encryptByPublicKey(
                        response.publicKey,
                        name
                    )
                    if (encryptName != null) {
                        // Starts a second viewModelApiCall for the certification request from
                        // within this one.
                        getParentVerify(encryptId, encryptName, response.key)
                    } else {
                        ToastManager.show("网络不可用，请检查你的网络")
                    }
                }
            }
            onError {
                ToastManager.show("网络不可用，请检查你的网络")
            }
        }
    }
}
