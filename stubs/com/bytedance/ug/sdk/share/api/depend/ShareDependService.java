// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.depend): what the app hands the SDK at init.
package com.bytedance.ug.sdk.share.api.depend;

public interface ShareDependService {
}
