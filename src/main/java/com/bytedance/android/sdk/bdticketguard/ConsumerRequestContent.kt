/*
 * Binds HandleParam to a BottomLayoutV3Module paired with its response header pairs.
 */
package com.bytedance.android.sdk.bdticketguard

import android.util.Pair

class ConsumerRequestContent(consumerRequestContent: BottomLayoutV3Module, responseHeaders: List<Pair<String, String>>) :
    HandleParam<BottomLayoutV3Module>(consumerRequestContent, responseHeaders)
