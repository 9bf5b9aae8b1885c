/*
 * Holds a cached model with a time value and an expiry test.
 */
package com.bytedance.common.cache;

import com.bytedance.common.model.CachedModel;

public interface ExpiringModelHolder {
  CachedModel getModel();

  void setModel(CachedModel model);

  long getTime();

  boolean isExpired();
}
