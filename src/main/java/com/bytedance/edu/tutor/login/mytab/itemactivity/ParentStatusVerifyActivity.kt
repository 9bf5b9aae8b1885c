/*
 * Collects a parent's name and an 18-character ID number, then passes them to
 * ParentStatusVerifyViewModel to verify parent status. initData sets up the nav bar, the
 * highlighted explanation texts, the two input fields, the clear buttons and the keyboard watcher,
 * and calls observeViewModel last. The two field listeners share inputName and idNumber, so each
 * one can work out the submit state from both values. A SUCCESS load status records parent mode,
 * sends bridge events and finishes with an OK result. While the soft keyboard is open, the header
 * fades out and the form slides up over it.
 */
package com.bytedance.edu.tutor.login.mytab.itemactivity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.SystemApiHooks
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.login.util.ClickTracker
import com.bytedance.edu.tutor.login.util.ParentApproveStore
import com.bytedance.edu.tutor.login.viewmodel.LoadStatus
import com.bytedance.edu.tutor.login.viewmodel.ParentStatusVerifyViewModel
import com.bytedance.edu.tutor.login.widget.VerifyParentStatusEditText
import com.bytedance.edu.tutor.mediaTool.video.util.ViewFadeUtils
import com.bytedance.edu.tutor.roma.ParentStatusVerifyModel
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.disable
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.ScreenUtils.getStatusBarHeight
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.xbridge.idl.event.PageCloseJSBEvent
import com.bytedance.edu.tutor.xbridge.idl.event.ParentStatusChangeJSBEvent
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.keyboard.KeyboardUtils
import com.edu.tutor.guix.keyboard.SoftKeyboardWatcher
import com.edu.tutor.guix.navbar.TutorNavBar
import com.edu.tutor.guix.style.ColorResolver
import com.ixlaren.photo.util.logInfo
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass
import org.json.JSONObject

/**
 * Layout, page name and tracking params come from the BaseActivity overrides below. initData is
 * where all views and listeners are set up.
 */
class ParentStatusVerifyActivity : BaseActivity() {
    /**
     * Becomes 1 only after a successful verification, and getPageInfo reports it as is_verify.
     */
    var isVerified: Int = 0
    /**
     * Together with inputNameEventSent, limits each field's tracking event to one per resume,
     * since onResume clears both flags.
     */
    var inputIdEventSent: Boolean = false
    var inputNameEventSent: Boolean = false
    /**
     * Latest text from the name and ID fields. They stay null until the first text change and are
     * read by the other field's listener and by submit.
     */
    var inputName: String? = null
    var idNumber: String? = null
    /**
     * Created in initData and released in onDestroy. Null before and after that window.
     */
    private var keyBoardHelper: SoftKeyboardWatcher? = null

    init {
        MethodCollector.i(8013)
    }

    /**
     * Resolved on first use through the viewModel getter, which ties the ViewModel to this
     * activity's store.
     */
    private val viewModelDelegate = lazy {
        ViewModelProvider(this).get(ParentStatusVerifyViewModel::class.java)
    }

    /**
     * Evaluated once. Gives null when there are no extras, no entry under this key, or a
     * Parcelable of another type.
     */
    private val modelDelegate = lazy {
        val extras = intent?.extras
        val parcelable: Parcelable? = extras?.getParcelable<Parcelable>("param_schema_model")
        parcelable as? ParentStatusVerifyModel
    }

    /**
     * 844 dp converted to pixels at construction. The keyboard listener compares it with
     * statusBarHeight.
     */
    val keyboardThreshold: Int = 844.dpToPx()

    /**
     * Read once, on first access of statusBarHeight, and cached for the activity's lifetime.
     */
    private val statusBarHeightDelegate = lazy {
        getStatusBarHeight(this)
    }

    /**
     * Registered through SoftKeyboardWatcher.create in initData. The height argument is not used
     * by either callback.
     */
    val keyBoardListener: SoftKeyboardWatcher.SoftKeyboardChangeListener = object : SoftKeyboardWatcher.SoftKeyboardChangeListener {
        override fun keyBoardShow(height: Int) {
            // The header and logo only move when the status bar height is below keyboardThreshold.
            // Otherwise the layout stays as it is while the keyboard is shown.
            if (statusBarHeight < keyboardThreshold) {
                hideHeader()
                val imageView = findViewById<ImageView>(R.id.logo)
                if (imageView != null) {
                    // 8 is View.GONE, so the logo also gives up its layout space while the
                    // keyboard is up.
                    imageView.visibility = 8
                }
            }
        }

        override fun keyBoardHide(height: Int) {
            if (statusBarHeight < keyboardThreshold) {
                showHeader()
                val imageView = findViewById<ImageView>(R.id.logo)
                if (imageView != null) {
                    // 0 is View.VISIBLE, which restores the logo hidden in keyBoardShow.
                    imageView.visibility = 0
                }
            }
        }
    }

