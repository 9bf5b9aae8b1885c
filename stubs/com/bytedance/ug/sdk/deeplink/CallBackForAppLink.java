// Stand-in for the deep-link SDK (com.bytedance.ug.sdk.deeplink): the app's handler of app links.
package com.bytedance.ug.sdk.deeplink;

import java.util.List;

public interface CallBackForAppLink {
    void dealWithSchemaIsEmpty();

    boolean dealWithSchema(String schema);

    List<String> getHostList();
}
