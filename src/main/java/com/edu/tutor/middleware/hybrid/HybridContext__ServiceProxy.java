/*
 * Maps HybridContext to HybridContextImpl. newInstance constructs a fresh HybridContextImpl on
 * each call, and collectService adds both fully qualified names to the supplied map.
 */
package com.edu.tutor.middleware.hybrid;

import com.bytedance.news.common.service.manager.IServiceProxy;
import com.edu.tutor.business.hybrid.HybridContextImpl;

import java.util.Map;

public class HybridContext__ServiceProxy implements IServiceProxy<HybridContext> {
  @Override
  public HybridContext newInstance() {
    return new HybridContextImpl();
  }

  @Override
  public void collectService(Map<String, String> result) {
    result.put("com.edu.tutor.middleware.hybrid.HybridContext", "com.edu.tutor.business.hybrid.HybridContextImpl");
  }
}
