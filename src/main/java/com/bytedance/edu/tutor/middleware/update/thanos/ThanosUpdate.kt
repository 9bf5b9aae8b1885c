/*
 * Drives the app's self-update through the Thanos SDK behind the IUpdateComponent interface.
 * checkUpdate starts one UpgradeRequestAndHandleTask. Its lifecycle callbacks step through package
 * selection, download, synthesis and hot or overwrite install, and each stores the
 * InteractiveController it receives in updateController. showPop and the dialog buttons later
 * continue or cancel the task through that controller. Stage changes and progress are posted to a
 * main-looper Handler, which sets currentstatus and forwards to the UpdateListener and the dialog.
 * Any status other than NONE makes checkUpdate refuse new checks, and reset sets it back to NONE.
 */
package com.bytedance.edu.tutor.middleware.update.thanos

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.bytedance.apm.ApmReporter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.file.FileUtils
import com.bytedance.edu.tutor.gson.GsonUtils
import com.bytedance.edu.tutor.log.AppLogger
import com.bytedance.edu.tutor.middleware.update.report.ErrorReporter
import com.bytedance.edu.tutor.middleware.update.architecture.IUpdateComponent
import com.bytedance.edu.tutor.middleware.update.architecture.NewVersion
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateDialog
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateListener
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateServiceHot
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateStatus
import com.bytedance.edu.tutor.tools.ActivityStack
import com.bytedance.news.common.service.manager.ext.ServiceLocator
import com.bytedance.thanos.common.util.ApkVersionUtils
import com.bytedance.thanos.common.util.ExecutorHolder
import com.bytedance.thanos.hunter.FailureInfo
import com.bytedance.thanos.hunter.bean.GlobalEnv
import com.bytedance.thanos.hunter.bean.UpgradeResponse
import com.bytedance.thanos.hunter.callback.IHunterCallback
import com.bytedance.thanos.hunter.install.HunterInstaller
import com.bytedance.thanos.v2.ThanosV2
import com.bytedance.thanos.v2.callback.ThanosTaskLifecycleCallbacks
import com.bytedance.thanos.v2.controller.InteractiveController
import com.bytedance.thanos.v2.controller.SelectPackageController
import com.bytedance.thanos.v2.info.UpgradeInfo
import com.bytedance.thanos.v2.info.UpgradeInfoListCarrier
import com.bytedance.thanos.v2.task.UpgradeRequestAndHandleTask
import com.bytedance.thanos.v2.util.ThanosCommonApi
import com.ss.android.agilelogger.ALog
import org.json.JSONObject
import java.io.File

class ThanosUpdate : IUpdateComponent {

  /**
   * Log tag, also read by the three progress listeners through their update reference.
   */
  val tag = "SmartUpdateThanos"

  /**
   * 最新的版本回调
   */
  @Volatile
  private var newVersion: NewVersion? = null

  /**
   * 是否自动唤醒安装
   */
  var autoInstall: Boolean = false

  /**
   * Holds the controller from the latest SDK callback. reset, onTaskStart and onTaskStop set it to
   * null, after which continue or cancel calls through it do nothing.
   */
  private var updateController: InteractiveController? = null

  /**
   * 正在显示的弹窗
   */
  @Volatile
  private var forceDialog: UpdateDialog? = null
  /**
   * Set by attachMain and cleared by detach. It is called from the handler, and from checkUpdate
   * when the SDK is not yet initialised.
   */
  private var iUpdateListener: UpdateListener? = null

  /**
   * 当前状态
   */
  @Volatile
  private var currentstatus: UpdateStatus = UpdateStatus.NONE

  /**
   * 是否用户触发，用户触发强制弹窗
   */
  private var isUserCheck = false

