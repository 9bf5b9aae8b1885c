/*
 * Runs upgrade tasks inside an IntentService. Three static launchers each put one task and a
 * lifecycle callbacks wrapper into an Intent, under their own action string and extra key, and
 * then start the service. onHandleIntent reads the pair back for that action, fires the start
 * callbacks with this service's InteractiveController, and passes the task to
 * ThanosTaskExecuteUtils. The action strings and extra keys are the contract between the launchers
 * and onHandleIntent, so any change must be made on both sides. Intents are handled one at a time
 * on the IntentService worker thread.
 */
package com.bytedance.thanos.hunter;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.hunter.log.HunterLogger;
import com.bytedance.thanos.v2.callback.ThanosTaskLifecycleCallbacksWrapper;
import com.bytedance.thanos.v2.controller.InteractiveController;
import com.bytedance.thanos.v2.task.HandleSingleUpgradeInfoTask;
import com.bytedance.thanos.v2.task.UpgradeHandleTask;
import com.bytedance.thanos.v2.task.UpgradeRequestAndHandleTask;
import com.bytedance.thanos.v2.util.ThanosTaskExecuteUtils;

public class HunterService extends IntentService {
    /**
     * Created once per service instance and passed to every task that instance handles; a new
     * service instance created after onDestroy gets its own controller.
     */
    private final InteractiveController interactiveController;

    /**
     * Uses the static ThanosApplication.applicationBaseContext, which must be non-null here or
     * building the Intent fails. The task runs later on the worker thread, not during this call.
     */
    public static void launchUpgradeHandleTask(UpgradeHandleTask upgradeHandleTask, ThanosTaskLifecycleCallbacksWrapper callbacks) {
        // Every MethodCollector.i(n) in this class is matched by MethodCollector.o(n) with the
        // same number on each exit path, including the rethrow in the catch block.
        MethodCollector.i(47);
        Context context = ThanosApplication.applicationBaseContext;
        Intent intent = new Intent(context, HunterService.class);
        intent.setAction("v2_action_handle_upgrade_handle_task");
        intent.putExtra("extra_upgrade_handle_task", upgradeHandleTask);
        // onHandleIntent reads the wrapper back with getParcelableExtra, so it must be Parcelable;
        // a wrapper that is not fails this cast with a ClassCastException before the service is
        // started.
        intent.putExtra("extra_thanos_lifecycle_callbacks", (Parcelable) callbacks);

        try {
            // startService can throw, for example when a background start is refused. The error is
            // passed on to the caller, since the task would never run and no callback would fire.
            context.startService(intent);
        } catch (Throwable e) {
            MethodCollector.o(47);
            throw e;
        }
        MethodCollector.o(47);
    }

    /**
     * Same steps as launchUpgradeHandleTask; only the action string and the extra key that holds
     * the task differ.
     */
    public static void launchUpgradeRequestAndHandleTask(UpgradeRequestAndHandleTask upgradeRequestAndHandleTask,
                                                         ThanosTaskLifecycleCallbacksWrapper callbacks) {
        MethodCollector.i(109);
        Context context = ThanosApplication.applicationBaseContext;
        Intent intent = new Intent(context, HunterService.class);
        intent.setAction("v2_action_handle_upgrade_request_and_handle_task");
        intent.putExtra("extra_upgrade_request_and_handle_task", upgradeRequestAndHandleTask);
        intent.putExtra("extra_thanos_lifecycle_callbacks", (Parcelable) callbacks);

        try {
            context.startService(intent);
        } catch (Throwable e) {
            MethodCollector.o(109);
            throw e;
        }
        MethodCollector.o(109);
    }

