/*
 * Runs when a container view finishes loading a URI. After calling Origin.a(), it takes the hooked
 * instance as a ViewGroup and wires the first debug-tag text view inside it. A click on that tag
 * turns the dev tool on, or, when the tool is already enabled, opens the instance panel for the
 * loaded content view.
 */
package com.bytedance.stark.plugin.bullet.lancet;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.edu.tutor.control.ClickInterceptor;
import com.bytedance.ies.bullet.service.base.ViewService;
import com.bytedance.ies.stark.framework.Stark;
import com.bytedance.ies.stark.util.ViewUtil;
import com.ss.android.agilelogger.ALog;

import java.util.List;

import me.ele.lancet.base.Origin;
import me.ele.lancet.base.This;

public class BulletContainerViewLancet {

    public void onLoadUriSuccess(Uri uri, ViewService session) {
        Origin.a();
        // Any failure here, such as the instance not being a ViewGroup, is swallowed so that the
        // load callback itself does not fail.
        try {
            ViewGroup viewGroup = (ViewGroup) This.get();
            View contentView = session.getView();

            handleTagClick(viewGroup, contentView);
        } catch (Throwable e) {
        }
    }

    public static void handleTagClick(ViewGroup container, View view) {
        // Views are matched by their fully qualified class name string. Only the first match gets
        // the listener, and a null or empty result changes nothing.
        List<View> debugTagTextViews = ViewUtil.findTargetViews(container, "com.bytedance.ies.bullet.ui.common.DebugTagTextView");
        if (debugTagTextViews == null || debugTagTextViews.isEmpty()) {
            return;
        }
        debugTagTextViews.get(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before the interception check, so even swallowed clicks
                // are recorded.
                ClickAgent.onClick(v);
                // The global click interceptor may swallow the click
                try {
                    if (ClickInterceptor.INSTANCE.shouldIntercept(v)) {
                        return;
                    }
                } catch (Exception e) {
                    ALog.e("TouchInterceptor", e);
                }
                // view is the content view captured from the caller, not the clicked tag, so its
                // context and the view itself drive the dev tool.
                if (!Stark.INSTANCE.isStarkEnabled()) {
                    Stark.switchDevTool(view.getContext(), true);
                } else {
                    Stark.openInstancePanel(view);
                }
            }
        });
    }
}
