// Stand-in for the maker's start-up task library (com.bytedance.lego.init): the work of a delayed start-up task.
package com.bytedance.lego.init.model;

public abstract class TaskInitializer implements Runnable {
}
