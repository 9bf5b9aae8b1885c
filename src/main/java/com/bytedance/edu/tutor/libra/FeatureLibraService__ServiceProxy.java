/*
 * Lets the service manager create and look up FeatureLibraService: newInstance builds a new
 * FeatureLibraServiceImpl each call, and collectService records the name mapping.
 */
package com.bytedance.edu.tutor.libra;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class FeatureLibraService__ServiceProxy implements IServiceProxy<FeatureLibraService> {
  public FeatureLibraService newInstance() {
    return new FeatureLibraServiceImpl();
  }

  public void collectService(Map<String, String> services) {
    services.put("com.bytedance.edu.tutor.libra.FeatureLibraService", "com.bytedance.edu.tutor.libra.FeatureLibraServiceImpl");
  }
}
