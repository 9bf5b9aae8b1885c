/*
 * A content provider stub that forwards each request to a real provider, whose authority arrives
 * in the "thanos_target_authority" query parameter or, for call, in the extras. resolveTargetUri
 * swaps in that authority, and the target must be registered with ComponentInfoManager or the
 * request yields null or -1. query, getType and delete give the original URI straight to a target
 * that findLocalProvider finds in this process as a FileProvider; other targets go through the
 * ContentResolver with the rewritten URI. The nested subclasses add no code and only give the stub
 * separate class names.
 */
package com.bytedance.thanos.hotupdate.comp.provider;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.common.util.ReflectUtils.FieldReflector;
import com.bytedance.thanos.hotupdate.activitythread.ActivityThreadHolder;
import com.bytedance.thanos.hotupdate.comp.manager.ComponentInfoManager;
import com.bytedance.thanos.hotupdate.util.ThanosLogger;

import java.io.FileNotFoundException;
import java.util.Map;

public class BaseStubProvider extends ContentProvider {
    /**
     * These four strings are set once, when the class loads, from the package name of
     * ThanosApplication.applicationBaseContext. For package com.example.app the template is
     * com.example.app.hotupdate.comp.provider.STUB_AUTHORITY%s, and the anchored pattern matches,
     * for example, com.example.app.hotupdate.comp.provider.STUB_AUTHORITY_push.
     */
    public static String authorityTemplate;
    public static String authorityPattern;
    public static String providerAuthorityFormat;
    public static String numberedAuthorityPattern;

    private final String logTag;

    static {
        MethodCollector.i(1024);
        // If the base context is still null when this class loads, all four hold "empty", and this
        // class does not compute them again.
        if (ThanosApplication.applicationBaseContext != null) {
            authorityTemplate = ThanosApplication.applicationBaseContext.getPackageName() +
                    ".hotupdate.comp.provider.STUB_AUTHORITY%s";
            authorityPattern = "^" + ThanosApplication.applicationBaseContext.getPackageName() +
                    ".hotupdate.comp.provider.STUB_AUTHORITY[_0-9a-zA-Z]*$";
            providerAuthorityFormat = ThanosApplication.applicationBaseContext.getPackageName() +
                    ".hotupdate.comp.provider.%s.STUB_AUTHORITY";
            // Matches a P followed by one digit, for example
            // com.example.app.hotupdate.comp.provider.P3.STUB_AUTHORITY.
            numberedAuthorityPattern = ThanosApplication.applicationBaseContext.getPackageName() +
                    ".hotupdate.comp.provider.P[0-9].STUB_AUTHORITY";
        } else {
            authorityTemplate = "empty";
            authorityPattern = "empty";
            providerAuthorityFormat = "empty";
            numberedAuthorityPattern = "empty";
        }
        MethodCollector.o(1024);
    }

    public BaseStubProvider() {
        MethodCollector.i(68);
        // Uses the runtime subclass's simple name, so P0.StubProvider through P4.StubProvider and
        // the top-level StubProvider all log as "StubProvider".
        logTag = this.getClass().getSimpleName();
        MethodCollector.o(68);
    }

    /**
     * Only logs; there is no per-instance state to prepare, because every request resolves its
     * target when it arrives.
     */
    @Override
    public boolean onCreate() {
        MethodCollector.i(175);
        ThanosLogger.log(logTag, "onCreate");
        MethodCollector.o(175);
        return false;
    }


