/*
 * Keeps a process-wide cache of LynxGroup instances keyed by group name, with a reference count
 * per name. Each getOrCreate call raises the count and returns the cached group if there is one,
 * creating and storing a group only on first use. releaseGroup lowers the count and drops the
 * entry when the last reference goes. Both maps are touched only inside synchronized(lock), while
 * createGroup builds a new group on every call and skips the cache and counts entirely.
 */
package com.bytedance.ies.bullet.lynx.runtime

import com.zenlafen.tasm.LynxGroup
import com.zenlafen.tasm.aa

/**
 * Lynx GroupManager
 * 管理LynxGroup实例
 * 支持共享Group和非共享Group
 */
object LynxGroupManager {
    /**
     * Guards both maps below; every read or write of them runs while holding it, so a count and
     * its group entry change together.
     */
    private val lock = Any()
    private val groups = mutableMapOf<String, LynxGroup>()
    /**
     * Number of getOrCreate calls per name not yet matched by a releaseGroup call.
     */
    private val refCounts = mutableMapOf<String, Int>()

    /**
     * 创建Group
     * @param isNative 是否原生
     * @param appBrandRuntime 是否支持AppBrand
     * @param enabledModules 启用的模块
     * @param isObserverMode 是否观察者模式
     * @return LynxGroup实例
     */
    fun createGroup(
        groupName: String,
        isNative: Boolean,
        appBrandRuntime: Boolean,
        enabledModules: Array<String>?,
        isObserverMode: Boolean,
        tiktokRuntime: Boolean
    ): LynxGroup {
        // The native path passes groupName twice, and both paths merge the two runtime flags into
        // one argument, so either flag being true has the same effect here.
        return if (isNative) {
            LynxGroup.a(groupName, groupName, enabledModules, false, appBrandRuntime || tiktokRuntime, isObserverMode)
        } else {
            LynxGroup.a(
                groupName,
                enabledModules,
                false,
                appBrandRuntime || tiktokRuntime,
                isObserverMode
            )
        }
    }

    /**
     * 获取或创建Group
     * 支持共享Group和非共享Group
     * @param groupName Group名称
     * @param enabledModules 启用的模块
     * @param useDefaultNativeModules 是否使用默认Native模块
     * @param enableFiber 是否启用Fiber
     * @param enableLynxLcp 是否启用LCP Pipeline
     * @param isGlobalShare 是否全局共享
     * @return LynxGroup实例
     */
    fun getOrCreateGroup(
        groupName: String,
        enabledModules: Array<String?>?,
        useDefaultNativeModules: Boolean,
        enableFiber: Boolean,
        enableLynxLcp: Boolean,
        isGlobalShare: Boolean = false
    ): LynxGroup {
        // The count rises even on a cache hit, and the flags are then ignored: a first call with
        // enableFiber true creates the group, and a later call with enableFiber false gets that
        // same group. Every call must be balanced by one releaseGroup with the same name.
        synchronized(lock) {
            incrementRef(groupName)
            return groups[groupName] ?: run {
                // The shared path goes through the aa builder chain, where useDefaultNativeModules
                // and enableLynxLcp are ORed into one argument; the other path passes them
                // separately.
                val group = if (isGlobalShare) {
                      aa.a_2()
                          .a(groupName)
                        .b(groupName)
                        .a(enabledModules)
                        .a(false)
                        .b(useDefaultNativeModules || enableLynxLcp)
                        .c(enableFiber)
                        .a()
                }
                else {
                    LynxGroup.a(groupName, enabledModules, false, useDefaultNativeModules, enableFiber, enableLynxLcp)
                }
                groups[groupName] = group
                group
            }
        }
    }

    /**
     * 获取或创建简单Group
     * @param enabledModules 启用的模块
     * @param enableFiber 是否启用Fiber
     * @param enableBackground 是否启用Background
     * @return LynxGroup实例
     */
    fun getOrCreateSimpleGroup(
        groupName: String,
        enabledModules: Array<String?>?,
        enableFiber: Boolean,
        enableBackground: Boolean
    ): LynxGroup {
        synchronized(lock) {
            incrementRef(groupName)
            // Uses the same map and counts as getOrCreateGroup, so a name first created by either
            // method is returned unchanged by the other.
            return groups[groupName] ?: run {
                LynxGroup.a(groupName, enabledModules, false, enableFiber, enableBackground)
                    .also { groups[groupName] = it }
            }
        }
    }

    /**
     * Must be called with lock held; a missing count is treated as 0, so the first call stores 1.
     */
    private fun incrementRef(groupName: String) {
        refCounts[groupName] = (refCounts[groupName] ?: 0) + 1
    }

    fun releaseGroup(groupName: String?) {
        synchronized(lock) {
            if (groupName.isNullOrEmpty()) return
            // Example: two getOrCreate calls for one name leave a count of 2; the first release
            // stores 1 and the second removes both the group and the count. Null, empty or unknown
            // names return with no change.
            val count = refCounts[groupName] ?: return
            if (count == 1) {
                // Only a removed group that is an instance of aa gets its b() called; any other
                // group is just dropped from the map.
                groups.remove(groupName)?.let {
                    (it as? aa)?.b()
                }
                refCounts.remove(groupName)
            } else {
                refCounts[groupName] = count - 1
            }
        }
    }
}
