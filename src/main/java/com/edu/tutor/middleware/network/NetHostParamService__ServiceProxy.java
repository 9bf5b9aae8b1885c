package com.edu.tutor.middleware.network;

import com.bytedance.edu.tutor.network.NetHostParamImpl;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

/**
 * Binds NetHostParamService to NetHostParamImpl. Each newInstance call constructs a new
 * NetHostParamImpl, and collectService stores the interface name as the key and the implementation
 * name as the value.
 */
public class NetHostParamService__ServiceProxy implements IServiceProxy<NetHostParamService> {
  @Override
  public NetHostParamService newInstance() {
    return new NetHostParamImpl();
  }

  @Override
  public void collectService(Map<String, String> result) {
    result.put("com.edu.tutor.middleware.network.NetHostParamService", "com.bytedance.edu.tutor.network.NetHostParamImpl");
  }
}
