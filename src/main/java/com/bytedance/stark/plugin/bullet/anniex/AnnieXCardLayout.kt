/*
 * Inflates a card view whose linear-layout row opens AnnieXCardSettingsActivity when tapped. A tap
 * passes through three steps in order. onClick first reports it to ClickAgent. It then calls hook,
 * which asks TouchInterceptor whether to swallow the tap. If the tap is not swallowed, twin starts
 * the activity from the view's own context.
 */
package com.bytedance.stark.plugin.bullet.anniex

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.brisabex.hippo.R
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.bytedance.edu.tutor.control.TouchInterceptor
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.ss.android.agilelogger.ALog

class AnnieXCardLayout : FrameLayout {
  constructor(context: Context) : super(context) {
    MethodCollector.i(51136);
    // Inflating into this view attaches the layout as children. That is why inflate must run
    // before setupView: otherwise findViewById cannot find R.id.g4.
    LayoutInflater.from(context).inflate(2131624727, this);
    setupView();
    MethodCollector.o(51136);
  }

  private fun setupView() {
    MethodCollector.i(51049);
    findViewById<LinearLayout>(R.id.g4).setOnClickListener(object : View.OnClickListener {
      // Runs the click unless the guard intercepts it; on a guard failure the click still runs.
      private fun hook(view: View?) {
        MethodCollector.i(51048);
        try {
          ALog.i("TouchInterceptor", "hit onClick");
          if (TouchInterceptor.shouldIntercept(view!!)) {
            MethodCollector.o(51048);
            return;
          }
        } catch (e: Exception) {
          ALog.e("TouchInterceptor", e);
        }
        twin(view);
        MethodCollector.o(51048);
      }

      override fun onClick(view: View?) {
        MethodCollector.i(51135);
        // ClickAgent is told about every click, including clicks that TouchInterceptor later
        // swallows in hook.
        ClickAgent.onClick(view);
        hook(view);
        MethodCollector.o(51135);
      }

      private fun twin(view: View?) {
        MethodCollector.i(51202);
        // The activity is started from the view's context, so this relies on the context the
        // layout was built with.
        context.startActivity(Intent(context, AnnieXCardSettingsActivity::class.java));
        MethodCollector.o(51202);
      }
    });
    MethodCollector.o(51049);
  }
}
