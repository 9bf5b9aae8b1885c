/*
 * A dialog that cannot be cancelled and shows a loading layout in a window stretched to fill the
 * screen. Its background and both system bars are transparent, and a light 0.2 dim lies behind it.
 */
package com.edu.tutor.middleware.share.impl

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.edu.tutor.middleware.share.R

class FullScreenDialog(context: Context) : Dialog(context) {


    init {
        // The back key cannot close this dialog, so the code that shows it must call dismiss
        // itself.
        setCancelable(false)
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, and swapping these two calls
        // throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.tutor_share_comm_dialog_loading2)
        // Setting MATCH_PARENT on the window attributes makes the dialog span the screen instead
        // of wrapping the layout.
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.CENTER
        }
        window?.decorView?.apply {
            setPadding(0, 0, 0, 0)
        }
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // This flag lets the window draw the system bar backgrounds, which is what lets the
            // two transparent bar colours below take effect.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.TRANSPARENT
            setDimAmount(0.2f)
        }
    }
}
