// Stand-in for the update SDK (package com.ss.android.update): the app's side of the update SDK, looked up in the service registry; it hands the SDK its configuration.
package com.ss.android.update;

public interface IUpdateConfig {
    s getUpdateConfig();
}
