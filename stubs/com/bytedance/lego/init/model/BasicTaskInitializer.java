// Stand-in for the maker's start-up task library (com.bytedance.lego.init): the work of a feed-show start-up task.
package com.bytedance.lego.init.model;

public abstract class BasicTaskInitializer implements Runnable {
}
