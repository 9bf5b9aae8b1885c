/*
 * Lets the service manager create and look up IMService: newInstance returns a new IMServiceImpl
 * on every call, and collectService maps the interface's full name to the implementation's.
 */
package com.bytedance.edu.tutor.imservice;

import com.bytedance.edu.tutor.im.common.IMServiceImpl;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class IMService__ServiceProxy implements IServiceProxy<IMService> {
  public IMService newInstance() {
    return new com.bytedance.edu.tutor.im.common.IMServiceImpl();
  }

  public void collectService(Map<String, String> services) {
    services.put("com.bytedance.edu.tutor.imservice.IMService", "com.bytedance.edu.tutor.im.common.IMServiceImpl");
  }
}
