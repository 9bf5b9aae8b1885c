/*
 * Debug-screen base activity. onCreate applies a theme and sets a fixed layout that holds a title
 * bar above a frame container, and it wires the title bar's left button to close the activity.
 * Both setContentView overrides put subclass content into that container instead of replacing the
 * window, so subclasses must call them only after super.onCreate. A left-button click goes through
 * a click agent and a touch guard before the activity finishes.
 */
package com.bytedance.ies.stark.framework.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.WindowDecorViews
import com.brisabex.hippo.R
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.bytedance.edu.tutor.control.TouchInterceptor
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.framework.annotation.StarkIgnore
import com.ss.android.agilelogger.ALog

import me.ele.lancet.base.annotations.Insert

@StarkIgnore
open class BaseDebugActivity : AppCompatActivity() {
    /**
     * Frame that receives subclass content. It stays null until onCreate finds it, and while it is
     * null setContentView(View) drops the view without error.
     */
    private var mContentLayout: FrameLayout? = null
    /**
     * Assigned in onCreate; because it is lateinit, reading it earlier throws.
     */
    lateinit var mTitleBar: TitleBar
    override fun onCreate(savedInstanceState: Bundle?) {
        MethodCollector.i(35125)
        // Set before any layout is inflated so the views pick up this theme.
        setTheme(R.style.Stark_Base)
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= 21) {
            this.getWindow().clearFlags(67108864)
            this.getWindow().addFlags(Integer.MIN_VALUE)
            WindowDecorViews.getDecorView(this.getWindow()).getSystemUiVisibility()
            this.getWindow().setStatusBarColor(this.getResources().getColor(2131100338))
        }
        // Calls the base implementation directly. The overrides below would try to place this
        // layout inside mContentLayout, which is still null here, so nothing would be shown.
        super.setContentView(2131624598)
        mContentLayout = this.findViewById(R.id.fl_container)
        val findViewById = this.findViewById<TitleBar>(R.id.stark_title_bar)
        mTitleBar = findViewById
        mTitleBar.setTitle(R.string.stark_base_title)
        mTitleBar.setTitleColor(this.getResources().getColor(2131100359))
        mTitleBar.setActionTextColor(this.getResources().getColor(2131100359))
        mTitleBar.setLeftImageResource(2131232344)
        mTitleBar.setLeftClickListener(object : View.OnClickListener {
            // Target of the guarded click: closes this activity.
            private fun onClickTwin(view: View?) {
                MethodCollector.i(35129)
                this@BaseDebugActivity.finish()
                MethodCollector.o(35129)
            }

            // The click guard may swallow the click; on failure the click goes through.
            @Insert("onClick")
            private fun onClickHook(view: View?) {
                MethodCollector.i(35038)
                var bl = try {
                    ALog.i("TouchInterceptor", "hit onClick")
                    // A null view makes view!! throw, which the catch turns into false, so the
                    // activity still finishes.
                    TouchInterceptor.shouldIntercept(view!!)
                } catch (th: Exception) {
                    ALog.e("TouchInterceptor", th)
                    false
                }
                if (!bl) {
                    this.onClickTwin(view)
                }
                MethodCollector.o(35038)
            }

            // Entry point for title-bar clicks: it reports to ClickAgent first, then lets
            // onClickHook decide whether finish runs.
            override fun onClick(view: View?) {
                MethodCollector.i(35040)
                try {
                    ClickAgent.onClick(view)
                    this.onClickHook(view)
                    MethodCollector.o(35040)
                } catch (throwable: Throwable) {
                    throw throwable
                }
            }
        })
        MethodCollector.o(35125)
    }

    public override fun setContentView(i: Int) {
        MethodCollector.i(35134)
        // Inflated with no parent, so the root's XML layout params are not applied; the View
        // overload replaces them with match-parent params anyway.
        this.setContentView(this.getLayoutInflater().inflate(i, null as ViewGroup?))
        MethodCollector.o(35134)
    }

    override fun setContentView(view: View?) {
        MethodCollector.i(35220)
        val frameLayout = mContentLayout
        // Clearing first keeps at most one content view, so a second call swaps the content rather
        // than stacking it.
        frameLayout?.removeAllViews()
        frameLayout?.addView(view, FrameLayout.LayoutParams(-1, -1))
        MethodCollector.o(35220)
    }
}
