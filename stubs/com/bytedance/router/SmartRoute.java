// Stand-in for the maker's page router (com.bytedance.router): one route being built from a URL, with extra
// parameters, opened as an activity intent once the registered interceptors let it through.
package com.bytedance.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.bytedance.edu.common.roma.util.RouterGsonUtils;
import com.bytedance.router.listener.error.RouterErrorType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;

public final class SmartRoute {
    private final Context context;
    private final String url;
    private final Bundle extras = new Bundle();

    SmartRoute(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public SmartRoute withParam(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public SmartRoute withParam(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public SmartRoute withParam(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public SmartRoute withParam(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public SmartRoute withParam(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public SmartRoute withParam(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public SmartRoute withParams(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public SmartRoute withParam(Bundle bundle) {
        return withParams(bundle);
    }

    public SmartRoute withExtras(Bundle bundle) {
        return withParams(bundle);
    }

    /** The intent for the URL's activity, with the URL's query and the added parameters as extras; null for an unknown route. */
    public Intent buildIntent() {
        String target = Router.targetClassName(url);
        if (target == null || context == null) {
            Log.w("Router", "no route for " + url);
            return null;
        }
        Intent intent = new Intent();
        intent.setClassName(context, target);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
            putSchemaModel(intent, uri);
        }
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** A route with a "::model" entry also hands its query on as that model, under "param_schema_model". */
    private void putSchemaModel(Intent intent, Uri uri) {
        String model = Router.getMapping().get(Router.routeKey(url) + "::model");
        if (model == null) {
            return;
        }
        Class<?> modelClass;
        try {
            modelClass = Class.forName(model);
        } catch (ClassNotFoundException e) {
            Log.w("Router", "no model class " + model);
            return;
        }
        JsonObject query = new JsonObject();
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            // A model's map or list field travels as its JSON text; a text field keeps it as text.
            if (value != null && (value.startsWith("{") || value.startsWith("[")) && !isTextField(modelClass, name)) {
                try {
                    query.add(name, JsonParser.parseString(value));
                    continue;
                } catch (RuntimeException notJson) {
                    // plain text that only starts like JSON
                }
            }
            query.addProperty(name, value);
        }
        Object value = RouterGsonUtils.fromJson(query.toString(), modelClass);
        if (value instanceof Parcelable) {
            intent.putExtra("param_schema_model", (Parcelable) value);
        }
    }

    /** Whether the model's field sent under that name (its serialized name) holds a String. */
    private static boolean isTextField(Class<?> modelClass, String name) {
        for (java.lang.reflect.Field field : modelClass.getDeclaredFields()) {
            com.google.gson.annotations.SerializedName serialized =
                    field.getAnnotation(com.google.gson.annotations.SerializedName.class);
            String sent = serialized != null ? serialized.value() : field.getName();
            if (sent.equals(name)) {
                return field.getType() == String.class;
            }
        }
        return false;
    }

    public boolean start() {
        return open();
    }

    public boolean open() {
        return route(Integer.MIN_VALUE);
    }

    /** The short name of open(). */
    public boolean a() {
        return open();
    }

    public boolean openForResult(int requestCode) {
        return route(requestCode);
    }

    /** The interceptors see the route first; one that consumes it ends it, else the route's page starts. */
    private boolean route(int requestCode) {
        Intent intent = buildIntent();
        Intent seen = intent;
        if (seen == null) {
            seen = new Intent(Intent.ACTION_VIEW, routeUri());
            seen.putExtras(extras);
        }
        c_2 routeIntent = new c_2(url, seen, requestCode);
        if (!Router.isSchemeSupported(routeUri().getScheme())) {
            Router.onError(RouterErrorType.SCHEME_NOT_SUPPORTED, routeIntent, null);
            return false;
        }
        if (Router.routeKey(url) == null) {
            // No host: the URL names no route (for example "sslocal:sslocal://live_tutor").
            Router.onError(RouterErrorType.NO_ROUTE, routeIntent, null);
            return false;
        }
        Context from = context != null ? context : Router.getAppContext();
        if (Router.intercept(from, routeIntent)) {
            return true;
        }
        if (intent == null) {
            Router.onError(RouterErrorType.NO_ROUTE, routeIntent, null);
            return false;
        }
        if (requestCode != Integer.MIN_VALUE && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        return true;
    }

    private Uri routeUri() {
        return url == null ? Uri.EMPTY : Uri.parse(url);
    }
}