    /**
     * Returns null when the URI names no registered target authority or the context is gone. Any
     * target that is not an in-process FileProvider, including one in another process, is queried
     * through the ContentResolver with the rewritten URI.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        MethodCollector.i(274);
        ThanosLogger.log(logTag, "query");

        Uri uri1 = resolveTargetUri(uri);
        if (uri1 == null || getContext() == null) {
            MethodCollector.o(274);
            return null;
        }
        ContentProvider contentProvider = findLocalProvider(uri1.getAuthority());
        if (contentProvider instanceof FileProvider) {
            //if local is file provider, then use original uri.
            Cursor cursor = contentProvider.query(uri, projection, selection, selectionArgs, sortOrder);
            MethodCollector.o(274);
            return cursor;
        } else {
            Cursor cursor = getContext().getContentResolver().query(uri1,
                    projection, selection, selectionArgs, sortOrder);
            MethodCollector.o(274);
            return cursor;
        }
    }

    /**
     * Routed the same way as query: an in-process FileProvider gets the original URI, and every
     * other target goes through the ContentResolver.
     */
    @Override
    public String getType(Uri uri) {
        MethodCollector.i(284);
        ThanosLogger.log(logTag, "getType");

        Uri uri1 = resolveTargetUri(uri);
        if (uri1 == null || getContext() == null) {
            MethodCollector.o(284);
            return null;
        }

        ContentProvider localProvider = findLocalProvider(uri1.getAuthority());
        if (localProvider instanceof FileProvider) {
            //if local is file provider, then use original uri.
            String type = localProvider.getType(uri);
            MethodCollector.o(284);
            return type;
        } else {
            String type = getContext().getContentResolver().getType(uri1);
            MethodCollector.o(284);
            return type;
        }
    }

    /**
     * Unlike query, there is no FileProvider branch; the insert always goes through the
     * ContentResolver, and null comes back when the target cannot be resolved.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        MethodCollector.i(350);
        ThanosLogger.log(logTag, "insert");

        Uri uri1 = resolveTargetUri(uri);
        if (uri1 == null || getContext() == null) {
            MethodCollector.o(350);
            return null;
        }

        Uri inserted = getContext().getContentResolver().insert(uri1, values);
        MethodCollector.o(350);
        return inserted;
    }

    /**
     * An unresolved target returns -1, which differs from the 0 a forwarded delete returns when no
     * rows match.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        MethodCollector.i(406);
        ThanosLogger.log(logTag, "delete");

        Uri uri1 = resolveTargetUri(uri);
        if (uri1 == null || getContext() == null) {
            MethodCollector.o(406);
            return -1;
        }

        ContentProvider localProvider = findLocalProvider(uri1.getAuthority());
        if (localProvider instanceof FileProvider) {
            //if local is file provider, then use original uri.
            int deleted = localProvider.delete(uri, selection, selectionArgs);
            MethodCollector.o(406);
            return deleted;
        } else {
            int deleted = getContext().getContentResolver().delete(uri1, selection, selectionArgs);
            MethodCollector.o(406);
            return deleted;
        }
    }

    /**
     * Always forwarded through the ContentResolver, with -1 for an unresolved target, as in
     * delete.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        MethodCollector.i(477);
        ThanosLogger.log(logTag, "update");

        Uri uri1 = resolveTargetUri(uri);
        if (uri1 == null || getContext() == null) {
            MethodCollector.o(477);
            return -1;
        }

        int updated = getContext().getContentResolver().update(uri1, values, selection, selectionArgs);
        MethodCollector.o(477);
        return updated;
    }

    /**
     * Finds the target provider instance if it runs in this process. The steps are: look up the
     * ProviderInfo by authority, build a ComponentName from its package and class name, take that
     * record from ActivityThread's mLocalProvidersByName, then read the record's mLocalProvider.
     * Returns null when the authority is unknown, either name is empty, the value is not a
     * ContentProvider, or any reflective step throws.
     */
    public ContentProvider findLocalProvider(String authority) {
        MethodCollector.i(582);
        ProviderInfo providerInfo = ComponentInfoManager.getInstance().getProviderInfo(authority);
        if (providerInfo == null) {
            MethodCollector.o(582);
            return null;
        }
        if (TextUtils.isEmpty(providerInfo.name) || TextUtils.isEmpty(providerInfo.packageName)) {
            MethodCollector.o(582);
            return null;
        }

        try {
            ComponentName componentName = new ComponentName(providerInfo.packageName, providerInfo.name);
            Map mLocalProvidersByName = (Map) FieldReflector.readField(ActivityThreadHolder.getActivityThread(),
                    "mLocalProvidersByName");
            Object providerClientRecord = mLocalProvidersByName.get(componentName);
            Object localProvider = FieldReflector.readField(providerClientRecord, "mLocalProvider");
            if (!(localProvider instanceof ContentProvider)) {
                MethodCollector.o(582);
                return null;
            }
            MethodCollector.o(582);
            return (ContentProvider) localProvider;
        } catch (Throwable throwable) {
            MethodCollector.o(582);
            return null;
        }
    }


