/*
 * Builds a two-level tree of inflaters, gives each one its own layout data object, and wraps the
 * root in a ViewResources creator. A root inflater has two direct children: a markdown text
 * inflater and a frame layout inflater. The frame layout in turn holds a Lottie animation inflater
 * and an image view inflater. Every call to create makes new inflater and layout data instances,
 * so no tree is shared between the creators it returns.
 */
package com.bytedance.otis.ultimate.inflater.internal.ui.presets;

import com.bytedance.otis.ultimate.inflater.creator.ViewCreator;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CompiledFrameLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ImageViewLayoutData;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.LottieViewBinaryXml;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.MarkdownTextViewLayoutData;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.FrameLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.ImageViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.MarkdownTextViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.RootViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.TutorLottieAnimationViewInflater;

public final class ViewTreeRulesFour implements ViewCreator.Factory {
    @Override
    public ViewCreator create(ViewCreator.Factory.CreatingSpec spec) {
        // Root of the tree: unlike every other inflater here, it gets no layout data and no
        // parent, and it is the inflater handed to ViewResources.
        RootViewInflater rootViewInflater = new RootViewInflater();

        MarkdownTextViewInflater markdownTextViewInflater = new MarkdownTextViewInflater();
        markdownTextViewInflater.setLayoutData(new MarkdownTextViewLayoutData());
        markdownTextViewInflater.setParent(rootViewInflater);

        // This must be built before the two inflaters below, because they name it as their parent.
        FrameLayoutInflater frameLayoutInflater = new FrameLayoutInflater();
        frameLayoutInflater.setLayoutData(new CompiledFrameLayout());
        frameLayoutInflater.setParent(rootViewInflater);

        TutorLottieAnimationViewInflater tutorLottieAnimationViewInflater = new TutorLottieAnimationViewInflater();
        tutorLottieAnimationViewInflater.setLayoutData(new LottieViewBinaryXml());
        tutorLottieAnimationViewInflater.setParent(frameLayoutInflater);

        ImageViewInflater imageViewInflater = new ImageViewInflater();
        imageViewInflater.setLayoutData(new ImageViewLayoutData());
        imageViewInflater.setParent(frameLayoutInflater);

        // first argument is the layout resource id
        return new ViewResources(2131624729, rootViewInflater, "androidx", spec);
    }
}
