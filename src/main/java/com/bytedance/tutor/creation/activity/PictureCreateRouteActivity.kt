/*
 * Routes an incoming picture-creation request to one of three generation screens and then closes
 * itself. The request model is read lazily from the launch extras, and the entry source is read
 * from the intent. Once the user is logged in, navigateByToolType copies the model's fields into a
 * new intent, starts the screen chosen by the tool subtype and finishes. If the user is not logged
 * in, initData opens login and waits on loginListener, whose login callback runs the same
 * navigation; onDestroy removes the listener. A result other than OK finishes the activity, and
 * onStop goes through a static helper that runs the normal stop before an extra pre-draw pass.
 */
package com.bytedance.tutor.creation.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.WindowViewProvider
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.LoginStateObserver
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.AutoReportMode
import com.bytedance.edu.tutor.roma.CreationPictureCreateModel
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.service.manager.lookup.ServiceLocator
import com.bytedance.router.smartIntent
import com.bytedance.rpc.model.kotlin.CreativePicToolSubType
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer

class PictureCreateRouteActivity : BaseActivity() {
    init {
        MethodCollector.i(7055)
    }

    /**
     * Null when the launch has no extras, has no value under this key, or has a value of another
     * type. It is evaluated once on first access, so a later intent is not seen.
     */
    private val pictureModelLazy =
        lazy { getIntent()?.extras?.getParcelable<Parcelable>("param_schema_model") as? CreationPictureCreateModel }
    /**
     * The non-null assertion throws on first access if no account service is registered; the first
     * access is the login check in initData.
     */
    private val accountServiceLazy =
        lazy { ServiceLocator.getService(AccountService::class)!! as AccountService }
    /**
     * Kept when the launch intent carries no enter_from string, and forwarded unchanged to
     * whichever screen is opened.
     */
    private var enterFrom = "work_detail"

    private fun getPictureModel(): CreationPictureCreateModel? {
        MethodCollector.i(7056)
        val value = pictureModelLazy.value
        MethodCollector.o(7056)
        return value
    }

    private fun getAccountService(): AccountService {
        MethodCollector.i(7057)
        val value = accountServiceLazy.value
        MethodCollector.o(7057)
        return value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        MethodCollector.i(7058)
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.PictureCreateRouteActivity", "onCreate", true)
        // Read before super.onCreate so anything the base class runs during creation sees the
        // launch value rather than the default.
        enterFrom = smartIntent(getIntent()).getStringExtra("enter_from") ?: "work_detail"
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.PictureCreateRouteActivity", "onCreate", false)
        MethodCollector.o(7058)
    }

    override fun initData() {
        MethodCollector.i(7059)
        super.initData()
        if (!getAccountService().isLogin()) {
            // Removing the listener before adding it keeps it registered once even if this branch
            // runs more than once. Navigation then waits for onLoginStateChanged(true).
            getAccountService().gotoLogin()
            (ServiceLocator.getService(AccountService::class) as? AccountService)
                ?.unRegisterLoginStateCallback(loginListener)
            (ServiceLocator.getService(AccountService::class) as? AccountService)
                ?.registerLoginStateCallback(loginListener)
        } else {
            // Already logged in, so route immediately, which also finishes this activity.
            navigateByToolType()
        }
        MethodCollector.o(7059)
    }

    /**
     * Never reassigned in this class, so getAutoReportFlags always returns the None value.
     */
    private var reportMode = AutoReportMode.None.value

