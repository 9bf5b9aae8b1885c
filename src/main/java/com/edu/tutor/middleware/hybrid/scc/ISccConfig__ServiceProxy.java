/*
 * Binds ISccConfig to SccConfigImpl. newInstance constructs a new SccConfigImpl every time, and
 * collectService adds the interface-to-implementation class-name entry to the map.
 */
package com.edu.tutor.middleware.hybrid.scc;

import com.bytedance.news.common.service.manager.IServiceProxy;
import com.edu.tutor.business.hybrid.scc.SccConfigImpl;

import java.util.Map;

public class ISccConfig__ServiceProxy implements IServiceProxy<ISccConfig> {
  @Override
  public ISccConfig newInstance() {
    return new SccConfigImpl();
  }

  @Override
  public void collectService(Map<String, String> result) {
    result.put("com.edu.tutor.middleware.hybrid.scc.ISccConfig", "com.edu.tutor.business.hybrid.scc.SccConfigImpl");
  }
}
