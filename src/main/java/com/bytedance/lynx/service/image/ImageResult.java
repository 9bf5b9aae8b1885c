/*
 * Wraps an image result holding a reference together with either a bitmap or a drawable. The first
 * constructor takes the bitmap from the reference's value when that value is a b_2, and it leaves
 * drawable null. The second constructor stores a caller-supplied drawable and leaves bitmap null.
 * c() passes the reference to a_2.c when one is held.
 */
package com.bytedance.lynx.service.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.facebook.common.h.a_2;
import com.facebook.imagepipeline.h.b_2;
import com.facebook.imagepipeline.h.c_2;
import com.zenlafen.tasm.image.g;

public class ImageResult implements g {
  private final a_2<c_2> reference;
  private final Drawable drawable;
  private Bitmap bitmap;

  public ImageResult(a_2<c_2> result) {
    MethodCollector.i(13388);
    reference = result;
    // A null reference yields a null value here, so bitmap ends up null.
    final c_2 ref = reference != null ? reference.a() : null;
    // only bitmap-backed images expose a bitmap
    if (ref instanceof b_2) {
      bitmap = ((b_2) ref).f();
    } else {
      bitmap = null;
    }
    drawable = null;
    MethodCollector.o(13388);
  }

  public ImageResult(Drawable drawable, a_2<c_2> result) {
    this.reference = result;
    this.drawable = drawable;
  }

  @Override
  public Bitmap a() {
    return bitmap;
  }

  @Override
  public Drawable b() {
    return drawable;
  }

  @Override
  public void c() {
    // Skipped for a null reference, so c() can be called on results built without one.
    if (reference != null) {
      a_2.c(reference);
    }
  }
}
