/*
 * Handles a bridge request that wipes the app's locally stored data and then reports success.
 * handleDelete runs deleteLocalCacheData and then respondWithResult in one coroutine on the owner
 * activity's lifecycle scope, so the page only hears back after the wipe. With no owner activity
 * it answers success at once and deletes nothing. deleteLocalCacheData removes the internal and
 * external cache directories on the IO dispatcher, then asks the account and study services to
 * clear their own local data. respondWithResult sends a DeleteSuccessResultModel whose convert map
 * holds code 0 and "success".
 */
package com.edu.tutor.business.hybrid.jsb

import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.biz.home.StudyService
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.lifecycle.activityLifecycleOwner
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsUpcDeleteMethodIDL
import com.bytedance.news.common.service.manager.ServiceManager2
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * UPC 删除业务
 */
class UpcDeleteMethod : AbsUpcDeleteMethodIDL() {

  override fun handle(bridgeContext: BridgeContext, params: UpcDeleteParamModel, callback: CompletionBlock<UpcDeleteResultModel>) {
    handleDelete(bridgeContext, params, callback)
  }

  fun handleDelete(
    bridgeContext: BridgeContext,
    params: UpcDeleteParamModel, callback: CompletionBlock<UpcDeleteResultModel>
  ) {
    Logger2.debug(TAG, "handle params.type=${params.getType()}")
    val activity = bridgeContext.getOwnerActivity()
    if (activity == null) {
      respondWithResult(callback)
      return
    }

    // Because the coroutine is tied to the activity's lifecycle scope, it is cancelled if the
    // activity is destroyed first. In that case the callback may never be answered.
    val scope = activity.activityLifecycleOwner.lifecycleScope
    scope.safeLaunch {
      deleteLocalCacheData(activity)
      respondWithResult(callback)
    }
  }

  /**
   * If onSuccess throws, the same callback gets onFailure with code -1 and the exception text.
   */
  fun respondWithResult(callback: CompletionBlock<UpcDeleteResultModel>) {
    try {
      callback.onSuccess(DeleteSuccessResultModel())
    } catch (e2: Throwable) {
      callback.onFailure(-1, "business be called, and throw a exception $e2")
    }
  }

  suspend fun deleteLocalCacheData(context: Context) {
    // File deletion runs on Dispatchers.IO. The service calls below resume on the launching
    // context only after the deletion returns.
    withContext(Dispatchers.IO) {
      context.cacheDir?.deleteRecursively()
      context.externalCacheDirs?.forEach {
        it.deleteRecursively()
      }
    }

    val accountService = ServiceManager2.getService(AccountService::class.java)
    // A missing service is logged and reported but does not stop the remaining steps; the ?. call
    // below then skips it.
    if (accountService == null) {
      val msg = "Fail to get service: " + AccountService::class.java.name
      Logger2.error("ServiceManagerWrapper", msg)
      CrashReporter.reportMessage(msg)
    }
    (accountService as AccountService?)?.clearLocalCache()

    val studyService = ServiceManager2.getService(StudyService::class.java)
    if (studyService == null) {
      val msg = "Fail to get service: " + StudyService::class.java.name
      Logger2.error("ServiceManagerWrapper", msg)
      CrashReporter.reportMessage(msg)
    }
    (studyService as StudyService?)?.clearLocalData()
  }

  class DeleteSuccessResultModel : AbsUpcDeleteMethodIDL.UpcDeleteResultModel {
    override fun convert(): Map<String, Any> {
      Logger2.debug(TAG, "convert")
      return mapOf(
        "code" to 0,
        "data" to "success"
      )
    }

    override fun toJSON(): JSONObject {
      return JSONObject()
    }
  }

  companion object {
    private const val TAG = "UpcDeleteMethodIDLImpl"
  }
}