  /**
   * Turns posted UpdateStatus ids into status changes and UI calls on the main thread, so SDK
   * callbacks on other threads never touch the dialog directly. Ids with no branch, such as
   * CHECKING posted by onTaskStart, are only logged. detach sets this to null.
   */
  var handler: Handler? = object : Handler(Looper.getMainLooper()) {

    override fun handleMessage(msg: Message) {
      try {
        AppLogger.info(tag, "message=${msg.what}")
        when (val messageCode = msg.what) {
          UpdateStatus.UPDATE_AVALIABLE.id -> {
            currentstatus = UpdateStatus.UPDATE_AVALIABLE
            // showPop runs before the listener is told, so the dialog, or the continue or cancel
            // decision, comes first. The listener receives newVersion as built in onSelectUpgrade.
            showPop()
            iUpdateListener?.onUpdateAvailable(newVersion)
          }
          UpdateStatus.DOWNLOAD_START.id -> {
            AppLogger.info(tag, " UpdateStatus.DOWNLOAD_START")
            currentstatus = UpdateStatus.DOWNLOAD_START
          }
          UpdateStatus.DOWNLOAD_ING.id -> {
            currentstatus = UpdateStatus.DOWNLOAD_ING
            iUpdateListener?.onDownloadProgress(msg.arg1)
            // arg1 comes from DownloadProgressListener. A dialog exists only if showPop created
            // one.
            forceDialog?.updateProgress(msg.arg1)
            AppLogger.info(tag, "UpdateStatus.DOWNLOAD_ING=${msg.arg1}")
          }
          UpdateStatus.DOWNLOAD_DONE.id -> {
            currentstatus = UpdateStatus.DOWNLOAD_DONE
            AppLogger.info(tag, "UpdateStatus.DOWNLOAD_DONE")
          }
          UpdateStatus.INSTALL_NOW.id -> {
            AppLogger.info(tag, "INSTALL_NOW")
            // Reports 100 and then resets, so the next checkUpdate is accepted. forceDialog is not
            // cleared here.
            iUpdateListener?.onDownloadProgress(100)
            forceDialog?.updateProgress(100)
            reset()
          }
          UpdateStatus.NONE.id -> {
            AppLogger.info(tag, "UpdateStatus.NONE")
            reset()
          }
          else -> {

          }
        }
      } catch (t: Throwable) {
        // A failure in any branch returns status to NONE, so later checks are not refused by the
        // guard in checkUpdate.
        ErrorReporter.reportException(t)
        reset()
      }
    }
  }

  init {
    try {
      // Initialisation failures are only reported. checkUpdate calls tryInit again while ThanosV2
      // is not initialised.
      tryInit()
    } catch (t: Throwable) {
      ErrorReporter.reportException(t)
    }
  }

  private fun tryInit() {
    // Returns at once if the SDK is already initialised, so repeated calls are harmless.
    if (ThanosV2.hasInited()) {
      return
    }
    // Each missing value becomes an empty string. Only the device id is required; without it the
    // SDK stays uninitialised until a later check retries.
    val did = ServiceLocator.get(AppInfoService::class)?.deviceId ?: ""
    val aid = ServiceLocator.get(AppInfoService::class)?.aid?.toString() ?: ""
    val channel = ServiceLocator.get(AppInfoService::class)?.channel ?: ""
    if (did.isEmpty()) {
      ALog.e(tag, "did is empty")
      return
    }
    ALog.i(tag, "init_ did=$did,aid= $aid,channel=$channel")
    ThanosV2.init(ThanosV2.ThanosConfig.Builder()
      .did(did)
      .aid(aid)
      .channel(channel)
      .debug(TextUtils.equals(channel, "local_test"))
      .build())
  }


