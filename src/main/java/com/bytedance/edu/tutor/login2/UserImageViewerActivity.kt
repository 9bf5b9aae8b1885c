/*
 * Shows one user image, an avatar or a background, full screen in a gallery viewer, with the
 * actions that go with it. initData reads the parcelable scheme model from the intent, loads its
 * image URL into the viewer and, through setupButtons, labels and wires the change buttons for the
 * avatar or background scene. In the avatar scene a long press opens a save sheet. The
 * change-avatar button opens a picker sheet whose camera and album choices come back through
 * onActivityResult with request codes 0 and 20, go to the crop screen, and end in an avatar
 * upload. The picker sheet is kept in tabDialog so the result handler can close it, and lifecycle
 * overrides add tracing around the base calls.
 */
package com.bytedance.edu.tutor.login2

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import com.SystemApiHooks
import com.brisabex.hippo.R
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.edu.tutor.account.AccountCallback
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.image.crop.EditImageCropLauncher
import com.bytedance.edu.tutor.imageviewer.extension.cutinfo.createImageItem
import com.bytedance.edu.tutor.imageviewer.extension.utils.ImageDownloader
import com.bytedance.edu.tutor.imageviewer.extension.view.imageviewer.CommonImageGalleryViewer
import com.bytedance.edu.tutor.imageviewer.extension.view.imageviewer.ImageViewerListener
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.login.mytab.avatar.SystemCameraActivity
import com.bytedance.edu.tutor.login.util.ClickTracker
import com.bytedance.edu.tutor.login.util.LoginCacheStore
import com.bytedance.edu.tutor.login.viewmodel.ApiAction
import com.bytedance.edu.tutor.login.viewmodel.UserInfoViewModel
import com.bytedance.edu.tutor.login.widget.MyTabBottomDialog
import com.bytedance.edu.tutor.mediaTool.video.util.ViewFadeUtils
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.edu.tutor.roma.AITMineImageViewerSchemeModel
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.util.UriUtils
import com.bytedance.router.Router
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.dialog.TutorAlertStyle
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.toast.ToastManager
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass
import org.json.JSONObject