    /**
     * Unlike the other methods there is no ContentResolver fallback. A target outside this process
     * gives null, and a provider that is found receives the rewritten URI, not the original.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        MethodCollector.i(601);
        ThanosLogger.log(logTag, "openFile(Uri uri, String mode)");

        Uri uri1 = resolveTargetUri(uri);
        if (uri1 == null || getContext() == null) {
            MethodCollector.o(601);
            return null;
        }

        ContentProvider localProvider = findLocalProvider(uri1.getAuthority());
        if (localProvider == null) {
            MethodCollector.o(601);
            return null;
        }
        ParcelFileDescriptor descriptor = localProvider.openFile(uri1, mode);
        MethodCollector.o(601);
        return descriptor;
    }

    /**
     * An in-process FileProvider target, or any target below KitKat, is served by
     * ContentProvider's default implementation with the original URI, and that default dispatches
     * back to this stub's overridden methods. Otherwise the ContentResolver opens the rewritten
     * URI through the overload that takes a CancellationSignal, which needs API 19.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts, CancellationSignal signal)
            throws FileNotFoundException {
        MethodCollector.i(705);
        ThanosLogger.log(logTag, "openTypedAssetFile");

        Uri uri1 = resolveTargetUri(uri);
        if (uri1 == null || getContext() == null) {
            MethodCollector.o(705);
            return null;
        }

        ContentProvider localProvider = findLocalProvider(uri1.getAuthority());
        if (localProvider instanceof FileProvider || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            AssetFileDescriptor descriptor = super.openTypedAssetFile(uri, mimeType, opts, signal);
            MethodCollector.o(705);
            return descriptor;
        } else {
            AssetFileDescriptor descriptor = getContext().getContentResolver().openTypedAssetFileDescriptor(uri1,
                    mimeType, opts, signal);
            MethodCollector.o(705);
            return descriptor;
        }
    }

    @Override
    public Bundle call(String authority, String method, String arg, Bundle extras) {
        MethodCollector.i(713);
        // the target authority is taken from the extras.
        Bundle result = callTarget(method, arg, extras);
        MethodCollector.o(713);
        return result;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        MethodCollector.i(805);
        Bundle result = callTarget(method, arg, extras);
        MethodCollector.o(805);
        return result;
    }


    private Bundle callTarget(String method, String arg, Bundle extras) {
        MethodCollector.i(882);
        ThanosLogger.log(logTag, "call");

        String targetAuthority = null;
        if (extras != null) {
            targetAuthority = extras.getString("thanos_target_authority");
        }
        if (targetAuthority == null || !isComponentProviderAuthority(targetAuthority)) {
            MethodCollector.o(882);
            return null;
        }
        if (getContext() == null) {
            MethodCollector.o(882);
            return null;
        }
        Uri targetUri = new Uri.Builder().scheme("content").authority(targetAuthority).build();
        extras.remove("thanos_target_authority");
        Bundle result = getContext().getContentResolver().call(targetUri, method, arg, extras);
        MethodCollector.o(882);
        return result;
    }

    /**
     * Always forwarded through the ContentResolver, returning -1 when the target cannot be
     * resolved.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        MethodCollector.i(891);
        ThanosLogger.log(logTag, "bulkInsert");

        Uri uri1 = resolveTargetUri(uri);
        if (uri1 == null || getContext() == null) {
            MethodCollector.o(891);
            return -1;
        }

        int inserted = getContext().getContentResolver().bulkInsert(uri1, values);
        MethodCollector.o(891);
        return inserted;
    }

    private Uri resolveTargetUri(Uri thanosUri) {
        MethodCollector.i(966);
        String targetAuthority = thanosUri.getQueryParameter("thanos_target_authority");
        if (TextUtils.isEmpty(targetAuthority) || !isComponentProviderAuthority(targetAuthority)) {
            MethodCollector.o(966);
            return null;
        }

        Uri targetUri = new Uri.Builder()
                .scheme(thanosUri.getScheme())
                .authority(targetAuthority)
                .path(thanosUri.getPath())
                .encodedQuery(thanosUri.getEncodedQuery())
                .fragment(thanosUri.getFragment())
                .build();

        MethodCollector.o(966);
        return targetUri;
    }

    /**
     * An authority counts as registered when ComponentInfoManager holds a ProviderInfo for it;
     * this is the one check on where requests may be forwarded.
     */
    private static boolean isComponentProviderAuthority(String authority) {
        return ComponentInfoManager.getInstance().getProviderInfo(authority) != null;
    }