    /**
     * The task's extra key does not follow the action string's wording, so it must be kept in step
     * with the key read in onHandleIntent by hand.
     */
    public static void launchHandleSingleUpgradeInfoTask(HandleSingleUpgradeInfoTask handleSingleUpgradeInfoTask, ThanosTaskLifecycleCallbacksWrapper callbacks) {
        MethodCollector.i(215);
        Context context = ThanosApplication.applicationBaseContext;
        Intent intent = new Intent(context, HunterService.class);
        intent.setAction("v2_action_handle_single_upgrade_info_task");
        intent.putExtra("extra_handle_single_upgrade_task", handleSingleUpgradeInfoTask);
        intent.putExtra("extra_thanos_lifecycle_callbacks", (Parcelable) callbacks);

        try {
            context.startService(intent);
        } catch (Throwable e) {
            MethodCollector.o(215);
            throw e;
        }
        MethodCollector.o(215);
    }

    /**
     * IntentService needs a no-arg constructor so the system can create it; the name passed to
     * super names the worker thread.
     */
    public HunterService() {
        super("HunterService");
        MethodCollector.i(241);
        interactiveController = new InteractiveController();
        HunterLogger.info("HunterService constructor");
        MethodCollector.o(241);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MethodCollector.i(328);
        String action = intent.getAction();
        ThanosTaskLifecycleCallbacksWrapper callbacksWrapper;
        // An intent with no action is ignored, and an action that no case matches falls through
        // the switch; in both cases no callback fires.
        if (action == null) {
            MethodCollector.o(328);
            return;
        }
        switch (action) {
            case "v2_action_handle_upgrade_handle_task":
                UpgradeHandleTask upgradeHandleTask = intent.getParcelableExtra("extra_upgrade_handle_task");
                callbacksWrapper = intent.getParcelableExtra("extra_thanos_lifecycle_callbacks");
                // The task and the wrapper must both come back non-null; if either is missing,
                // nothing runs and no callback is told.
                if (upgradeHandleTask == null || callbacksWrapper == null) {

                } else {
                    // Both start callbacks fire, in this order, before the task is handed over,
                    // and all of this runs on the worker thread that calls onHandleIntent.
                    callbacksWrapper.onTaskStart();
                    callbacksWrapper.onTaskStartInHunter(interactiveController);
                    ThanosTaskExecuteUtils.startUpgradeHandleTask(upgradeHandleTask, callbacksWrapper);
                }
                break;
            case "v2_action_handle_upgrade_request_and_handle_task":
                UpgradeRequestAndHandleTask upgradeRequestAndHandleTask = intent.getParcelableExtra("extra_upgrade_request_and_handle_task");
                callbacksWrapper = intent.getParcelableExtra("extra_thanos_lifecycle_callbacks");
                if (upgradeRequestAndHandleTask == null || callbacksWrapper == null) {

                } else {
                    callbacksWrapper.onTaskStart();
                    callbacksWrapper.onTaskStartInHunter(interactiveController);
                    ThanosTaskExecuteUtils.startUpgradeRequestAndHandleTask(upgradeRequestAndHandleTask, callbacksWrapper);
                }
                break;
            case "v2_action_handle_single_upgrade_info_task":
                HandleSingleUpgradeInfoTask handleSingleUpgradeInfoTask = intent.getParcelableExtra("extra_handle_single_upgrade_task");
                callbacksWrapper = intent.getParcelableExtra("extra_thanos_lifecycle_callbacks");
                if (handleSingleUpgradeInfoTask == null || callbacksWrapper == null) {

                } else {
                    callbacksWrapper.onTaskStart();
                    callbacksWrapper.onTaskStartInHunter(interactiveController);
                    ThanosTaskExecuteUtils.startHandleSingleUpgradeInfo(handleSingleUpgradeInfoTask, callbacksWrapper);
                }
                break;
        }
        MethodCollector.o(328);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MethodCollector.i(375);
        HunterLogger.debug("HunterService onStartCommand");
        // super queues the intent for the worker thread, and that is what makes onHandleIntent
        // run; its return value is passed back unchanged.
        int result = super.onStartCommand(intent, flags, startId);
        MethodCollector.o(375);
        return result;
    }

    @Override
    public void onDestroy() {
        MethodCollector.i(433);
        super.onDestroy();
        HunterLogger.info("HunterService onDestroy");
        MethodCollector.o(433);
    }
}
