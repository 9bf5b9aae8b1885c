/*
 * Handles the WeChat share entry activity and hooks its onStop to run Activity's own onStop first,
 * then force a pre-draw pass on the window's decor view.
 */
package com.brisabex.hippo.wxapi;

import android.app.Activity;
import android.os.Build;

import com.SystemApiHooks;
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer;
import com.bytedance.ug.sdk.share.channel.wechat.entry.BaseWXEntryActivity;

import me.ele.lancet.base.Scope;
import me.ele.lancet.base.annotations.Insert;
import me.ele.lancet.base.annotations.TargetClass;

public class WXEntryActivity extends BaseWXEntryActivity {
	// Runs the original onStop, then dispatches a pre-draw pass on the decor view
	@Insert(value = "onStop", mayCreateSuper = true)
	@TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
	public static void enterTransitionLancetOnStop(WXEntryActivity act){
		// Runs the superclass stop first, so the pre-draw step happens after normal stop handling.
		act.onStopOriginal();
		// Without a context in the optimizer, the method stops after the plain onStop.
		if(EnterTransitionCrashOptimizer.getContext() == null){
			return;
		}
		Activity activity = (Activity) act;
		// Any Throwable is swallowed so the extra step can never make onStop fail.
		try {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
				return;
			}
			SystemApiHooks.getDecorView(activity.getWindow()).getViewTreeObserver().dispatchOnPreDraw();
		}
		catch (Throwable e) {
			//ignore
		}
	}
	/**
	 * A static method cannot call super, so this wrapper exposes Activity's onStop to it.
	 */
	public void onStopOriginal() {
		super.onStop();
	}

	@Override
	protected void onStop() {
		enterTransitionLancetOnStop(this);
	}
}
