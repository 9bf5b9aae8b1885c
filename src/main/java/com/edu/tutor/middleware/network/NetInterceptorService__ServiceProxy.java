package com.edu.tutor.middleware.network;

import com.bytedance.edu.tutor.network.NetInterceptorsImpl;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

/**
 * Maps NetInterceptorService to NetInterceptorsImpl. newInstance returns a newly built
 * NetInterceptorsImpl on every call, and collectService adds both fully qualified class names to
 * the map.
 */
public class NetInterceptorService__ServiceProxy implements IServiceProxy<NetInterceptorService> {
  @Override
  public NetInterceptorService newInstance() {
    return new NetInterceptorsImpl();
  }

  @Override
  public void collectService(Map<String, String> result) {
    result.put("com.edu.tutor.middleware.network.NetInterceptorService", "com.bytedance.edu.tutor.network.NetInterceptorsImpl");
  }
}
