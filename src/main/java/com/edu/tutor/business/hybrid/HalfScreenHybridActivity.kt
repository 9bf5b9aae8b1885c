/*
 * Shows a half-screen hybrid page. It reads a schema model from the launching intent and gives its
 * web URL to a BulletCardView in the layout. If setting up the card throws, the error is logged
 * and the activity closes itself.
 */
package com.edu.tutor.business.hybrid

import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.roma.HybridHalfScreenSchemaModel
import com.bytedance.ies.bullet.ui.common.BulletCardView
import com.ss.android.agilelogger.ALog

class HalfScreenHybridActivity : BaseActivity() {

    /******初始化参数******/
    private val schemaModel: HybridHalfScreenSchemaModel? by lazy {
        intent?.extras?.getParcelable<Parcelable>("param_schema_model")
            ?.let { it as? HybridHalfScreenSchemaModel }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Portrait is locked on every API level except exactly Build.VERSION_CODES.O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(2131624241)

        // Any Throwable from parsing the URL or handing it to the card is logged and ends the
        // activity, rather than leaving an empty page.
        try {
            findViewById<BulletCardView>(R.id.ib)?.a(Uri.parse(schemaModel?.webUrl))
        } catch (e: Throwable) {
            ALog.e(TAG, e.message)
            finishIfNotFinishing()
        }
    }

    private fun finishIfNotFinishing() {
        // This check avoids calling finish a second time on an activity that is already finishing.
        if (!isFinishing) {
            finish()
        }
    }

    companion object {
        private const val TAG = "HalfScreenHybridActivity"
    }
}
