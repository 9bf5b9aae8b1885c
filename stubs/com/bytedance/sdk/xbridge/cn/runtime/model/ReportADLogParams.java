// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.model): a page's ad log report; no member is read.
package com.bytedance.sdk.xbridge.cn.runtime.model;

public class ReportADLogParams {
}
