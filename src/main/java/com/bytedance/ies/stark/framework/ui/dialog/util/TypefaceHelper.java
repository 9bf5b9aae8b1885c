/*
 * Caches typefaces loaded from assets at fonts/<name>.ttf, keyed by name, so each font file is
 * created at most once per process.
 */
package com.bytedance.ies.stark.framework.ui.dialog.util;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public class TypefaceHelper {
  private static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<>();

  public static Typeface get(Context c, String assetPath) {
    // Locking the shared map makes the check and the insert a single step when several threads
    // call this at once.
    synchronized (cache) {
      if (!cache.containsKey(assetPath)) {
        Typeface t = Typeface.createFromAsset(c.getAssets(),
                        String.format("fonts/%s.ttf", assetPath));
        cache.put(assetPath, t);

        return t;
      }

      return cache.get(assetPath);
    }
  }
}