  /**
   * 展示灵魂弹窗
   */
  fun showPop() {
    // Runs on the main thread after UPDATE_AVALIABLE and decides whether the paused task goes on.
    // The cases are checked in this order: auto install, no version, hot update, open dialog or
    // unusable activity, then the force, user-check or reporting flag.
    try {
      if (autoInstall) {
        AppLogger.info(tag, "showForcePop:autoInstall")
        // The auto-install flag is consumed here, so it affects one update only. Status is not
        // reset on this branch.
        autoInstall = false
        updateController?.cancelExecution()
        return
      }
      val currentActivity = ActivityStack.currentActivity()
      if (newVersion == null) {
        updateController?.cancelExecution()
        reset()
        return
      }
      if (newVersion?.isHotUpdate == true) {
        // Hot updates continue without asking the user.
        updateController?.continueExecution()
        return
      }
      if (forceDialog?.isShowing == true || currentActivity == null
        || currentActivity.isFinishing || currentActivity.isDestroyed) {
        updateController?.cancelExecution()
        reset()
        AppLogger.info(tag, "showDialog activity exception")
        return
      }
      //如果不是强制更新，且不是用户主动触发，不强制弹窗
      if (newVersion?.force == true || isUserCheck ||
        ErrorReporter.isEnabled()) {
        AppLogger.info(tag, "showDialog normal")
        var dialog: UpdateDialog? = ServiceLocator.get(UpdateServiceHot::class)?.createDialog()
        dialog?.bind(newVersion!!)
          ?.setActions({
            try {
              updateController?.continueExecution()
            } catch (t: Throwable) {
              AppLogger.error(tag, "confirm$t")
            }
          }) {
            try {
              ErrorReporter.reportCode(48L)
              ErrorReporter.clear()
              updateController?.cancelExecution()
              ThanosCommonApi.cancelInExecutingThanosTaskDownloadIfPossible()
            } catch (t: Throwable) {
              AppLogger.error(tag, "cancel$t")
            } finally {
              forceDialog = null
              reset()
            }
          }
        dialog?.show()
        // Kept so checkUpdate can refuse checks and the handler can push download progress into it
        // while it is showing.
        forceDialog = dialog
      } else {
        updateController?.cancelExecution()
        ALog.i(tag, "ignore_update")
        reset()
      }
    } catch (t: Throwable) {
      ErrorReporter.reportException(t)
    }
  }


  override fun checkUpdate(isUserCheck: Boolean) {
    // Refuses while a dialog is showing. If the SDK is not initialised, it tries to initialise and
    // tells the listener null, so that call never starts a task.
    if (forceDialog?.isShowing == true) {
      return
    }
    AppLogger.info(tag, "checkUpdate$isUserCheck,curstatus=$currentstatus")
    if (!ThanosV2.hasInited()) {
      tryInit()
      iUpdateListener?.onUpdateAvailable(null)
      AppLogger.info(tag, "init_now")
      return
    }
    if (currentstatus != UpdateStatus.NONE) {
      return
    }
    // CHECKING is set before the task starts, so a second call arriving in between is refused by
    // the status guard.
    currentstatus = UpdateStatus.CHECKING
    this.isUserCheck = isUserCheck
    startUpdate()
  }

  /**
   * 重置状态
   */
  fun reset() {
    // Clears per-check state so checkUpdate accepts a new check. newVersion and forceDialog are
    // kept, so hasNewVersion stays true after a reset.
    AppLogger.info(tag, "reset")
    autoInstall = false
    currentstatus = UpdateStatus.NONE
    updateController = null
    isUserCheck = false
  }

