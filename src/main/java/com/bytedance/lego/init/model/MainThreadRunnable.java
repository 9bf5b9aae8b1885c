/*
 * Runnable whose subclasses report through runsInMainThread whether they need the main thread;
 * toString shows that flag.
 */
package com.bytedance.lego.init.model;

/**
 * @Desc: 任务是否须要加载主线程
 */
public abstract class MainThreadRunnable implements Runnable {
    //任务是否在主线程执行
    public abstract boolean runsInMainThread();

    @Override
    public String toString() {
        return "runInMain:" + runsInMainThread();
    }
}