    /**
     * P0 to P4 each nest a StubProvider with no added code, which makes five more classes sharing
     * the simple name StubProvider.
     */
    public static class P0 {
        public static class StubProvider extends BaseStubProvider {

        }
    }

    public static class P1 {
        public static class StubProvider extends BaseStubProvider {

        }
    }

    public static class P2 {
        public static class StubProvider extends BaseStubProvider {

        }
    }

    public static class P3 {
        public static class StubProvider extends BaseStubProvider {

        }
    }

    public static class P4 {
        public static class StubProvider extends BaseStubProvider {

        }
    }

    /**
     * This class and each named variant below are empty subclasses that differ from
     * BaseStubProvider only by class name, so all routing is inherited.
     */
    public static final class StubProvider extends BaseStubProvider {

    }

    public static final class StubProvider_smp extends BaseStubProvider{

    }
    public static final class StubProvider_push extends BaseStubProvider{

    }
    public static final class StubProvider_hunter extends BaseStubProvider{

    }
    public static final class StubProvider_killer extends BaseStubProvider{

    }
    public static final class StubProvider_sandboxed_process1 extends BaseStubProvider{

    }
    public static final class StubProvider_sandboxed_process2 extends BaseStubProvider{

    }
    public static final class StubProvider_sandboxed_process3 extends BaseStubProvider{

    }
    public static final class StubProvider_sandboxed_process4 extends BaseStubProvider{

    }
    public static final class StubProvider_sandboxed_process5 extends BaseStubProvider{

    }
    public static final class StubProvider_sandboxed_process6 extends BaseStubProvider{

    }

    public static final class StubProvider_sandboxed_process7 extends BaseStubProvider{

    }

    public static final class StubProvider_sandboxed_process8 extends BaseStubProvider{

    }

    public static final class StubProvider_sandboxed_process9 extends BaseStubProvider{

    }

    public static final class StubProvider_sandboxed_process10 extends BaseStubProvider{

    }

    /**
     * The privileged_process0 to 4 variants are empty too; like the rest, each instance takes its
     * own simple class name as its log tag.
     */
    public static final class StubProvider_privileged_process0 extends BaseStubProvider{

    }

    public static final class StubProvider_privileged_process1 extends BaseStubProvider{

    }

    public static final class StubProvider_privileged_process2 extends BaseStubProvider{

    }

    public static final class StubProvider_privileged_process3 extends BaseStubProvider{

    }

    public static final class StubProvider_privileged_process4 extends BaseStubProvider{

    }

    public static final class StubProvider_sandboxed_process0 extends BaseStubProvider{

    }

    public static final class StubProvider_pushservice extends BaseStubProvider{

    }

    public static final class StubProvider_widgetProvider extends BaseStubProvider{

    }

    public static final class StubProvider_downloader extends BaseStubProvider{

    }

    public static final class StubProvider_thanosP1 extends BaseStubProvider{

    }

    /**
     * The last empty variant; its instances log under the tag StubProvider_thanosP2.
     */
    public static final class StubProvider_thanosP2 extends BaseStubProvider{

    }
}
