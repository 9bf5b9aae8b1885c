/*
 * Interface with no members of its own that only extends BaseService.
 */
package com.bytedance.android.anniex.base.service;

import com.bytedance.ies.bullet.service.base.api.BaseService;

public interface AnnieServiceApi extends BaseService {
}
