/*
 * Base bottom-sheet dialog fragment that builds its dialog from a subclass layout and stretches it
 * over the window with a transparent background. Once the view exists it runs initViews,
 * onPageCreated and initData in that order. A full-screen flag switches the style and, in onStart,
 * hides the navigation bar, extends into the display cutout and removes dimming. On dismiss it
 * detaches itself from the host's statistics reporting.
 */
package com.bytedance.edu.tutor.framework.base.page

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.track.BaseStatisticsBottomSheetDialogFragment
import com.bytedance.edu.tutor.framework.base.track.IPageStatistic
import com.bytedance.news.common.service.manager.ServiceManager2

abstract class BaseBottomSheetDialogFragment : BaseStatisticsBottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base style is set first and a full-screen subclass then overrides it, so only one of
        // the two styles takes effect.
        setStyle(STYLE_NORMAL, R.style.BaseBottomSheetDialog)
        if (isFullScreenStyle()) {
            setStyle(STYLE_NORMAL, R.style.BaseBottomSheetDialog_FullScreen)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The no-title feature is requested before content is set, because window features must be
        // requested before that point.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Inflated without a parent, so root layout params from the XML are not applied. The
        // window size is set later in onViewCreated.
        dialog.setContentView(LayoutInflater.from(context).inflate(getLayoutId(), null))
        return dialog
    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Both dimensions match parent so the sheet fills the dialog window.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        initViews()
        onPageCreated(savedInstanceState)
        initData()
        // The scene name is the page name plus "_FPS".
        ServiceManager2.getService(IPageFpsMonitor::class.java)?.monitorFragment(this, getPageName() + "_FPS")
    }

    override fun onStart() {
        super.onStart()

        if( isFullScreenStyle()) {
            // The listener reapplies the immersive flags whenever system UI visibility changes, so
            // the navigation bar hides again after it is revealed.
            dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            dialog?.window?.decorView?.setOnSystemUiVisibilityChangeListener {
                applyImmersiveUi(this@BaseBottomSheetDialogFragment, it)
            }
            val window = dialog?.window
            if (window != null) {
                val layoutParams = window.attributes
                layoutParams.apply {
                    // Cutout mode exists only from API 28. Older versions keep the default cutout
                    // handling.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                    // The changed params are assigned back to the window so it applies them.
                    window.attributes = this
                    window.setDimAmount(0f)
                    window.statusBarColor = Color.TRANSPARENT;
                    window.decorView.setPadding(0, 0, 0, 0)
                }
            }
        }
    }

    private fun applyImmersiveUi(fragmentActivity: BaseBottomSheetDialogFragment, visibility: Int) {
            fragmentActivity.dialog?.window?.decorView?.let { decorView ->
                decorView.systemUiVisibility = ( View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views so none outlive the destroyed view.
        clearViewCache()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (context as? IPageStatistic)?.removeReportDelegate(this)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    open fun onPageCreated(savedInstanceState: Bundle?) {}

    open fun initViews() {}

    open fun initData() {}

    open fun isFullScreenStyle() = false

    private val viewCache = mutableMapOf<Int, View>()

    open fun clearViewCache() {
        viewCache.clear()
    }
}