    override fun getAutoReportFlags() = reportMode

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result except RESULT_OK, including a cancel, closes this routing screen.
        if(resultCode != Activity.RESULT_OK){
            finish()
        }
    }

    /**
     * Reads each field with a fallback: subtype 0, empty strings for the token, style and both
     * image fields, and 0 for the sizes. The topic, post, point and record values stay nullable
     * and are passed as null when the model is missing.
     */
    fun navigateByToolType() {
        val pictureModel = getPictureModel()
        val toolSubType = pictureModel?.subType ?: 0
        val descriptionToken = pictureModel?.descriptionToken ?: ""
        val picStyleId = pictureModel?.picStyleId ?: ""
        val imageUrl = pictureModel?.imageUrl ?: ""
        val imageUrl2 = pictureModel?.imageUri ?: ""
        val imageWidth = pictureModel?.imageWidth ?: 0
        val imageHeight = pictureModel?.imageHeight ?: 0
        val inspirationTokenType = pictureModel?.inspirationTokenType
        val topicId = pictureModel?.topicId
        val topicTitle = pictureModel?.topicTitle
        val rawPostId = pictureModel?.rawPostId
        val rawPostAuthorId = pictureModel?.rawPostAuthorId
        val pointId = pictureModel?.pointId
        val recordId = pictureModel?.recordId
        // Only pages that pass an explicit detail source are treated as coming from the create homepage
        val detailEnterFrom = if (pictureModel?.schemaExtraParams?.containsKey("detail_enter_from") == true) {
            pictureModel?.schemaExtraParams?.get("detail_enter_from") ?: "create_homepage"
        } else {
            "other"
        }

        // Voice, text and avatar subtypes each open their own screen; every other value opens the
        // voice screen, including the 0 fallback unless it matches one of them. All four branches
        // send the same fifteen extras and then finish, so this activity does not remain after
        // routing.
        when (toolSubType) {
            CreativePicToolSubType.VoiceToPic.value -> {
                val intent = Intent(this, VoiceGenerateImgActivity::class.java)
                intent.putExtra("descriptionToken", descriptionToken)
                intent.putExtra("picStyleId", picStyleId)
                intent.putExtra("imageUrl", imageUrl)
                // The model's imageUri goes under its own key, separately from imageUrl.
                intent.putExtra("imageUri", imageUrl2)
                intent.putExtra("imageWidth", imageWidth)
                intent.putExtra("imageHeight", imageHeight)
                intent.putExtra("inspirationTokenType", inspirationTokenType)
                intent.putExtra("topicId", topicId)
                intent.putExtra("topicTitle", topicTitle)
                intent.putExtra("rawPostId", rawPostId)
                intent.putExtra("rawPostAuthorId", rawPostAuthorId)
                intent.putExtra("pointId", pointId)
                intent.putExtra("recordId", recordId)
                intent.putExtra("enter_from", enterFrom)
                intent.putExtra("detail_enter_from", detailEnterFrom)
                startActivity(intent)
                finish()
            }
            CreativePicToolSubType.TextToPic.value -> {
                val intent = Intent(this, TextGenerateImgActivity::class.java)
                intent.putExtra("descriptionToken", descriptionToken)
                intent.putExtra("picStyleId", picStyleId)
                intent.putExtra("imageUrl", imageUrl)
                intent.putExtra("imageUri", imageUrl2)
                intent.putExtra("imageWidth", imageWidth)
                intent.putExtra("imageHeight", imageHeight)
                intent.putExtra("inspirationTokenType", inspirationTokenType)
                intent.putExtra("topicId", topicId)
                intent.putExtra("topicTitle", topicTitle)
                intent.putExtra("rawPostId", rawPostId)
                intent.putExtra("rawPostAuthorId", rawPostAuthorId)
                intent.putExtra("pointId", pointId)
                intent.putExtra("recordId", recordId)
                intent.putExtra("enter_from", enterFrom)
                intent.putExtra("detail_enter_from", detailEnterFrom)
                startActivity(intent)
                finish()
            }
            CreativePicToolSubType.Avatar.value -> {
                val intent = Intent(this, AvatarGenerateImgActivity::class.java)
                intent.putExtra("descriptionToken", descriptionToken)
                intent.putExtra("picStyleId", picStyleId)
                intent.putExtra("imageUrl", imageUrl)
                intent.putExtra("imageUri", imageUrl2)
                intent.putExtra("imageWidth", imageWidth)
                intent.putExtra("imageHeight", imageHeight)
                intent.putExtra("inspirationTokenType", inspirationTokenType)
                intent.putExtra("topicId", topicId)
                intent.putExtra("topicTitle", topicTitle)
                intent.putExtra("rawPostId", rawPostId)
                intent.putExtra("rawPostAuthorId", rawPostAuthorId)
                intent.putExtra("pointId", pointId)
                intent.putExtra("recordId", recordId)
                intent.putExtra("enter_from", enterFrom)
                intent.putExtra("detail_enter_from", detailEnterFrom)
                startActivity(intent)
                finish()
            }
            else -> {
                val intent = Intent(this, VoiceGenerateImgActivity::class.java)
                intent.putExtra("descriptionToken", descriptionToken)
                intent.putExtra("picStyleId", picStyleId)
                intent.putExtra("imageUrl", imageUrl)
                intent.putExtra("imageUri", imageUrl2)
                intent.putExtra("imageWidth", imageWidth)
                intent.putExtra("imageHeight", imageHeight)
                intent.putExtra("inspirationTokenType", inspirationTokenType)
                intent.putExtra("topicId", topicId)
                intent.putExtra("topicTitle", topicTitle)
                intent.putExtra("rawPostId", rawPostId)
                intent.putExtra("rawPostAuthorId", rawPostAuthorId)
                intent.putExtra("pointId", pointId)
                intent.putExtra("recordId", recordId)
                intent.putExtra("enter_from", enterFrom)
                intent.putExtra("detail_enter_from", detailEnterFrom)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Only a change to logged-in triggers navigation; a logged-out change and the other callbacks
     * do nothing, which leaves this activity open.
     */
    private val loginListener = object : LoginStateObserver {
        override fun onLoginStateChanged(isLogin: Boolean) {
            if (isLogin) {
                navigateByToolType()
            }
        }

        override fun onLoginStart() {

        }

        override fun onLoginCancel() {

        }

        override fun onLoginPlatform(platform: String?) {

        }

        override fun onLogout() {

        }
    }

    /**
     * Kotlin runs initializers and init blocks in declaration order, so this block runs after
     * every property above, loginListener included, while the first init block runs before them.
     */
    init {
        MethodCollector.o(7055)
    }

    override fun onDestroy() {
        // Removing the listener here keeps the account service from calling navigateByToolType on
        // a destroyed activity and from holding a reference to it.
        super.onDestroy()
        (ServiceLocator.getService(AccountService::class) as? AccountService)
            ?.unRegisterLoginStateCallback(loginListener)
    }

    /**
     * Gives the static helper a direct path to the base onStop; calling onStop from there would
     * re-enter the override below and recurse.
     */
    fun callSuperOnStop() {
        super.onStop()
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.PictureCreateRouteActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.PictureCreateRouteActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.PictureCreateRouteActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.PictureCreateRouteActivity", "onStart", false)
    }

    override fun onStop() {
        // The normal stop runs inside onStopPreDraw, not here.
        onStopPreDraw(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.PictureCreateRouteActivity",
            "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        // Runs the real onStop, then forces a pre-draw pass on the window view while the transition optimizer is active
        @me.ele.lancet.base.annotations.Insert(mayCreateSuper = true, value = "onStop")
        @me.ele.lancet.base.annotations.TargetClass(scope = me.ele.lancet.base.Scope.LEAF, value = "android.app.Activity")
        @JvmStatic
        fun onStopPreDraw(localActivityWeaver: PictureCreateRouteActivity) {
            localActivityWeaver.callSuperOnStop()
            // Without an optimizer context, the stop ends after the regular super call.
            if (EnterTransitionCrashOptimizer.getContext() == null) {
                return
            }
            // The pre-draw is dispatched only on API 21 or later, and any throwable from the
            // lookup or dispatch is swallowed so the stop itself still completes.
            if (localActivityWeaver != null && Build.VERSION.SDK_INT >= 21) {
                try {
                    WindowViewProvider.getDecorView(localActivityWeaver.getWindow()).getViewTreeObserver().dispatchOnPreDraw()
                } catch (th: Throwable) {
                }
            }
        }
    }
}