class UserImageViewerActivity : BaseActivity(), ImageViewerListener {
    /**
     * Set in initData; stays null if the layout has no view with id dz, and every use goes through
     * a safe call.
     */
    private var imageGalleryViewer : CommonImageGalleryViewer? = null
    /**
     * Holds the last avatar picker sheet so onActivityResult can dismiss it once the camera or
     * album returns; it is never cleared, so a later result dismisses the same sheet again.
     */
    private var tabDialog: MyTabBottomDialog? = null
    /**
     * Scoped to this activity through ViewModelProvider, so one instance serves the save,
     * permission, frequency-check and upload calls made from the click handlers.
     */
    val userInfoViewModel by lazy {
        ViewModelProvider(this).get(UserInfoViewModel::class.java)
    }
    /**
     * Read once from the "param_schema_model" extra; it is null when there are no extras or the
     * parcelable is of another type, and then no image is loaded and no buttons are set up.
     */
    val schemeModel: AITMineImageViewerSchemeModel? by lazy {
        intent?.extras?.getParcelable<Parcelable>("param_schema_model") as? AITMineImageViewerSchemeModel
    }
    companion object {
        private var pageName: String = "user_center_pic"
        /**
         * Bound to onStop of android.app.Activity through the Insert and TargetClass annotations,
         * and also called directly from onStop below.
         */
        @Insert(value = "onStop", mayCreateSuper = true)
        @TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
        @JvmStatic
        fun traceOnStop(activity: UserImageViewerActivity){
            // The base onStop runs first, so the pre-draw dispatch below happens after the
            // activity has stopped.
            activity.callSuperOnStop()
            // The extra pre-draw dispatch on the decor view's tree observer runs only when the
            // optimizer has a context and on API level LOLLIPOP or above; any throwable from it is
            // dropped so onStop still finishes.
            EnterTransitionCrashOptimizer.getContext()?.let {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        SystemApiHooks.getDecorView(activity.window).viewTreeObserver.dispatchOnPreDraw()
                    } catch (e: Throwable){}
                }
            }
        }

        /**
         * Runs when the long-press sheet is cancelled, whether by its cancel view or by other
         * cancel paths, and only records a "cancel" click tagged with the long-press item type.
         */
        private fun onLongPressCancel(activity: UserImageViewerActivity, dialogInterface: DialogInterface){
            ClickTracker.trackClickButton("cancel", JSONObject().apply {
                put("item_type", "pic_expand_long_press")
            }, activity)
        }
    }

    override fun getPageName(): String {
        return pageName
    }

    override fun initData() {
        super.initData()
        // Clears the navigation bar colour before the viewer is set up.
        window.navigationBarColor = Color.TRANSPARENT
        imageGalleryViewer = findViewById(R.id.dz)
        imageGalleryViewer?.apply {
            // Registers this activity as the viewer's listener, so the viewer reaches the
            // overrides below such as shouldLoadImage and onDismiss.
            iImageViewerAction = this@UserImageViewerActivity
        }
        // The gallery always gets exactly one item; buttons are configured only when an image URL
        // is present.
        schemeModel?.imageUrl?.let {
            val item = createImageItem(it)
            imageGalleryViewer?.setImageItems(listOf(item))
            setupButtons()
        }
        // The exit view is wired whether or not an image loaded, so the page can always be closed.
        val exitBtn: ImageView = findViewById(R.id.fp)
        exitBtn.setClickListener {
            onDismiss()
        }
    }

    /**
     * Styles and wires the change buttons for the scene in the scheme model: the avatar scene uses
     * both buttons (change avatar and change pendant), the background scene uses only the is
     * button, and any other or null scene leaves them untouched.
     */
    private fun setupButtons() {
        val scene = schemeModel?.scene
        val isObj = schemeModel?.isObjectiveStatus
        // When isObjectiveStatus is true, returns before any button is labelled, shown or wired,
        // so no change action is reachable.
        if(isObj == true){
            return
        }
        when (scene){
            AITMineImageViewerSchemeModel.Scene.avatar -> {
                val view_avatar = findViewById<TutorButton>(R.id.`is`)
                view_avatar.text = "更换头像"
                findViewById<TutorButton>(R.id.it).text = "更换挂件"
                findViewById<TutorButton>(R.id.`is`).setCustomBackgroundColor(ColorResolver.resolveColor(R.color.transparent))
                findViewById<TutorButton>(R.id.it).setCustomBackgroundColor(ColorResolver.resolveColor(R.color.transparent))

                findViewById<TutorButton>(R.id.`is`).setTextColor(ColorResolver.resolveColor(R.color.white_1))
                findViewById<TutorButton>(R.id.it).setTextColor(ColorResolver.resolveColor(R.color.white_1))

                // Both the avatar and background branches load their icon by a raw drawable id
                // rather than an R reference.
                findViewById<TutorButton>(R.id.`is`).setDrawable(ResourcesCompat.getDrawable(resources, 2131230937, null))
                findViewById<TutorButton>(R.id.it).setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.me_ic_photo_frame, null))
                // The buttons and the exit view are faded in only inside a matching scene branch.
                ViewFadeUtils.show(findViewById<TutorButton>(R.id.`is`))
                ViewFadeUtils.show(findViewById<TutorButton>(R.id.it))
                ViewFadeUtils.show(findViewById<ImageView>(R.id.fp))

                findViewById<TutorButton>(R.id.it).setClickListener {
                    ClickTracker.trackClickButton("change_widget", context = this)
                    // Unlike the background branch, this schema is passed to the router without a
                    // null check.
                    val schema = LoginCacheStore.getChangeAvatarFrameSchema()
                    Router.buildRoute(this, schema).open()
                }
                findViewById<TutorButton>(R.id.`is`).setClickListener {
                    ClickTracker.trackClickButton("change_profile", context = this)
                    showAvatarPickerDialog()
                }
            }
            AITMineImageViewerSchemeModel.Scene.background -> {
                findViewById<TutorButton>(R.id.`is`).text = "更换背景"
                findViewById<TutorButton>(R.id.`is`).setCustomBackgroundColor(ColorResolver.resolveColor(R.color.transparent))
                findViewById<TutorButton>(R.id.`is`).setTextColor(ColorResolver.resolveColor(R.color.white_1))
                findViewById<TutorButton>(R.id.`is`).setDrawable(ResourcesCompat.getDrawable(resources, 2131230938, null))
                ViewFadeUtils.show(findViewById<TutorButton>(R.id.`is`))
                ViewFadeUtils.show(findViewById<ImageView>(R.id.fp))
                findViewById<TutorButton>(R.id.`is`).setClickListener {
                    ClickTracker.trackClickButton("change_background", context = this)
                    val schema = LoginCacheStore.getChangeBackgroundSchema()
                    // With no cached schema the click is still tracked but nothing opens.
                    if(schema != null){
                        Router.buildRoute(this, schema).open()
                    }
                }
            }
            else -> {}

        }
    }
    /**
     * Back only closes the page when the viewer reports it is not zoomed; when zoomed, or when the
     * viewer is null (the comparison with false then fails), the press is ignored.
     */
    override fun onBackPressed() {
        if(imageGalleryViewer?.isZoomed() == false) {
            super.onBackPressed()
        }
    }

    override fun getLayoutId(): Int? {
        return R.layout.login_activity_image_viewer
    }

    /**
     * Viewer callback, run on long press according to the tracked "long_press" event: in the
     * avatar scene it opens the save sheet and returns true, otherwise it returns false and shows
     * nothing.
     */
    override fun shouldLoadImage(imgUrl: String): Boolean {
        val scene = schemeModel?.scene
        if(scene == AITMineImageViewerSchemeModel.Scene.avatar){
            ClickTracker.trackClickButton("long_press", context = this)
            val dialog = MyTabBottomDialog(this)
            dialog.hideAdditionalView()
            dialog.setContentView(R.layout.login_dialog_image_longclick)
            dialog.hideBottomView()
            dialog.hideDivider()
            dialog.show()
            dialog.findViewById<TextView>(R.id.ce)?.setClickListener {
                ClickTracker.trackClickButton("save", JSONObject().apply {
                    put("item_type", "pic_expand_long_press")
                }, this@UserImageViewerActivity)
                // The save path runs either right away, when storage permission is already held,
                // or inside the ApiAction given to the permission request; both branches repeat
                // the same save.
                if(userInfoViewModel.hasStoragePermission(this@UserImageViewerActivity)) {
                    schemeModel?.imageUrl?.let {
                        saveImage(it) { ret ->
                            if (ret) {
                                // The sheet closes only on success; on failure it stays open after
                                // the toast so the user can try again.
                                dialog.dismiss()
                                ToastManager.show("已保存至本地相册")
                            } else {
                                ToastManager.show("保存失败")
                            }
                        }
                    }
                }else{
                    userInfoViewModel.requestStoragePermission(
                            this@UserImageViewerActivity,
                            object :
                                    ApiAction {
                                override fun execute() {
                                    schemeModel?.imageUrl?.let {
                                        saveImage(it) { ret ->
                                            if (ret) {
                                                dialog.dismiss()
                                                ToastManager.show("已保存至本地相册")
                                            } else {
                                                ToastManager.show("保存失败")
                                            }
                                        }
                                    }
                                }
                            })
                }
            }
            // Uses cancel rather than dismiss so the cancel listener below fires and records the
            // cancel click.
            dialog.findViewById<TextView>(R.id.ka)?.setClickListener {
                dialog.cancel()
            }
            dialog.setOnCancelListener {
                onLongPressCancel(this, it)
            }
            // The sheet's show event is tracked after the sheet and all its handlers are set up.
            ClickTracker.trackItemShow("pic_expand_long_press", context = this)
            return true
        }
        return false
    }

    /**
     * Builds the avatar source sheet with camera (av9), album (ce) and close (ka) choices. Each
     * source first runs checkAvatarFrequency; only on success is permission checked or requested,
     * and then the camera (request code 0) or album (request code 20) is started.
     */
    fun showAvatarPickerDialog() {
        val dialog = MyTabBottomDialog(this)
        dialog.hideAdditionalView()
        dialog.setContentView(R.layout.login_dialog_image_picker)
        dialog.hideBottomView()
        dialog.hideDivider()
        dialog.show()
        dialog.findViewById<TextView>(R.id.av9)?.setClickListener {
            userInfoViewModel.checkAvatarFrequency(object : AccountCallback {
                override fun onSuccess(t: String?) {
                    if(PermissionUtils.hasCameraPermission(this@UserImageViewerActivity)) {
                        val intent = Intent(this@UserImageViewerActivity, SystemCameraActivity::class.java)
                        // Request code 0 is matched by the camera branch of onActivityResult.
                        startActivityForResult(intent, 0)
                    }else{
                        userInfoViewModel.requestCameraPermission(
                            this@UserImageViewerActivity,
                            object : ApiAction {
                                override fun execute() {
                                    val intent = Intent(this@UserImageViewerActivity, SystemCameraActivity::class.java)
                                    startActivityForResult(intent, 0)
                                }
                            })
                    }
                }

                // Only codes 0 and 1 show a message; any other failure code is ignored without
                // feedback.
                override fun onFail(code: Int, errorMsg: String?) {
                    when (code) {
                        0 -> ToastManager.show(getString(R.string.change_avatar_not_allow))
                        1 -> ToastManager.show(getString(R.string.avatar_frequency_hint))
                    }
                }

            })

        }
        dialog.findViewById<TextView>(R.id.ce)?.setClickListener {
            userInfoViewModel.checkAvatarFrequency(object : AccountCallback {
                override fun onSuccess(t: String?) {
                    // The album path checks storage permission here but requests it through
                    // requestAlbumPermission.
                    if(PermissionUtils.hasStoragePermission(this@UserImageViewerActivity)) {
                        openAlbum()
                    }else{
                        userInfoViewModel.requestAlbumPermission(
                            this@UserImageViewerActivity,
                            object : ApiAction {
                                override fun execute() {
                                    openAlbum()
                                }
                            })
                    }
                }

                override fun onFail(code: Int, errorMsg: String?) {
                    when (code) {
                        0 -> ToastManager.show(getString(R.string.change_avatar_not_allow))
                        1 -> ToastManager.show(getString(R.string.avatar_frequency_hint))
                    }
                }

            })
        }
        dialog.findViewById<TextView>(R.id.ka)?.setClickListener {
            dialog.dismiss()
        }
        // Stored after the sheet is shown, so its result handler can close it.
        tabDialog = dialog
    }

    /**
     * Opens the system image picker with request code 20; if starting it throws, for example when
     * no app can handle ACTION_PICK, a toast is shown instead of crashing.
     */
    fun openAlbum(){
        val albumIntent = Intent(Intent.ACTION_PICK)
        albumIntent.type = "image/*"
        try {
            startActivityForResult(albumIntent, 20)
        } catch (e: Exception) {
            ToastManager.show("相册打开失败，请检查")
        }
    }
    /**
     * Also called by the exit view; passing 0 and 0 to overridePendingTransition turns off the
     * close animation.
     */
    override fun onDismiss() {
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * resultCode is not checked, so a cancelled picker or camera is handled like a success and
     * simply finds no data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            // album picker
            20 ->{
                // Errors while resolving the picked URI are logged and shown as a toast, and the
                // picker sheet is still closed.
                try {
                    if (data != null) {
                        data.data?.let { uri ->
                            val filePath = UriUtils.getPathFromUri(this, uri)
                            // A URI that UriUtils cannot map to a file path is skipped without a
                            // message.
                            if (filePath != null) cropImage(filePath, "album_check")
                        }
                    }
                    tabDialog?.dismiss()
                }catch (e:Exception){
                    Logger2.error("UserImageViewerActivity", "ALBUM e=${e.message}", e)
                    ToastManager.show("图片处理失败，请重试")
                    runCatching { tabDialog?.dismiss() }
                }
            }
            // system camera
            0 -> {
                // The camera screen returns file paths in this string-list extra, and only the
                // first entry is used; for example, a list holding one path leads to cropImage
                // with scene "take_photo".
                val wrappers = data?.getStringArrayListExtra("com.bytedance.edu.tutor.login.mytab.avatar:extra_image_filepath")
                if (wrappers != null && wrappers[0].isNotBlank()) {
                    cropImage(wrappers[0], "take_photo")
                }
                // The dismiss is wrapped so a failure while closing the sheet is only logged.
                try {
                    tabDialog?.dismiss()
                }catch (e:Exception){
                    Logger2.error("UserImageViewerActivity", "REQUEST_CAMERA_CODE e=${e.message}", e)
                }
            }
        }
    }

    /**
     * Opens the crop editor; when it returns a cropped path, a confirm alert asks before
     * uploading. Save calls showLoading, then updateAvatar, and both outcomes call the editor's
     * dismiss before toasting, so the loading state always ends. A null path shows nothing.
     */
    private fun cropImage(filePath: String?, scene: String) {
        if(filePath != null) {
            EditImageCropLauncher.show(this, filePath, scene) { path, dismiss, showLoading ->
                path?.let {
                    TutorAlert(this, TutorAlertStyle.Normal, TutorAlertColor.Normal).apply {
                        setTitle(this@UserImageViewerActivity.getString(R.string.user_avatar_edit_change_title))
                        setMessage(this@UserImageViewerActivity.getString(R.string.user_avatar_edit_change_subtitle))
                        setOkAction(
                                AlertAction(
                                        title = "保存",
                                        onClick = {
                                            showLoading.invoke()
                                            userInfoViewModel.updateAvatar(
                                                it,
                                                object : AccountCallback {
                                                    override fun onSuccess(t: String?) {
                                                        dismiss.invoke()
                                                        ToastManager.show(this@UserImageViewerActivity.getString(2131886888))
                                                        ClickTracker.trackItemShow(
                                                            "photo_check_toast",
                                                            context = this@UserImageViewerActivity
                                                        )
                                                    }

                                                    override fun onFail(code: Int, errorMsg: String?) {
                                                        dismiss.invoke()
                                                        // Code 40101 shows the server's message, or a
                                                        // fallback about the 30-day interval when that
                                                        // message is null; every other failure shows a
                                                        // generic string.
                                                        if (code == 40101) {
                                                            ToastManager.show(errorMsg ?: "图片更新需要间隔30天")
                                                        } else {
                                                            ToastManager.show(this@UserImageViewerActivity.getString(2131886887))
                                                        }
                                                        ClickTracker.trackItemShow(
                                                            "upload_fail_toast",
                                                            context = this@UserImageViewerActivity
                                                        )
                                                    }
                                                })
                                            ClickTracker.trackClickButton(
                                                "save",
                                                context = this@UserImageViewerActivity
                                            )
                                        }
                                )
                        )
                        setCancelAction(
                                AlertAction(
                                        title = "取消",
                                        onClick = {
                                            ClickTracker.trackClickButton(
                                                    "cancel",
                                                    context = this@UserImageViewerActivity
                                            )
                                        }
                                )
                        )
                    }.show()
                    // Tracked after show() so the event reflects an alert that is already on
                    // screen.
                    ClickTracker.trackItemShow("confirm_popup", context = this)
                }


            }
        }
    }

    /**
     * Adapts ImageDownloader's listener interface to a plain Boolean callback; the result reaches
     * the long-press sheet handlers unchanged.
     */
    fun saveImage(imageUrl: String, callback: (Boolean) -> Unit) {
        ImageDownloader.download(
            this,
            imageUrl,
            object : ImageDownloader.SaveResultListener {
                override fun onSaveResult(result: Boolean) {
                    callback.invoke(result)
                }
            }
        )
    }

    override fun getPageInfo(): TrackParams {
        // The value named isHost comes from isObjectiveStatus; true reports visit_type "guest",
        // false or null reports "host".
        val isHost = schemeModel?.isObjectiveStatus == true
        val isAvatar = schemeModel?.scene == AITMineImageViewerSchemeModel.Scene.avatar
        val visitType = if (isHost) "guest" else "host"
        // pic_type is "profile" only for the avatar scene; a background scene, or a null model,
        // reports "background".
        val picType = if (isAvatar) "profile" else "background"
        return super.getPageInfo().addParams(mutableMapOf("pic_type" to picType, "visit_type" to visitType))
    }

    /**
     * These viewer callbacks return fixed values for the single-image case: no current page, a
     * count of 0, sliding turned off, and Color.BLACK from getComponents.
     */
    override fun getCurrentPage(): Int? {
        return null
    }

    override fun getTotalCount(): Int {
        return 0
    }

    override fun isSlideEnabled(): Boolean {
        return false
    }


    override fun getComponents(): Int {
        return Color.BLACK
    }

    /**
     * Left empty, so viewer requests to change full-screen mode have no effect here.
     */
    override fun setFullscreen(fullScreen: Boolean) {

    }

    fun shouldLongPressSave(): Boolean {
        return true
    }

    override fun shouldAutoReport(): Boolean {
        return true
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Each of these lifecycle overrides brackets the base call with start (true) and end
        // (false) trace events under one fixed class name.
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.UserImageViewerActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.UserImageViewerActivity", "onCreate", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.UserImageViewerActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.UserImageViewerActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.UserImageViewerActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.UserImageViewerActivity", "onStart", false)
    }

    /**
     * Delegates to traceOnStop, which calls back into callSuperOnStop for the base onStop.
     */
    override fun onStop() {
        traceOnStop(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.UserImageViewerActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Gives the companion function a way to call the base onStop, since super cannot be reached
     * from outside this class.
     */
    fun callSuperOnStop() {
        super.onStop()
    }
}
