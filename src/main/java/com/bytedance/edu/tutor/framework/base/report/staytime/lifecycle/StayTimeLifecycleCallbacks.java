package com.bytedance.edu.tutor.framework.base.report.staytime.lifecycle;

import android.app.Application;

/**
 * Activity 生命周期回调的自定义接口，没有额外的方法
 */
public interface StayTimeLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
}
