/*
 * Ties IHybridConfig to HybridConfigImpl. Every newInstance call constructs a new
 * HybridConfigImpl, and collectService writes the interface and implementation names as one map
 * entry.
 */
package com.edu.tutor.middleware.hybrid.adblock;

import com.bytedance.news.common.service.manager.IServiceProxy;
import com.edu.tutor.business.hybrid.adblock.HybridConfigImpl;

import java.util.Map;

public class IHybridConfig__ServiceProxy implements IServiceProxy<IHybridConfig> {
  @Override
  public IHybridConfig newInstance() {
    return new HybridConfigImpl();
  }

  @Override
  public void collectService(Map<String, String> result) {
    result.put("com.edu.tutor.middleware.hybrid.adblock.IHybridConfig", "com.edu.tutor.business.hybrid.adblock.HybridConfigImpl");
  }
}
