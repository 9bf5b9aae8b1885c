// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.channel.wechat.entry): the WeChat entry activity's base; plain, no WeChat app answers, so it closes the page.
package com.bytedance.ug.sdk.share.channel.wechat.entry;

import android.app.Activity;
import android.os.Bundle;

public class BaseWXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
