/*
 * Declares a four-level inflater tree for one layout resource and returns it wrapped in
 * ViewResources. A relative layout inflater is the root. Beneath it sit a rounded image wrapper, a
 * linear layout that carries most of the content, and a second linear layout holding a
 * parent-identify widget. The first linear layout nests a frame layout with an image and a text
 * view, a max-height frame with a streaming widget and a Lottie view, and a flexbox. Each node is
 * linked upward with setParent, so a parent variable is always created before its children, and
 * each create call produces a fresh tree.
 */
package com.bytedance.otis.ultimate.inflater.internal.ui.presets;

import com.bytedance.otis.ultimate.inflater.creator.ViewCreator;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CardStreamingLayoutBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CompiledLayoutSecond;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CompiledParentIdentifyLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CompiledTextViewLayout2;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.FlexboxLayoutResource;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.FrameLayoutBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.GravityLinearLayoutXml;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ImageViewBinaryLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.LottieAnimationContainerLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.LottieAnimationLayoutBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.MaxHeightFrameLayoutData;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.RoundedImageViewData;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.FlexboxLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.FrameLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.ImageViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.LinearLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.MaxHeightFrameLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.ParentIdentifyWidgetInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.RelativeLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.SimpleDrawViewWrapperInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.TextViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.ThinkStreamingWidgetInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.TutorLottieAnimationViewInflater;

public final class ViewTreeRulesOne implements ViewCreator.Factory {
    @Override
    public ViewCreator create(ViewCreator.Factory.CreatingSpec spec) {
        // Root of the tree: it gets layout data but no setParent call, and it is the inflater
        // passed to ViewResources.
        RelativeLayoutInflater relativeLayoutInflater = new RelativeLayoutInflater();
        relativeLayoutInflater.setLayoutData(new LottieAnimationContainerLayout());

        // Leaf directly under the root, beside the two linear layouts.
        SimpleDrawViewWrapperInflater simpleDrawViewWrapperInflater = new SimpleDrawViewWrapperInflater();
        simpleDrawViewWrapperInflater.setLayoutData(new RoundedImageViewData());
        simpleDrawViewWrapperInflater.setParent(relativeLayoutInflater);

        // Middle container of the tree: the frame layout, the max-height frame and the flexbox
        // below all name it as their parent.
        LinearLayoutInflater linearLayoutInflater = new LinearLayoutInflater();
        linearLayoutInflater.setLayoutData(new CompiledLayoutSecond());
        linearLayoutInflater.setParent(relativeLayoutInflater);

        // Parent of the image view and text view created next.
        FrameLayoutInflater frameLayoutInflater = new FrameLayoutInflater();
        frameLayoutInflater.setLayoutData(new FrameLayoutBinary());
        frameLayoutInflater.setParent(linearLayoutInflater);

        ImageViewInflater imageViewInflater = new ImageViewInflater();
        imageViewInflater.setLayoutData(new ImageViewBinaryLayout());
        imageViewInflater.setParent(frameLayoutInflater);

        TextViewInflater textViewInflater = new TextViewInflater();
        textViewInflater.setLayoutData(new CompiledTextViewLayout2());
        textViewInflater.setParent(frameLayoutInflater);

        // Second container under the first linear layout; it holds the streaming widget and the
        // Lottie view.
        MaxHeightFrameLayoutInflater maxHeightFrameLayoutInflater = new MaxHeightFrameLayoutInflater();
        maxHeightFrameLayoutInflater.setLayoutData(new MaxHeightFrameLayoutData());
        maxHeightFrameLayoutInflater.setParent(linearLayoutInflater);

        ThinkStreamingWidgetInflater thinkStreamingWidgetInflater = new ThinkStreamingWidgetInflater();
        thinkStreamingWidgetInflater.setLayoutData(new CardStreamingLayoutBinary());
        thinkStreamingWidgetInflater.setParent(maxHeightFrameLayoutInflater);

        TutorLottieAnimationViewInflater tutorLottieAnimationViewInflater = new TutorLottieAnimationViewInflater();
        tutorLottieAnimationViewInflater.setLayoutData(new LottieAnimationLayoutBinary());
        tutorLottieAnimationViewInflater.setParent(maxHeightFrameLayoutInflater);

        // Flexbox leaf with no children of its own, attached to the first linear layout.
        FlexboxLayoutInflater flexboxLayoutInflater = new FlexboxLayoutInflater();
        flexboxLayoutInflater.setLayoutData(new FlexboxLayoutResource());
        flexboxLayoutInflater.setParent(linearLayoutInflater);

        // A second LinearLayoutInflater instance with different layout data. It hangs off the
        // root, not off linearLayoutInflater, so mixing up the two variables would move the
        // parent-identify widget to another branch.
        LinearLayoutInflater linearLayoutInflater1 = new LinearLayoutInflater();
        linearLayoutInflater1.setLayoutData(new GravityLinearLayoutXml());
        linearLayoutInflater1.setParent(relativeLayoutInflater);

        // Only child of linearLayoutInflater1, and the deepest node on that branch.
        ParentIdentifyWidgetInflater parentIdentifyWidgetInflater = new ParentIdentifyWidgetInflater();
        parentIdentifyWidgetInflater.setLayoutData(new CompiledParentIdentifyLayout());
        parentIdentifyWidgetInflater.setParent(linearLayoutInflater1);

        // first argument is the layout resource id
        return new ViewResources(2131624243, relativeLayoutInflater, "androidx", spec);
    }
}
