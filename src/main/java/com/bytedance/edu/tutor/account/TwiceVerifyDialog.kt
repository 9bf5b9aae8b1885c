/*
 * Shows a loading dialog with a spinning image during second verification, and supplies the
 * verification URL and host. show creates an AlertDialog and spins its iv_loading view; dismiss
 * stops the spin and closes the dialog. The pre- and post-verify hooks do nothing.
 */
package com.bytedance.edu.tutor.account

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.bytedance.bdturing.twiceverify.TwiceVerifyHandler
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.news.common.service.manager.lookup.getService

class TwiceVerifyDialog : TwiceVerifyHandler {

    /**
     * Only the latest dialog is kept, so dismiss closes only the dialog from the most recent show.
     */
    private var dialog: AlertDialog? = null

    override fun show(activity: Activity?, requestId: String?) {

        dialog = AlertDialog.Builder(activity).create()
        // An uncolored ColorDrawable makes the window background transparent.
        dialog?.window!!.setBackgroundDrawable(ColorDrawable())
        dialog?.show()
        // Set after show, since an AlertDialog builds its own content while showing and would
        // replace this layout.
        dialog?.setContentView(R.layout.tutor_account_verify_dialog)

        // 设置动画
        val rotateAnimation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            // One full turn per second at constant speed, repeating until dismiss clears it.
            duration = 1000
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }
        val ivLoading: View? = dialog?.findViewById(R.id.iv_loading)
        ivLoading?.startAnimation(rotateAnimation)
    }

    override fun dismiss() {
        if (dialog?.isShowing == true) {
            val ivLoading: View? = dialog?.findViewById(R.id.iv_loading)
            ivLoading?.clearAnimation()
            dialog?.dismiss()
        }
    }

    override fun getUrl(): String {
        return "https://verify-center.example/verifycenter/authentication"
    }

    override fun getHost(): String {
        // A missing AppInfoService is treated like isBoe returning false and picks the second
        // host.
        return if (getService(AppInfoService::class)?.isBoe() == true) {
            "verify-api-test.example"
        } else {
            "api-normal.example"
        }
    }

    override fun onPreVerify(
        map: HashMap<String, String>?,
        verifyResultCallback: TwiceVerifyHandler.Callback?
    ) {
    }

    override fun onPostVerify(
        map: HashMap<String, String>?,
        callback: TwiceVerifyHandler.Callback?
    ) {
    }
}
