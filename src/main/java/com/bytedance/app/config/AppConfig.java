/*
 * Holds the app id, package name and version as mutable static fields.
 */
package com.bytedance.app.config;

public class AppConfig {

    public static int appId =520947;

    public static String packageName = "com.brisabex.hippo";

    public static int version = 1;

}
