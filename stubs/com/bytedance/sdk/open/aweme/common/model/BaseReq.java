// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme.common.model): a request handed to an entry activity.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
}
