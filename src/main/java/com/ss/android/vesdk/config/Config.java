/*
 * A holder class exposes an enabled flag on a Config with a private constructor.
 */
package com.ss.android.vesdk.config;

public class Config {
    public static class InstanceHolder {
        public Config instance = new Config();
    }

    public boolean enabled = true;

    private Config() {
    }

}
