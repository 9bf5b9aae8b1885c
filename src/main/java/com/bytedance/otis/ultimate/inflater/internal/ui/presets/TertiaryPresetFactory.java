/*
 * Builds a two-node tree on each call to create: a root-view inflater with a typing-layout
 * inflater as its only child, returned in a BitmapResult.
 */
package com.bytedance.otis.ultimate.inflater.internal.ui.presets;

import com.bytedance.otis.ultimate.inflater.creator.ViewCreator;
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator.Factory;
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator.Factory.CreatingSpec;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.TypingLayoutData;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.RootViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.TypingLayoutInflater;

public final class TertiaryPresetFactory implements Factory {
  @Override
  public ViewCreator create(CreatingSpec spec) {
    // The root gets no setLayout call here, unlike the roots of the other presets; only its child
    // is given a layout object.
    RootViewInflater rootViewInflater = new RootViewInflater();
    TypingLayoutInflater typingLayoutInflater = new TypingLayoutInflater();
    typingLayoutInflater.setLayout(new TypingLayoutData());
    typingLayoutInflater.setParent(rootViewInflater);
    // The root is returned with this preset's fixed integer, the string "androidx" and the spec.
    return new BitmapResult(2131624074, rootViewInflater, "androidx", spec);
  }
}
