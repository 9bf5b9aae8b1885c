/*
 * Binds IThirdPartySchema to ThirdPartySchemaImpl. Each newInstance call builds a new
 * ThirdPartySchemaImpl, and collectService puts the interface name as the key and the
 * implementation name as the value.
 */
package com.edu.tutor.middleware.hybrid.bullet;

import com.bytedance.edu.tutor.hybrid.impl.ThirdPartySchemaImpl;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class IThirdPartySchema__ServiceProxy implements IServiceProxy<IThirdPartySchema> {
  @Override
  public IThirdPartySchema newInstance() {
    return new ThirdPartySchemaImpl();
  }

  @Override
  public void collectService(Map<String, String> result) {
    result.put("com.edu.tutor.middleware.hybrid.bullet.IThirdPartySchema", "com.bytedance.edu.tutor.hybrid.impl.ThirdPartySchemaImpl");
  }
}
