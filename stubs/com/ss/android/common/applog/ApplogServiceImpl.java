// Stand-in for the maker's analytics service (package com.ss.android.common.applog): keeps the register-header callback the host hands in before the analytics SDK starts.
package com.ss.android.common.applog;

import com.bytedance.applog.AppLog;

public class ApplogServiceImpl {
    public static volatile AppLog.HeaderCustomTimelyCallback cachedHeaderCustomTimelyCallback;
}
