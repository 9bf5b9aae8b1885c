package com.bytedance.stark.plugin.bullet;

public final class BuildConfig {
  public static final String VERSION_NAME = "6.9.14-lts";
  public static final long VERSION_CODE = 60914L;
}
