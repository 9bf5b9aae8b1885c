/*
 * Reads PackageInfo, and optionally intent-filter data, from an APK file and caches each result
 * per APK path and flag set. Public getters route through getPackageArchiveInfoExt. It may first
 * run the same lookup inside a copy of this class loaded by BaseEnv.BASE_CLASSLOADER, then goes
 * through getPackageArchiveInfoExtInner, which finds or creates a cache Item whose flags cover the
 * request. On a miss, parsePackageArchiveInfoExtInner chooses
 * PackageManager.getPackageArchiveInfo, the hidden PackageParser, or the API 30–32
 * ParsingPackageUtils route by API level and extFlags. The two static maps are shared between
 * threads and locked on themselves, and each Item is locked while it is parsed.
 */
package com.bytedance.thanos.hotupdate.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.PackageUserState;
import android.content.pm.parsing.PackageInfoWithoutStateUtils;
import android.content.pm.parsing.ParsingPackage;
import android.content.pm.parsing.ParsingPackageRead;
import android.content.pm.parsing.ParsingPackageUtils;
import android.content.pm.parsing.result.ParseInput;
import android.content.pm.parsing.result.ParseResult;
import android.content.pm.parsing.result.ParseTypeImpl;
import android.content.pm.pkg.FrameworkPackageUserState;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.permission.PermissionManager;
import android.util.ArraySet;

import com.bytedance.thanos.BaseEnv;
import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.common.util.ApkVersionUtils;
import com.bytedance.thanos.common.util.ReflectUtils;
import com.bytedance.thanos.common.util.ReflectUtils.AwareBitmapReflector;
import com.bytedance.thanos.common.util.ReflectUtils.FieldReflector;
import com.bytedance.thanos.hotupdate.comp.manifest.intentfilter.IntentFilterInfo;
import com.bytedance.thanos.hunter.apk.ApkFileLocator;
import com.bytedance.thanos.hunter.apk.HotUpdateStore;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用来获取 APK 的包信息，并按 flags 缓存解析结果
 */
public class ThanosHotUpdatePackageManagerUtils {

    /**
     * Maps an APK path to the Items parsed from it, each holding one result for the flags it was
     * created with; entries are only added, never removed.
     */
    private static final Map<String, Set<Item>> ITEMS_CACHE = new HashMap<>();
    /**
     * Holds a copy of the application meta-data from the last parse of each APK path that asked
     * for GET_META_DATA and got non-null meta-data; cache hits copy it back into the shared
     * PackageInfo.
     */
    private static final Map<String, Bundle> APK_IDENTITY_APPLICATION_META_DATA_MAP = new HashMap<>();

    /**
     * Passes extFlags 0, so no intent-filter parsing is requested, though a cached result that
     * includes it may still be returned; null when no hot-update APK path is known or parsing
     * fails.
     */
    public static PackageInfo getUsePackageArchiveInfo(int flags) {

        PackageInfoExt ext = getUsePackageArchiveInfoExt(flags, 0);

        return ext == null ? null : ext.packageInfo;

    }

