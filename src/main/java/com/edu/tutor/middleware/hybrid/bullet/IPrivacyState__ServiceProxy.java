/*
 * Ties IPrivacyState to PrivacyStateImpl. newInstance returns a newly constructed PrivacyStateImpl
 * on each call, and collectService records the pair of fully qualified names in the map.
 */
package com.edu.tutor.middleware.hybrid.bullet;

import com.bytedance.edu.tutor.privacy.PrivacyStateImpl;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class IPrivacyState__ServiceProxy implements IServiceProxy<IPrivacyState> {
  @Override
  public IPrivacyState newInstance() {
    return new PrivacyStateImpl();
  }

  @Override
  public void collectService(Map<String, String> result) {
    result.put("com.edu.tutor.middleware.hybrid.bullet.IPrivacyState", "com.bytedance.edu.tutor.privacy.PrivacyStateImpl");
  }
}
