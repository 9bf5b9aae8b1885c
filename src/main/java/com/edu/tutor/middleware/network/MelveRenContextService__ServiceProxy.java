package com.edu.tutor.middleware.network;

import com.bytedance.edu.tutor.network.MelveRenContextImpl;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

/**
 * Maps MelveRenContextService to MelveRenContextImpl by fully qualified names. Every newInstance call
 * constructs a new MelveRenContextImpl.
 */
public class MelveRenContextService__ServiceProxy implements IServiceProxy<MelveRenContextService> {
  @Override
  public MelveRenContextService newInstance() {
    return new MelveRenContextImpl();
  }

  @Override
  public void collectService(Map<String, String> result) {
    result.put("com.edu.tutor.middleware.network.MelveRenContextService", "com.bytedance.edu.tutor.network.MelveRenContextImpl");
  }
}
