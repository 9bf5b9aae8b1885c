/*
 * Groups the dialog and verify styling sections of a theme as public, nullable fields.
 */
package com.bytedance.bdturing.d;

public class ThemeConfig {
    public DialogConfig dialogConfig;
    public BitmapResult verifyConfig;
}