  /**
   * Starts one task in the app process and always asks for a full APK. Each callback stores its
   * controller and wraps its work in a try/catch that reports the error and resets.
   */
  private fun startUpdate() {
    try {
      AppLogger.info(tag, "startUpdate")
      ThanosV2.start(UpgradeRequestAndHandleTask.Builder()
        .executeInSubProcess(false)
        .forceRequestFullApk(true)
        .build(),
        object : ThanosTaskLifecycleCallbacks() {

          /***
           * 检测任务启动
           */
          override fun onTaskStart() {
            super.onTaskStart()
            updateController = null
            AppLogger.info(tag, "onTaskStart")
            handler?.sendEmptyMessage(UpdateStatus.CHECKING.id)
          }

          /***
           * 检测任务结束回调
           */
          override fun onTaskStop(endCode: Int,
                                  endMessage: String?,
                                  extraEndCode: Int,
                                  extraEndMessage: String?) {
            try {
              // Cleared first, so no later showPop or dialog action drives the ended task.
              updateController = null
              super.onTaskStop(endCode, endMessage, extraEndCode, extraEndMessage)
              AppLogger.info(tag,
                "onTaskStop$endCode;$endMessage;$extraEndCode;$extraEndMessage")
              //上报失败的结束码
              when (endCode) {
                // Only the listed end codes are sent to APM under hippo_thanos_fail, with the code
                // as err_code.
                4096,
                8192,
                8194,
                8195,
                8196,
                8197,
                8198,
                8201,
                8204,
                12288 -> {
                  ApmReporter.report("hippo_thanos_fail",
                    JSONObject(hashMapOf(Pair("err_code", endCode))), null, null)
                }
                else -> {}
              }
              // Only 8199 and 8200 go through INSTALL_NOW. Every other end code, including the
              // reported ones, resets through NONE. Either way status returns to NONE on the main
              // thread.
              if (endCode == 8199 || endCode == 8200) {
                //更新流程结束
                handler?.sendEmptyMessage(UpdateStatus.INSTALL_NOW.id)
              } else {
                handler?.sendEmptyMessage(UpdateStatus.NONE.id)
              }
            } catch (t: Throwable) {
              ErrorReporter.reportException(t)
              reset()
            }
          }

          /*****
           * 过滤完后的升级方案回调
           */
          override fun onSelectUpgrade(exception: Boolean,
                                       customRuleUpgradeInfoListCarrier: UpgradeInfoListCarrier?,
                                       selectPackageController: SelectPackageController?) {
            // Stored before the checks, so the latest controller is kept even when no upgrade info
            // came back.
            updateController = selectPackageController as InteractiveController?
            if (customRuleUpgradeInfoListCarrier?.customRuleUpgradeInfoList?.isNotEmpty() == true
              && selectPackageController != null) {
              try {
                AppLogger.info(tag, "onSelectUpgrade${
                  GsonUtils.toJson(customRuleUpgradeInfoListCarrier)
                }")
                // Only the first upgrade info is used. The version code becomes text, or an empty
                // string when apkInfo is absent, and the last flag is true when upgradeType is 2.
                val info: UpgradeInfo =
                  customRuleUpgradeInfoListCarrier.customRuleUpgradeInfoList[0]
                newVersion = NewVersion(info.title,
                  info.content,
                  (info.apkInfo?.versionCode ?: "").toString(),
                  info.apkInfo?.versionName ?: "",
                  info.isForceUpgrade,
                  2 == info.upgradeType
                )
                // The package is selected before posting, so showPop only has to continue or
                // cancel it.
                selectPackageController.selectUpgradeInfo(info)
                handler?.let {
                  it.sendMessage(Message.obtain().apply {
                    what = UpdateStatus.UPDATE_AVALIABLE.id
                    // The handler does not read obj; it uses updateController instead.
                    obj = selectPackageController
                  })
                }
              } catch (t: Throwable) {
                ErrorReporter.reportException(t)
                reset()
              }
            } else {
              AppLogger.info(tag, "onSelectUpgrade null exception")
              // No usable upgrade, so status is reset through the handler.
              handler?.sendEmptyMessage(UpdateStatus.NONE.id)
            }
          }

          /*****
           * 准备下载回调
           */
          override fun onPrepareToDownload(exception: Boolean,
                                           appSize: Long,
                                           interactiveController: InteractiveController?) {
            updateController = interactiveController
            try {
              AppLogger.info(tag,
                "onPrepareToDownload length=$appSize,controller${interactiveController == null}")
              // Download starts without waiting for the user. From here on,
              // DownloadProgressListener feeds the handler.
              interactiveController?.continueExecution(DownloadProgressListener(this@ThanosUpdate))
            } catch (t: Throwable) {
              ErrorReporter.reportException(t)
              reset()
            }
          }

          override fun onSynthesizeFinished(newApk: String?) {
            super.onSynthesizeFinished(newApk)
            ALog.d(tag, "onSynthesizeFinished: newApk: $newApk")
          }

          /****
           * 准备合成时回调
           */
          override fun onPrepareToSynthesize(controller: InteractiveController?) {
            try {
              updateController = controller
              AppLogger.info(tag, "onPrepareToSynthesize")
              // Synthesis continues at once; its listener only logs.
              controller?.continueExecution(SynthesizeProgressListener(this@ThanosUpdate))
            } catch (t: Throwable) {
              ErrorReporter.reportException(t)
              reset()
            }
          }

          /****
           * 合成完成并覆盖安装新包
           */
          override fun onReadyToOverwriteInstall(newApkPath: String?) {
            try {
              // The path is saved on newVersion so reInstall can repeat the overwrite install
              // later.
              newVersion?.installPath = newApkPath
              // Posted before installing, so the handler shows 100 and resets whatever
              // overwriteInstall does next.
              handler?.sendEmptyMessage(UpdateStatus.INSTALL_NOW.id)
              AppLogger.info(tag, "onReadyToOverwriteInstall")
              if (newApkPath != null) {
                ThanosCommonApi.overwriteInstall(newApkPath)
              }
            } catch (t: Throwable) {
              ErrorReporter.reportException(t)
              reset()
            }
          }

          /***
           * 热更新安装
           */
          override fun onPrepareToHotUpdateInstall(rollbackFlag: Int,
                                                   controller: InteractiveController?) {
            try {
              updateController = controller
              AppLogger.info(tag, "onPrepareToHotUpdateInstall")
              // Hot-update install continues without user input.
              controller?.continueExecution(HotUpdateProgressListener(this@ThanosUpdate))
            } catch (t: Throwable) {
              ErrorReporter.reportException(t)
              reset()
            }
          }
        })
    } catch (t: Throwable) {
      // Without this reset, a failed start would leave status at CHECKING and checkUpdate would
      // refuse every later call.
      ErrorReporter.reportException(t)
      reset()
    }
  }

