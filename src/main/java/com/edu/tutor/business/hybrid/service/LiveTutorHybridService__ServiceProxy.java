/*
 * Registers LiveTutorHybridServiceImpl as the implementation of LiveTutorHybridService.
 * newInstance builds a new impl on each call, and collectService puts the
 * interface-to-implementation class-name pair into the given map.
 */
package com.edu.tutor.business.hybrid.service;

import com.bytedance.edu.tutor.live.impl.LiveTutorHybridServiceImpl;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class LiveTutorHybridService__ServiceProxy implements IServiceProxy<LiveTutorHybridService> {
  @Override
  public LiveTutorHybridService newInstance() {
    return new LiveTutorHybridServiceImpl();
  }

  @Override
  public void collectService(Map<String, String> result) {
    result.put("com.edu.tutor.business.hybrid.service.LiveTutorHybridService", "com.bytedance.edu.tutor.live.impl.LiveTutorHybridServiceImpl");
  }
}
