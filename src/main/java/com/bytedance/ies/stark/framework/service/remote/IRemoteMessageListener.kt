package com.bytedance.ies.stark.framework.service.remote

interface IRemoteMessageListener {

  /**
   * The same listener type also receives debug router state changes through IRemoteService.
   */
  fun call(data: Any)
}
