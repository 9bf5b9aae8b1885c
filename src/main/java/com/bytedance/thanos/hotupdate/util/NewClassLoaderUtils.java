/*
 * Returns the provider list held by the ProcessProviderHolder singleton, handing back that field
 * itself rather than a copy.
 */
package com.bytedance.thanos.hotupdate.util;

import android.content.pm.ProviderInfo;

import com.bytedance.thanos.hotupdate.comp.provider.ProcessProviderHolder;

import java.util.List;

public class NewClassLoaderUtils {

    public static List<ProviderInfo> getCurrentProcessProviders() {
        return ProcessProviderHolder.getInstance().providers;
    }
}
