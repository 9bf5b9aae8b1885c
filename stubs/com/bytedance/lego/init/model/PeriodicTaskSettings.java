// Stand-in for the maker's start-up task library (com.bytedance.lego.init): base class of a start-up task that InitScheduler builds by class name and runs.
package com.bytedance.lego.init.model;

public abstract class PeriodicTaskSettings implements Runnable {
}
