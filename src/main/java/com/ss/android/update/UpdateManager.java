/*
 * A deprecated, lazily created singleton. It looks up UpdateCheckerService and UpdateService once,
 * when it is constructed, and exposes them as public fields. getWhatsNew forwards the raw text to
 * UpdateService.parseWhatsNew.
 */
package com.ss.android.update;

import com.bytedance.frameworks.apm.trace.MethodCollector;

@Deprecated
public class UpdateManager {

  private volatile static UpdateManager instance = null;

  public static UpdateManager getInstance() {
    MethodCollector.i(20352);
    try {
      // Double-checked locking. The volatile field means the unlocked first check sees a fully
      // constructed instance.
      if (instance == null) {
        synchronized (UpdateManager.class) {
          if (instance == null) {
            instance = new UpdateManager();
          }
        }
      }
      return instance;
    } finally {
      MethodCollector.o(20352);
    }
  }

  public UpdateCheckerService updateCheckerService;

  public UpdateService updateService;

  private UpdateManager() {
    MethodCollector.i(20359);
    updateCheckerService = com.bytedance.news.common.service.manager.d.a(UpdateCheckerService.class);
    updateService = com.bytedance.news.common.service.manager.d.a(UpdateService.class);
    MethodCollector.o(20359);
  }

  @Deprecated
  public String getWhatsNew(String raw) {
    MethodCollector.i(20447);
    String whatsNew = updateService.parseWhatsNew(raw);
    MethodCollector.o(20447);
    return whatsNew;
  }

}
