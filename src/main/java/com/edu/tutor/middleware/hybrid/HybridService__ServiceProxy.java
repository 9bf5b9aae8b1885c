/*
 * Maps HybridService to HybridServiceImpl by class name. Unlike its sibling proxies, newInstance
 * does not construct anything; it returns whatever HybridServiceImpl.getService() gives back.
 */
package com.edu.tutor.middleware.hybrid;

import com.bytedance.news.common.service.manager.IServiceProxy;
import com.edu.tutor.business.hybrid.HybridServiceImpl;

import java.util.Map;

public class HybridService__ServiceProxy implements IServiceProxy<HybridService> {
  @Override
  public HybridService newInstance() {
    return HybridServiceImpl.getService();
  }

  @Override
  public void collectService(Map<String, String> result) {
    result.put("com.edu.tutor.middleware.hybrid.HybridService", "com.edu.tutor.business.hybrid.HybridServiceImpl");
  }
}