    /**
     * A null path from HotUpdateStore or any Throwable yields null instead of an exception.
     */
    public static PackageInfoExt getUsePackageArchiveInfoExt(int flags, int extFlags) {
        try {
            String apkPath = HotUpdateStore.getHotUpdateApkPath();
            if (apkPath == null) {
                return null;
            }

            return getPackageArchiveInfoExt(apkPath, flags, extFlags);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Same as getUsePackageArchiveInfo but for a caller-supplied APK path.
     */
    public static PackageInfo getPackageArchiveInfo(String apkPath, int flags) {
        PackageInfoExt ext = getPackageArchiveInfoExt(apkPath, flags, 0);

        return ext == null ? null : ext.packageInfo;
    }

    /**
     * Never throws: the private overload runs with forceNewClassLoader false and any Throwable
     * becomes null.
     */
    public static PackageInfoExt getPackageArchiveInfoExt(String apkPath, int flags, int extFlags) {
        try {
            return getPackageArchiveInfoExt(apkPath, flags, extFlags, false);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * When the old class loader is enabled and not forced off, the lookup first runs in the copy
     * of this class loaded by BaseEnv.BASE_CLASSLOADER; a null from it falls back to parsing in
     * the current loader.
     */
    private static PackageInfoExt getPackageArchiveInfoExt(String apkPath, int flags, int extFlags, boolean forceNewClassLoader) {
        // The reflective call from the old-loader route passes forceNewClassLoader true, so that
        // copy parses directly instead of delegating again.
        if (!ApkVersionUtils.isOldClassLoaderEnabled() || forceNewClassLoader) {
            return getPackageArchiveInfoExtInner(apkPath, flags, extFlags);
        } else {
            PackageInfoExt ext = getPackageArchiveInfoExtUseOldClassLoader(apkPath, flags, extFlags);
            if (ext != null) {
                return ext;
            } else {
                return getPackageArchiveInfoExtInner(apkPath, flags, extFlags);
            }
        }
    }


    /**
     * Loads this class through BaseEnv.BASE_CLASSLOADER, invokes its private four-argument
     * getPackageArchiveInfoExt with forceNewClassLoader true, and rebuilds a PackageInfoExt from
     * the result's fields; any failure returns null.
     */
    private static PackageInfoExt getPackageArchiveInfoExtUseOldClassLoader(String apkPath, int flags, int extFlags) {
        ClassLoader oldClassLoader = BaseEnv.BASE_CLASSLOADER;
        // With no old loader recorded, the caller parses with the current loader instead.
        if (oldClassLoader == null) {
            return null;
        }
        try {
            //1. 使用旧的classloader加载ThanosHotUpdatePackageManagerUtils类
            Class<?> aClass = Class.forName(ThanosHotUpdatePackageManagerUtils.class.getName(), true, oldClassLoader);
            //2. 反射获得getPackageArchiveInfoExt方法
            Method targetMethod = aClass.getDeclaredMethod("getPackageArchiveInfoExt", String.class, int.class, int.class, boolean.class);
            //3. 强制设置为可访问
            targetMethod.setAccessible(true);
            //4. 反射调用目标方法
            Object result = targetMethod.invoke(null, apkPath, flags, extFlags, true);
            // The result may be the other loader's PackageInfoExt class, which cannot be cast to
            // this one, so its fields are read reflectively and IntentFilterInfo is converted by
            // its own helper.
            PackageInfo packageInfo = (PackageInfo) FieldReflector.getField(result, "packageInfo");
            IntentFilterInfo intentFilterInfo = IntentFilterInfo.parseIntentFilterInfoFromOldClassLoaderInstance(FieldReflector.getField(result, "intentFilterInfo"));
            return new PackageInfoExt(packageInfo, intentFilterInfo);
        } catch (Throwable e) {
            // ignore
        }
        return null;
    }

    /**
     * Finds or creates the cache Item for the requested flags and returns its stored result,
     * parsing the APK when nothing usable is stored. Locks are taken in the order ITEMS_CACHE,
     * item set, Item; each outer lock is released before the next, except that the meta-data map
     * is locked inside the Item lock.
     */
    private static PackageInfoExt getPackageArchiveInfoExtInner(String apkPath, int flags, int extFlags) {
        //1. 获取缓存
        final Set<Item> itemSet;
        synchronized (ITEMS_CACHE) {
            Set<Item> cachedSet = ITEMS_CACHE.get(apkPath);
            // The set is created under the ITEMS_CACHE lock so concurrent callers for the same
            // path share one set.
            if (cachedSet == null) {
                cachedSet = new HashSet<>();
                ITEMS_CACHE.put(apkPath, cachedSet);
            }
            itemSet = cachedSet;
        }

        // Both bits are added only when neither is set, so a request with exactly one keeps it;
        // the adjusted value is what the Item stores, matches on and passes to the parser.
        if (Build.VERSION.SDK_INT >= 24 && (flags & 0xc0000) == 0) {
            //未指定 direct boot 匹配标志时，同时加上 MATCH_DIRECT_BOOT_AWARE 和 MATCH_DIRECT_BOOT_UNAWARE
            flags |= 0xc0000;
        }

        Item item;
        //2. 寻找对应的Item（通过将ExtFlags和flags进行包含匹配）
        synchronized (itemSet) {
            Item finalItem = null;
            // An Item matches when its flags and extFlags are supersets of the request, so a
            // broader earlier parse serves a narrower one. Example: an Item made with
            // GET_ACTIVITIES | GET_META_DATA serves a later GET_META_DATA request and returns the
            // extra activity data too. The first match in HashSet order wins.
            for (Item apkItem : itemSet) {
                if (apkItem.containsAllFlags(flags, extFlags)) {
                    finalItem = apkItem;
                    break;
                }
            }
            // With no covering Item, an empty one is registered before parsing so concurrent
            // callers with the same flags find it and wait on its lock.
            if (finalItem == null) {
                finalItem = new Item(null, flags, extFlags);
                itemSet.add(finalItem);
            }
            // Parsing below runs while this Item's lock is held, so callers sharing the Item parse
            // the APK once while other Items can parse in parallel.
            item = finalItem;
        }
        //3. 同步解析对应的packageInfoExt
        synchronized (item) {
            //已缓存，直接返回
            if (item.packageInfoExt != null) {
                Bundle metaData;
                synchronized (APK_IDENTITY_APPLICATION_META_DATA_MAP) {
                    metaData = APK_IDENTITY_APPLICATION_META_DATA_MAP.get(apkPath);
                }
                // This writes into the cached PackageInfo, the same object earlier callers
                // received, replacing its meta-data with a fresh copy of the remembered Bundle.
                if (metaData != null && ((flags & PackageManager.GET_META_DATA) == PackageManager.GET_META_DATA) && item.packageInfoExt.packageInfo != null && item.packageInfoExt.packageInfo.applicationInfo != null) {
                    item.packageInfoExt.packageInfo.applicationInfo.metaData = new Bundle(metaData); // 使用缓存的 meta-data 副本
                }
                // The stored result is usable when meta-data was not requested, or when it now
                // carries meta-data, possibly just restored above.
                if (((flags & PackageManager.GET_META_DATA) != PackageManager.GET_META_DATA) || (item.packageInfoExt.packageInfo != null && item.packageInfoExt.packageInfo.applicationInfo != null && item.packageInfoExt.packageInfo.applicationInfo.metaData != null)) {
                    return item.packageInfoExt;
                } else {
                    //如果目前没有metadata，清空这个缓存，重新走解析的流程.
                    item.packageInfoExt = null;
                }
            }
            //4. 获取对应的apk文件
            File apkFile = ApkFileLocator.getApkFile(apkPath);
            // A missing file leaves packageInfoExt null, so the next call with these flags tries
            // again.
            if (apkFile == null) {
                return null;
            }

            // The cache keys stay the given apkPath while the parser gets the located file's
            // absolute path; a failed parse stores null, which later calls treat as not cached and
            // retry.
            item.packageInfoExt = parsePackageArchiveInfoExt(apkFile.getAbsolutePath(), flags, extFlags);

            // for apk Identity;
            if (((flags & PackageManager.GET_META_DATA) == PackageManager.GET_META_DATA)
                    && item.packageInfoExt != null
                    && item.packageInfoExt.packageInfo != null
                    && item.packageInfoExt.packageInfo.applicationInfo != null
                    && item.packageInfoExt.packageInfo.applicationInfo.metaData != null) {
                synchronized (APK_IDENTITY_APPLICATION_META_DATA_MAP) {
                    // A copy is stored so later changes to the returned PackageInfo's Bundle do
                    // not alter the remembered meta-data.
                    APK_IDENTITY_APPLICATION_META_DATA_MAP.put(apkPath, new Bundle(item.packageInfoExt.packageInfo.applicationInfo.metaData));
                }
            }

            return item.packageInfoExt;
        }
    }

    /**
     * Any Throwable from parsing is logged and turned into null, which
     * getPackageArchiveInfoExtInner stores as not cached.
     */
    private static PackageInfoExt parsePackageArchiveInfoExt(String apkPath, int flags, int extFlags) {
        try {
            return parsePackageArchiveInfoExtInner(apkPath, flags, extFlags);
        } catch (Throwable e) {
            ThanosLogger.error("parsePackageArchiveInfoExt failed, " + e.getMessage(), e);
            return null;
        }

    }

    /**
     * intent-filter 信息（PackageInfoExt.intentFilterInfo）和 PackageInfo 信息（PackageInfoExt.packageInfo）不同的获取方式
     * 1、如果 extFlags 中包含解析 intent-filter 的标志位（1），就使用 PackageParser 就地解析 APK，同时解析出 intent-filter
     * 2、否则走 PackageManager.getPackageArchiveInfo 的正常解析流程，不包含 intent-filter 信息
     */
    private static PackageInfoExt parsePackageArchiveInfoExtInner(String apkPath, int flags, int extFlags) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, InstantiationException {
        ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtInner invoked!");
        // The base context's PackageManager serves both the PackageManager route and, from API 26,
        // the PackageParser callback.
        PackageManager baseContextPm = ThanosApplication.applicationBaseContext.getPackageManager();
        // Intent-filter parsing needs API 21; below that bit 1 is ignored, the PackageManager
        // route runs and intentFilterInfo is null.
        if (Build.VERSION.SDK_INT >= 21 && (extFlags & 1) == 1) {//如果用于需要获取intent-filter
            // This route has its own branches for API 30 and for 31–32.
            if (Build.VERSION.SDK_INT >= 30 && Build.VERSION.SDK_INT <= 32) {
                return parsePackageArchiveInfoExtOnAndroidRS(apkPath, flags);
            }
            //1、使用 hidden api 构建解析 packageParser 的 instance
            PackageParser packageParser = new PackageParser();
            ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtInner, packageParser: " + packageParser);
            if (Build.VERSION.SDK_INT >= 26) {
                // From API 26 the parser gets a CallbackImpl wrapping the base PackageManager,
                // created and installed through reflection helpers.
                Object callbackImpl = ReflectUtils.ReflectConstructorUtils.getConstructor(
                        PackageParser.CallbackImpl.class, PackageManager.class).newInstance(baseContextPm);
                ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtInner, callbackImpl: " + callbackImpl);
                AwareBitmapReflector.invoke(packageParser, "setCallback", true, new Object[]{callbackImpl}, new Class[]{PackageParser.Callback.class});
                ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtInner, packageParser.setCallback(...) success");
            }

            try {
                //2、就地对包进行解析
                PackageParser.Package packageObj;
                // Both calls pass parse flags 0; the requested flags only shape
                // generatePackageInfo below.
                if (Build.VERSION.SDK_INT >= 33) {
                    packageObj = packageParser.parsePackage(new File(apkPath), 0);
                    ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtInner, packageParser.parsePackage(...) success, packageObj: " + packageObj);
                } else {
                    packageObj = packageParser.parseMonolithicPackage(new File(apkPath), 0);
                    ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtInner, packageParser.parseMonolithicPackage(...) success, packageObj: " + packageObj);
                }

                //3、解析 intent-filter
                IntentFilterInfo intentFilterInfo = IntentFilterInfo.newEmptyInstance();
                // Intent-filter data is read from the parsed Package before PackageInfo is built.
                intentFilterInfo.parseIntentFilterFromPackageParserPackage(packageObj);
                ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtInner, IntentFilterInfo parseIntentFilterFromPackageParserPackage success, intentFilterInfo: " + intentFilterInfo);

                //4、生成最终的结果，过程中也会生成 PackageInfo
                PackageInfo packageInfo = null;
                // Certificates are collected only when signatures are requested. This must happen
                // before generatePackageInfo, which builds the signature fields from packageObj.
                // GET_SIGNING_CERTIFICATES counts here only on API 28 and later.
                if ((flags & PackageManager.GET_SIGNATURES) != 0 || (Build.VERSION.SDK_INT >= 28 && (PackageManager.GET_SIGNING_CERTIFICATES & flags) != 0)) {
                    // collectCertificates has three call shapes: a boolean second argument from
                    // API 28, an int from 24 to 27, and below 24 an instance method reached by
                    // reflection followed by collectManifestDigest.
                    if (Build.VERSION.SDK_INT >= 28) {
                        PackageParser.collectCertificates(packageObj, false);
                        ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtInner, PackageParser.collectCertificates success!");
                    } else if (Build.VERSION.SDK_INT >= 24) {
                        PackageParser.collectCertificates(packageObj, 0);
                        ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtInner, PackageParser.collectCertificates success!");
                    } else {
                        AwareBitmapReflector.invoke(packageParser, "collectCertificates", new Object[]{packageObj, 0});
                        packageParser.collectManifestDigest(packageObj);
                        ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtInner, packageParser.collectCertificates & packageParser.collectManifestDigest success!");
                    }
                }


                // The remaining generatePackageInfo arguments are null or zero; API 33 takes a
                // FrameworkPackageUserState read from its static DEFAULT field by reflection.
                if (Build.VERSION.SDK_INT >= 33) {
                    packageInfo = PackageParser.generatePackageInfo(packageObj, null, flags, 0L, 0L, null, (FrameworkPackageUserState) ReflectUtils.FieldReflector.getStaticField(FrameworkPackageUserState.class, "DEFAULT", true));
                    ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtInner, PackageParser.generatePackageInfo success: " + packageInfo);
                } else {
                    PackageUserState packageUserState = new PackageUserState();
                    // Below 33 the overload is chosen by the type null is cast to: Set from API
                    // 23, ArraySet on 22, HashSet before that, each with a new PackageUserState.
                    if (Build.VERSION.SDK_INT >= 23) {
                        packageInfo = PackageParser.generatePackageInfo(packageObj, null, flags, 0, 0, (Set) null, packageUserState);
                    } else if (Build.VERSION.SDK_INT == 22) {
                        packageInfo = PackageParser.generatePackageInfo(packageObj, null, flags, 0, 0, (ArraySet<String>) null, packageUserState);
                    } else {
                        packageInfo = PackageParser.generatePackageInfo(packageObj, null, flags, 0, 0, (HashSet<String>) null, packageUserState);
                    }
                    ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtInner, PackageParser.generatePackageInfo success: " + packageInfo);
                }
                return new PackageInfoExt(packageInfo, intentFilterInfo);
            } catch (Throwable e) {
                ThanosLogger.error("parsePackageArchiveInfoExtInner failed, " + e.getMessage(), e);
                return null;
            }
        } else {//默认只使用 PackageManager 来获取 PackageInfo
            // The PackageInfoExt is returned even when packageInfo is null, and the caller caches
            // that wrapper like any other result.
            PackageInfo packageInfo = baseContextPm.getPackageArchiveInfo(apkPath, flags);
            ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtInner, extFlag do not has intent-filter flag, execute PM.getPackageArchiveInfo: " + packageInfo + ", flags: " + flags);
            return new PackageInfoExt(packageInfo, null);
        }
    }

    /**
     * Parses on API 30 to 32 through reflective calls to the hidden ParsingPackageUtils and
     * PackageInfoWithoutStateUtils; a parse result reporting an error yields null, while
     * reflection failures propagate to the caller.
     */
    private static PackageInfoExt parsePackageArchiveInfoExtOnAndroidRS(String apkPath, int flags) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtOnAndroidRS invoked, flags: " + flags);
        // Either signature flag turns on certificate collection here. On the PackageParser route,
        // GET_SIGNING_CERTIFICATES counts only on API 28 and later.
        boolean collectCertificated = (flags & PackageManager.GET_SIGNATURES) != 0 || (PackageManager.GET_SIGNING_CERTIFICATES & flags) != 0;
        ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtOnAndroidRS, collectCertificated: " + collectCertificated);

        //1、构建 parseTypeImpl
        ParseTypeImpl parseTypeImpl = AwareBitmapReflector.invoke(
                ParseTypeImpl.class,
                "forParsingWithoutPlatformCompat",
                null,
                null,
                true);
        ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtOnAndroidRS, parseTypeImpl: " + parseTypeImpl);
        ParseInput input = AwareBitmapReflector.invoke(
                parseTypeImpl,
                "reset",
                true);
        ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtOnAndroidRS, input: " + input);
        ParseResult parseResult = null;
        //2、调用 ParsingPackageUtils 中的相关方法
        if (Build.VERSION.SDK_INT == 30) {
            // API 30's parseDefault takes the input, the file, parse flags 0 and the certificate
            // switch.
            parseResult = AwareBitmapReflector.invoke(
                    ParsingPackageUtils.class,
                    "parseDefault",
                    new Object[]{input, new File(apkPath), 0, collectCertificated},
                    new Class[]{ParseInput.class, File.class, int.class, boolean.class},
                    true
            );
            ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtOnAndroidRS, result: " + parseResult);
        } else if (Build.VERSION.SDK_INT == 31 || Build.VERSION.SDK_INT == 32) {
            // API 31 and 32 also need the split-permission list, fetched from the
            // PermissionManager returned by the base PackageManager; a null list is logged as size
            // 0 and passed on.
            Context context = ThanosApplication.applicationBaseContext;
            PackageManager packageManager = context.getPackageManager();

            PermissionManager permissionManager = AwareBitmapReflector.invoke(
                    packageManager,
                    "getPermissionManager",
                    true);
            ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtOnAndroidRS, permissionManager: " + permissionManager);

            List splitPermissions = AwareBitmapReflector.invoke(
                    permissionManager,
                    "getSplitPermissions",
                    true);

            ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtOnAndroidRS, splitPermissions.size: " + (splitPermissions == null ? 0 : splitPermissions.size()));

            parseResult = AwareBitmapReflector.invoke(
                    ParsingPackageUtils.class,
                    "parseDefault",
                    new Object[]{input, new File(apkPath), 0, splitPermissions, collectCertificated},
                    new Class[]{ParseInput.class, File.class, int.class, List.class, boolean.class},
                    true
            );
            ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtOnAndroidRS, result: " + parseResult);
        }
        // parseResult is set only on API 30 to 32, the only levels parsePackageArchiveInfoExtInner
        // sends here.
        boolean isError = AwareBitmapReflector.invoke(
                parseResult,
                "isError",
                true
        );
        if (isError) {
            ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtOnAndroidRS, isError: true");
            return null;
        }
        // getResult is read only after isError reports false.
        ParsingPackage parsingPackage = AwareBitmapReflector.invoke(
                parseResult,
                "getResult",
                true
        );
        ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtOnAndroidRS, parsingPackage: " + parsingPackage);
        IntentFilterInfo intentFilterInfo = IntentFilterInfo.newEmptyInstance();
        intentFilterInfo.parseIntentFilterFromParsingPackage(parsingPackage);
        ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtOnAndroidRS, intentFilterInfo: " + intentFilterInfo);

        // PackageInfo is built from the ParsingPackage with the requested flags, a new
        // PackageUserState and the calling user id; the Class array selects the eight-parameter
        // generate overload.
        PackageInfo packageInfo = AwareBitmapReflector.invoke(
                PackageInfoWithoutStateUtils.class,
                "generate",
                new Object[]{
                        parsingPackage,
                        null,
                        flags,
                        0,
                        0,
                        null,
                        new PackageUserState(),
                        AwareBitmapReflector.invoke(UserHandle.class, "getCallingUserId", null, null, true)
                },
                new Class[]{
                        ParsingPackageRead.class,
                        int[].class,
                        int.class,
                        long.class,
                        long.class,
                        Set.class,
                        PackageUserState.class,
                        int.class
                },
                true);
        ThanosLogger.debug("THUPMU.TAG", "parsePackageArchiveInfoExtOnAndroidRS, packageInfo: " + packageInfo);
        return new PackageInfoExt(packageInfo, intentFilterInfo);
    }


    /*缓存的 item*/
    private static final class Item {
        /**
         * The flags (after the direct-boot bits were added) and extFlags this Item was created
         * with; they never change, so matching needs no Item lock.
         */
        private final int flags;
        private final int extFlags;
        /**
         * Null means not yet parsed, failed or cleared; it is written only while this Item's lock
         * is held.
         */
        public volatile PackageInfoExt packageInfoExt;

        private Item(PackageInfoExt packageInfoExt, int flags, int extFlags) {
            this.packageInfoExt = packageInfoExt;
            this.flags = flags;
            this.extFlags = extFlags;
        }

        /**
         * True when this Item's values cover every bit of both requested values.
         */
        public boolean containsAllFlags(int flags, int extFlags) {
            return containsFlags(flags) && containsExtFlags(extFlags);
        }

        private boolean containsFlags(int flags) {
            // Example: this.flags = GET_ACTIVITIES | GET_META_DATA and flags = GET_META_DATA give
            // GET_META_DATA, equal to flags, so true; flags = GET_SERVICES gives 0, so false.
            return (this.flags & flags) == flags;
        }

        private boolean containsExtFlags(int extFlags) {
            // A requested extFlags of 0 matches every Item, since any value & 0 is 0.
            return (this.extFlags & extFlags) == extFlags;
        }
    }

    /**
     * Pairs the PackageInfo with parsed intent-filter data; intentFilterInfo is null when the
     * PackageManager route produced the result.
     */
    public static final class PackageInfoExt {

        public final PackageInfo packageInfo;
        public final IntentFilterInfo intentFilterInfo;

        public PackageInfoExt(PackageInfo packageInfo, IntentFilterInfo intentFilterInfo) {
            this.packageInfo = packageInfo;
            this.intentFilterInfo = intentFilterInfo;
        }
    }

}