    init {
        MethodCollector.o(8013)
    }

    val viewModel: ParentStatusVerifyViewModel
        get() {
            MethodCollector.i(8061)
            val value = viewModelDelegate.value
            MethodCollector.o(8061)
            return value
        }

    val model: ParentStatusVerifyModel?
        get() {
            MethodCollector.i(8139)
            val value = modelDelegate.value
            MethodCollector.o(8139)
            return value
        }

    val statusBarHeight: Int
        get() {
            MethodCollector.i(8208)
            val value = statusBarHeightDelegate.value
            MethodCollector.o(8208)
            return value
        }

    override fun onCreate(bundle: Bundle?) {
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.itemactivity.ParentStatusVerifyActivity", "onCreate", true)
        super.onCreate(bundle)
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.itemactivity.ParentStatusVerifyActivity", "onCreate", false)
    }

    override fun onStart() {
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.itemactivity.ParentStatusVerifyActivity", "onStart", true)
        super.onStart()
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.itemactivity.ParentStatusVerifyActivity", "onStart", false)
    }

    override fun onResume() {
        MethodCollector.i(8274)
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.itemactivity.ParentStatusVerifyActivity", "onResume", true)
        super.onResume()
        // Clearing both flags here means the first edit after each resume sends input_name or
        // input_id again.
        this.inputNameEventSent = false
        this.inputIdEventSent = false
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.itemactivity.ParentStatusVerifyActivity", "onResume", false)
        MethodCollector.o(8274)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.itemactivity.ParentStatusVerifyActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onDestroy() {
        MethodCollector.i(8326)
        super.onDestroy()
        // The listener is removed before the reference is dropped, so the watcher does not outlive
        // the activity. Both steps are skipped if initData never ran.
        val softKeyboardWatcher = this.keyBoardHelper
        if (softKeyboardWatcher != null) {
            softKeyboardWatcher.removeLayoutListener()
        }
        this.keyBoardHelper = null
        MethodCollector.o(8326)
    }

    override fun finish() {
        MethodCollector.i(8394)
        // The soft input is hidden after super.finish, including when finish comes from the nav
        // bar back button or after successful verification.
        super.finish()
        KeyboardUtils.hideSoftInput(this)
        MethodCollector.o(8394)
    }

    override fun getLayoutId(): Int? {
        MethodCollector.i(8460)
        val layoutId: Int? = R.layout.activity_parent_status_verify
        MethodCollector.o(8460)
        return layoutId
    }

    override fun getPageName(): String {
        return "parents_model_verify"
    }

    /**
     * Adds is_verify, which is 0 or 1, to the base page params, so tracking sent after success
     * reports 1.
     */
    override fun getPageInfo(): TrackParams {
        return super.getPageInfo().addParam("is_verify" to isVerified)
    }

    /**
     * The ids are read from views found in the content layout, so this requires the layout to be
     * inflated already. The logo keeps its left margin, while the header and container adjust
     * their children's margins too.
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        val arrayList = ArrayList<PadViewConfig>()
        val logoId = findViewById<ImageView>(R.id.logo).id
        val normal = PadAdapterType.Normal()
        normal.doNotAdjustLeft()
        arrayList.add(PadViewConfig(logoId, normal, PadAdjustType.MARGIN))
        arrayList.add(PadViewConfig(findViewById<RelativeLayout>(R.id.header).id, adjustType = PadAdjustType.MARGIN, adjustChildren = true))
        arrayList.add(PadViewConfig(findViewById<LinearLayout>(R.id.container).id, adjustType = PadAdjustType.MARGIN, adjustChildren = true))
        return arrayList
    }

    /**
     * Delegates to the companion function instead of calling super, because that function calls
     * super.onStop through callSuperOnStop and then does the extra work.
     */
    override fun onStop() {
        com_bytedance_edu_tutor_login_mytab_itemactivity_ParentStatusVerifyActivity_lancet_preDrawOnStop(this)
    }

    /**
     * The order matters: the keyboard watcher needs keyBoardListener, and isCollege must be set
     * before the title and description texts are chosen from it.
     */
    override fun initData() {
        super.initData()
        val tutorNavBar = findViewById<TutorNavBar>(R.id.nav_bar)
        if (tutorNavBar != null) {
            tutorNavBar.setLeftClickListener {
                finish()
            }
        }
        this.keyBoardHelper = SoftKeyboardWatcher.create(this, this.keyBoardListener)
        val viewModel = viewModel
        val accountService = getService(AccountService::class)
        // When AccountService cannot be found, isCollege is false and the non-college strings are
        // used.
        viewModel.isCollege = accountService != null && accountService.isCollege()
        val tutorNavBar2 = findViewById<TutorNavBar>(R.id.nav_bar)
        if (tutorNavBar2 != null) {
            tutorNavBar2.setTitle(getString(if (this.viewModel.isCollege) R.string.mine_parent_verify else R.string.parent_authentication_title))
        }
        val textView = findViewById<TextView>(R.id.short_title)
        if (textView != null) {
            textView.text = getString(if (this.viewModel.isCollege) R.string.mine_parent_verify_desc_vertiray else R.string.mine_parent_verify_desc)
        }
        val tutorButton = findViewById<TutorButton>(R.id.btn_confirm)
        if (tutorButton != null) {
            // Submit starts disabled and is only enabled later through setSubmitEnabled from the
            // field listeners.
            tutorButton.disable()
        }
        val tutorButton2 = findViewById<TutorButton>(R.id.btn_confirm)
        if (tutorButton2 != null) {
            tutorButton2.setClickListener {
                // The current idNumber and inputName are passed as they are and may still be null.
                // The outcome arrives through the load status observed in observeViewModel.
                this.viewModel.verifyParentIdentity(idNumber, inputName)
                val jSONObject = JSONObject()
                // Records whether submit was enabled at click time, as 1 or 0.
                jSONObject.put("is_submit_clickable", if (findViewById<TutorButton>(R.id.btn_confirm).isEnabled) 1 else 0)
                ClickTracker.trackClickButton("submit", jSONObject, this@ParentStatusVerifyActivity)
            }
        }
        val string = getString(R.string.login_verify_explain)
        val string2 = getString(R.string.login_verify_explain_point)
        val textView2 = findViewById<TextView>(R.id.tvTitle)
        highlightColor(string, string2, textView2)
        val string3 = getString(R.string.login_verify_policy)
        val string4 = getString(R.string.login_verify_policy_point)
        val textView3 = findViewById<TextView>(R.id.tvPolicy)
        highlightAppearance(string3, string4, textView3)
        val string5 = getString(R.string.login_verify_security)
        val string6 = getString(R.string.login_verify_security_point)
        val textView4 = findViewById<TextView>(R.id.tvSecurity)
        highlightAppearance(string5, string6, textView4)
        val verifyParentStatusEditText = findViewById<VerifyParentStatusEditText>(R.id.etParentName)
        if (verifyParentStatusEditText != null) {
            verifyParentStatusEditText.setOnEditTextChangeListener(object : VerifyParentStatusEditText.OnEditTextChangeListener {
                override fun onTextChanged3(s: String) {
                    // A non-empty field shows the clear icon and bold text. An empty field hides
                    // the icon and goes back to the hint style and placeholder colour.
                    if (s.length > 0) {
                        ViewFadeUtils.show(findViewById<ImageView>(R.id.clearName))
                        findViewById<VerifyParentStatusEditText>(R.id.etParentName).setTextAppearance(R.style.Paragraph_Large_Bold)
                    } else {
                        findViewById<ImageView>(R.id.clearName).hide()
                        findViewById<VerifyParentStatusEditText>(R.id.etParentName).setTextAppearance(R.style.vc_sdk_chat_red_hint_text)
                        findViewById<VerifyParentStatusEditText>(R.id.etParentName).setHintTextColor(ColorResolver.resolveColor(R.color.Text_Field_Placeholder))
                    }
                    inputName = s
                    // Submit needs a name and an 18-character ID number
                    setSubmitEnabled(s.length > 0, (idNumber?.length ?: 0) == 18)
                    // The flag is read after setSubmitEnabled, so the tracked clickable value
                    // reflects this edit. For example, typing the first name letter when the ID
                    // already has 18 characters logs 1.
                    if (!inputNameEventSent) {
                        val jSONObject = JSONObject()
                        jSONObject.put("is_submit_clickable", if (findViewById<TutorButton>(R.id.btn_confirm).isEnabled) 1 else 0)
                        ClickTracker.trackClickButton("input_name", jSONObject, this@ParentStatusVerifyActivity)
                        inputNameEventSent = true
                    }
                }

                override fun onFocusChanged(focus: Boolean) {
                    if (focus && !inputName.isNullOrEmpty()) {
                        ViewFadeUtils.show(findViewById<ImageView>(R.id.clearName))
                    } else {
                        findViewById<ImageView>(R.id.clearName).hide()
                    }
                }
            })
        }
        val verifyParentStatusEditText2 = findViewById<VerifyParentStatusEditText>(R.id.etParentIdCard)
        if (verifyParentStatusEditText2 != null) {
            verifyParentStatusEditText2.setOnEditTextChangeListener(object : VerifyParentStatusEditText.OnEditTextChangeListener {
                override fun onTextChanged3(s: String) {
                    if (s.length > 0) {
                        ViewFadeUtils.show(findViewById<ImageView>(R.id.clearCode))
                        findViewById<VerifyParentStatusEditText>(R.id.etParentIdCard).setTextAppearance(R.style.Paragraph_Large_Bold)
                    } else {
                        findViewById<ImageView>(R.id.clearCode).hide()
                        findViewById<VerifyParentStatusEditText>(R.id.etParentIdCard).setTextAppearance(R.style.vc_sdk_chat_red_hint_text)
                        findViewById<VerifyParentStatusEditText>(R.id.etParentIdCard).setHintTextColor(ColorResolver.resolveColor(R.color.Text_Field_Placeholder))
                    }
                    idNumber = s
                    // Both conditions must hold, and the argument order does not matter because
                    // setSubmitEnabled ANDs them. For example, 17 characters keeps submit
                    // disabled, and the 18th enables it if a name is present.
                    val idNumberComplete = s.length == 18
                    val nameEntered = (inputName?.length ?: 0) > 0
                    setSubmitEnabled(idNumberComplete, nameEntered)
                    // Sent once per resume, just like input_name for the name field.
                    if (!inputIdEventSent) {
                        val jSONObject = JSONObject()
                        jSONObject.put("is_submit_clickable", if (findViewById<TutorButton>(R.id.btn_confirm).isEnabled) 1 else 0)
                        ClickTracker.trackClickButton("input_id", jSONObject, this@ParentStatusVerifyActivity)
                        inputIdEventSent = true
                    }
                }

                override fun onFocusChanged(focus: Boolean) {
                    if (focus && !idNumber.isNullOrEmpty()) {
                        ViewFadeUtils.show(findViewById<ImageView>(R.id.clearCode))
                    } else {
                        findViewById<ImageView>(R.id.clearCode).hide()
                    }
                }
            })
        }
        val verifyParentStatusEditText3 = findViewById<VerifyParentStatusEditText>(R.id.etParentIdCard)
        if (verifyParentStatusEditText3 != null) {
            // Consume every editor action on the ID field
            verifyParentStatusEditText3.setOnEditorActionListener { _, _, _ -> true }
        }
        // Setting empty text goes through the field's change listener, which hides this icon,
        // restores the hint style and disables submit.
        val imageView = findViewById<ImageView>(R.id.clearCode)
        if (imageView != null) {
            imageView.setClickListener {
                findViewById<VerifyParentStatusEditText>(R.id.etParentIdCard).setText("")
            }
        }
        val imageView2 = findViewById<ImageView>(R.id.clearName)
        if (imageView2 != null) {
            imageView2.setClickListener {
                findViewById<VerifyParentStatusEditText>(R.id.etParentName).setText("")
            }
        }
        observeViewModel()
    }

    private fun highlightAppearance(text: String, keyword: String, textView: TextView) {
        // Highlights the first case-sensitive match of keyword. If there is no match, start is -1 and
        // end is keyword.length - 1, so the guard fails and the plain text is shown. An empty keyword
        // gives start == end and is also left plain.
        val spannableString = SpannableString(text)
        // Example: with the text "Read the policy" and the keyword "policy", start is 9 and end is
        // 15, so characters 9 to 14 get both spans.
        val start = spannableString.indexOf(keyword, 0, false)
        val end = keyword.length + start
        if (start > -1 && start < end) {
            // 17 is SPAN_INCLUSIVE_EXCLUSIVE and 33 is SPAN_EXCLUSIVE_EXCLUSIVE, both standard
            // Spanned flags.
            spannableString.setSpan(TextAppearanceSpan(this, R.style.Accent_Primary), start, end, 17)
            spannableString.setSpan(ForegroundColorSpan(ColorResolver.resolveColor(R.color.Image_Accent_Primary)), start, end, 33)
        }
        textView.text = spannableString
    }

    /**
     * Uses the same search and bounds rules as highlightAppearance, but only recolours the
     * keyword, with no text appearance span.
     */
    private fun highlightColor(text: String, keyword: String, textView: TextView) {
        val spannableString = SpannableString(text)
        val start = spannableString.indexOf(keyword, 0, false)
        val end = keyword.length + start
        if (start > -1 && start < end) {
            spannableString.setSpan(ForegroundColorSpan(ColorResolver.resolveColor(R.color.Image_S)), start, end, 33)
        }
        textView.text = spannableString
    }

    /**
     * Fades the header to transparent and, over the same 200 ms, moves the container up by the
     * header's measured height plus 30 dp. For example, a 300 px header at density 3 moves the
     * container to -390 px.
     */
    fun hideHeader() {
        val ofFloat = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.header), "alpha", 1.0f, 0.0f)
        val ofFloat2 = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.container), "translationY", 0.0f, -findViewById<RelativeLayout>(R.id.header).measuredHeight.toFloat() - 30.dpToPx())
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(ofFloat2, ofFloat)
        animatorSet.duration = 200L
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.start()
    }

    /**
     * Runs hideHeader in reverse. It always starts from the full offset rather than from the
     * container's current translation.
     */
    fun showHeader() {
        val ofFloat = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.header), "alpha", 0.0f, 1.0f)
        val ofFloat2 = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.container), "translationY", -findViewById<RelativeLayout>(R.id.header).measuredHeight.toFloat() - 30.dpToPx(), 0.0f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(ofFloat2, ofFloat)
        animatorSet.duration = 200L
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.start()
    }

    /**
     * Only LoadStatus.SUCCESS is handled. Any other status is ignored here, and the page stays
     * open.
     */
    private fun observeViewModel() {
        viewModel.getLoadStatus().observe(this, Observer { loadStatus ->
            if (loadStatus != LoadStatus.SUCCESS) {
                return@Observer
            }
            // Only for the writingCN type, which needs a non-null model: it stores the approval
            // time in epoch seconds and sends a page close event, before the steps shared by all
            // types.
            if (model?.type == ParentStatusVerifyModel.Type.writingCN) {
                ParentApproveStore.setParentApproveTime(System.currentTimeMillis() / 1000)
                PageCloseJSBEvent(1).send()
            }
            // Set before finish so that getPageInfo reports is_verify as 1 from this point on.
            isVerified = 1
            ParentStatusChangeJSBEvent(true).send()
            val accountService = getService(AccountService::class)
            if (accountService != null) {
                accountService.setUserStatus(UserState.PARENT)
            }
            // -1 is Activity.RESULT_OK, which the caller receives when the activity finishes just
            // below.
            setResult(-1)
            val string = getString(R.string.verify_parent_mode_success)
            logInfo(string)
            finish()
        })
    }

    /**
     * Enables submit only when both flags are true. Both field listeners call it with the same two
     * conditions in swapped order.
     */
    fun setSubmitEnabled(z: Boolean, z2: Boolean) {
        val tutorButton = findViewById<TutorButton>(R.id.btn_confirm)
        if (tutorButton != null) {
            tutorButton.isEnabled = z && z2
        }
    }

    /**
     * Gives the static companion function a way to reach Activity.onStop, which it cannot call
     * directly as super.
     */
    fun callSuperOnStop() {
        super.onStop()
    }

    companion object {
        // Woven into onStop: flush pending pre-draw listeners after the activity stops
        @Insert(mayCreateSuper = true, value = "onStop")
        @TargetClass(scope = Scope.LEAF, value = "android.app.Activity")
        @JvmStatic
        fun com_bytedance_edu_tutor_login_mytab_itemactivity_ParentStatusVerifyActivity_lancet_preDrawOnStop(parentStatusVerifyActivity: ParentStatusVerifyActivity) {
            parentStatusVerifyActivity.callSuperOnStop()
            // The pre-draw dispatch on the decor view only runs when EnterTransitionCrashOptimizer
            // has a context and the API level is 21 or above. Any throwable is swallowed, so
            // onStop still returns normally.
            if (EnterTransitionCrashOptimizer.getContext() != null) {
                val activity: Activity = parentStatusVerifyActivity
                if (Build.VERSION.SDK_INT >= 21) {
                    try {
                        SystemApiHooks.getDecorView(activity.window).viewTreeObserver.dispatchOnPreDraw()
                    } catch (unused: Throwable) {
                        // best effort only
                    }
                }
            }
        }
    }
}