  /**
   * True from the first selected upgrade onward, because reset does not clear newVersion.
   */
  override fun hasNewVersion(): Boolean = newVersion != null

  override fun getNewVersionInfo(): NewVersion? {
    return newVersion
  }

  override fun attachMain(updateListener: UpdateListener) {
    this.iUpdateListener = updateListener
  }

  override fun detach() {
    AppLogger.info(tag, "detach")
    // Drops pending messages and the handler. Later callbacks then post nothing, and installApk
    // returns early.
    handler?.removeCallbacksAndMessages(null)
    handler = null
    currentstatus = UpdateStatus.NONE
    this.iUpdateListener = null
  }

  override fun installApk(context: Context, file: File) {
    AppLogger.info(tag, "installApk${file.name},handler=${handler == null}")
    // A null handler marks the component as detached, so no install starts.
    if (handler == null) {
      return
    }
    try {
      AppLogger.info(tag, "installApk${file.name}")
      val newData: UpgradeResponse.Data = UpgradeResponse.Data()
      // Only the version code read from the file is set on the response data.
      newData.newApkUpdateVersionCode = ApkVersionUtils.getApkVersionCode(context, file)
      val callbacks: MutableList<IHunterCallback> = ArrayList()
      callbacks.add(object : IHunterCallback {
        /**
         * 回调事件
         */
        override fun onStart(event: Event?, params: Bundle) {
          AppLogger.info(tag,
            "IHunterCallback-onStart-event:$event,param:${GsonUtils.toJson(params)}")
        }

        override fun onProgress(event: Event?, params: Bundle) {
          AppLogger.info(tag,
            "IHunterCallback-onProgress-event:$event,param:${GsonUtils.toJson(params)}")
        }

        override fun onSuccess(event: Event?) {
          AppLogger.info(tag,
            "IHunterCallback-onSuccess-event:${event?.let { GsonUtils.toJson(it) }}")
        }

        override fun onFailed(event: Event?, hunterException: FailureInfo?) {
          AppLogger.info(tag,
            "IHunterCallback-onFailed-event:$event,hunterException${hunterException?.message}")
        }
      })
      // The install runs on the Thanos executor rather than the calling thread. Failures there are
      // reported, not thrown to the caller.
      ExecutorHolder.executor().execute(Runnable {
        try {
          AppLogger.info(tag, "IHunterCallback-onStart install")
          //真正的执行安装逻辑
          HunterInstaller.install(context,
            file.absolutePath,
            newData,
            GlobalEnv.getInstance(),
            0,
            false,
            true,
            callbacks)
        } catch (t: Throwable) {
          ErrorReporter.reportException(t)
        }
      })
    } catch (t: Throwable) {
      ErrorReporter.reportException(t)
    }
  }

  override fun getStatus(): UpdateStatus = currentstatus

  override fun autoUpdate(source: String?) {
    AppLogger.info(tag, "autoUpdate:$source")
    // Marks the next UPDATE_AVALIABLE for auto install, which showPop turns into a cancel. If
    // checkUpdate refuses the call, autoInstall stays set until a reset.
    autoInstall = true
    checkUpdate(false)
  }

  override fun reInstall() {
    val installPath: String? = newVersion?.installPath
    // Retries only when onReadyToOverwriteInstall saved a non-empty path and FileUtils accepts the
    // file.
    if (installPath.isNullOrEmpty().not() && FileUtils.isValidFile(File(installPath))) {
      ThanosCommonApi.overwriteInstall(installPath)
    }
  }

}
