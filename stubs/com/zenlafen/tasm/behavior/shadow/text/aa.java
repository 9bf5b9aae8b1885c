// Stand-in for the Lynx engine's text font registry (com.zenlafen.tasm.behavior.shadow.text): keeps the registered typeface providers and loads a font family from the app's assets.
package com.zenlafen.tasm.behavior.shadow.text;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class aa {
    /** A provider the engine asks for a font family's typeface. */
    public interface b_2 {
        Typeface a(String fontFamilyName, int style);
    }

    private static final List<b_2> PROVIDERS = new CopyOnWriteArrayList<>();
    private static final String[] EXTENSIONS = {"", ".ttf", ".otf"};

    private aa() {
    }

    /** Registers a provider. */
    public static void a(b_2 provider) {
        if (provider != null && !PROVIDERS.contains(provider)) {
            PROVIDERS.add(provider);
        }
    }

    /** Unregisters a provider. */
    public static void b(b_2 provider) {
        PROVIDERS.remove(provider);
    }

    /** The typeface of the family from the first registered provider that has it, or null. */
    public static Typeface a(String fontFamilyName, int style) {
        for (b_2 provider : PROVIDERS) {
            Typeface typeface = provider.a(fontFamilyName, style);
            if (typeface != null) {
                return typeface;
            }
        }
        return null;
    }

    /** Loads root + family (as is, or with .ttf or .otf) from the assets in the given style; null when no such asset. */
    public static Typeface a(AssetManager assets, String fontFamilyName, int style, String root) {
        for (String extension : EXTENSIONS) {
            try {
                Typeface typeface = Typeface.createFromAsset(assets, root + fontFamilyName + extension);
                return style == Typeface.NORMAL ? typeface : Typeface.create(typeface, style);
            } catch (RuntimeException ignored) {
            }
        }
        return null;
    }
}
