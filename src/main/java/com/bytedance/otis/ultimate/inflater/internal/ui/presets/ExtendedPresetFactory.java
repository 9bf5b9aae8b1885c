/*
 * Builds a fresh tree of view inflaters on each call to create, rooted at a constraint-layout
 * inflater, and returns that root wrapped in a BitmapResult. Each node is made with new, given its
 * own new layout object through setLayout, and linked through setParent to a node that already
 * exists; only the root skips setParent. Most nodes hang directly under the root. A few container
 * inflaters (relative, frame, linear, card, motion and a second constraint layout) carry their own
 * children, up to four levels deep counting the root. The class keeps no fields, so create holds
 * no state between calls.
 */
package com.bytedance.otis.ultimate.inflater.internal.ui.presets;

import com.bytedance.otis.ultimate.inflater.creator.ViewCreator;
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator.Factory;
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator.Factory.CreatingSpec;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ImageViewXml;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.AppCompatImageViewResource;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CardViewLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ImageViewLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CompiledConstraintLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CompiledTextViewLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.TextViewLayoutBytes;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ConstraintLayoutBinaryLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.LottieLayoutBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.FrameLayoutBinary2;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.PaddedTextViewLayoutBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ImageViewBinaryXml;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ConstraintLayoutBinaryXml;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CoordinateGridViewLayoutData;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.BarrierResource;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ConstraintViewBinaryLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.PaddedTextBinaryLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.RelativeLayoutBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.LinearChildViewLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ImageViewLayout2;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.SubModeTabViewLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.BreathImageViewLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.LinearLayoutXml2;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.TextViewXml2;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ConstraintViewLayoutData;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.LinearLayoutData;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.TextViewLayoutData;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ConstraintLayoutData;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ImageViewBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.FrameLayoutBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.AnimHintBinaryLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.LinearLayoutBinaryLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ViewBinaryLayout2;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.AppCompatImageViewBinaryLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.LinearLayoutBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.TextViewBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ConstraintFrameLayoutBytes;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ConstraintSpaceLayoutBytes;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ImageViewScaleTypeLayoutBytes;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.FrameCardViewLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ImageViewLayoutData2;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ConstraintImageViewLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ConstraintChildViewLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.LinearTextViewLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.RelativeChildViewLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.TextViewAttrs;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ConstraintLayoutAttrs;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ImageViewLayoutBytes;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ConstraintLayoutBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.TextViewLayoutData2;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ChooseSearchModeViewXml;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.PressImageViewLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ImageViewLayout3;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.MotionLayoutBlob;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.TextMarginLayoutBytes;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.RecyclerViewLayoutData;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.TextViewDocDebugXml;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.ChooseSearchModeViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.TutorLottieAnimationViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.SubModeTabViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.CoordinateGridViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.AnimHintInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.BreathImageViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.PressImageViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.ViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.AppCompatImageViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.CardViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.MotionLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.BarrierInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.ConstraintLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.RecyclerViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.FrameLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.ImageViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.RelativeLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.LinearLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.TextViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.LegacySpaceInflater;

public final class ExtendedPresetFactory implements Factory {
  /**
   * Returns a new ViewCreator each time it runs. The spec argument is not read while the tree is
   * built; it is only forwarded to the result at the end.
   */
  @Override
  public ViewCreator create(CreatingSpec spec) {
    // Root of the tree. It is the only inflater without a setParent call and the one handed to
    // BitmapResult. It is created first because every first-level node below receives this
    // reference as its parent.
    ConstraintLayoutInflater constraintLayoutInflater = new ConstraintLayoutInflater();
    constraintLayoutInflater.setLayout(new ConstraintLayoutBinaryLayout());
    // A frame-layout inflater placed directly under the root with no children of its own.
    // frameLayoutInflater2 and frameLayoutInflater3 further down are separate frame containers
    // that do take children.
    FrameLayoutInflater frameLayoutInflater = new FrameLayoutInflater();
    frameLayoutInflater.setLayout(new FrameLayoutBinary2());
    frameLayoutInflater.setParent(constraintLayoutInflater);
    // Two ImageViewInflater siblings under the root. In this method the only difference between
    // them is the layout object each gets, ImageViewLayout2 versus ImageViewLayoutBytes. The same
    // inflater class recurs throughout the tree in the same way.
    ImageViewInflater imageViewInflater = new ImageViewInflater();
    imageViewInflater.setLayout(new ImageViewLayout2());
    imageViewInflater.setParent(constraintLayoutInflater);
    ImageViewInflater imageViewInflater2 = new ImageViewInflater();
    imageViewInflater2.setLayout(new ImageViewLayoutBytes());
    imageViewInflater2.setParent(constraintLayoutInflater);
    // Four plain ViewInflater nodes under the root, each with a different layout class. None of
    // them is later passed to another node's setParent, so all four are leaves.
    ViewInflater viewInflater = new ViewInflater();
    viewInflater.setLayout(new ViewBinaryLayout2());
    viewInflater.setParent(constraintLayoutInflater);
    ViewInflater viewInflater2 = new ViewInflater();
    viewInflater2.setLayout(new ConstraintChildViewLayout());
    viewInflater2.setParent(constraintLayoutInflater);
    ViewInflater viewInflater3 = new ViewInflater();
    viewInflater3.setLayout(new ConstraintViewBinaryLayout());
    viewInflater3.setParent(constraintLayoutInflater);
    ViewInflater viewInflater4 = new ViewInflater();
    viewInflater4.setLayout(new ConstraintLayoutBinary());
    viewInflater4.setParent(constraintLayoutInflater);
    // Coordinate-grid inflater, another leaf under the root.
    CoordinateGridViewInflater coordinateGridViewInflater = new CoordinateGridViewInflater();
    coordinateGridViewInflater.setLayout(new CoordinateGridViewLayoutData());
    coordinateGridViewInflater.setParent(constraintLayoutInflater);
    // A relative-layout inflater that is a child of the root and the parent of viewInflater5 and
    // linearLayoutInflater. Together they form the branch root, relative, linear, then image and
    // text, which reaches four levels.
    RelativeLayoutInflater relativeLayoutInflater = new RelativeLayoutInflater();
    relativeLayoutInflater.setLayout(new RelativeLayoutBinary());
    relativeLayoutInflater.setParent(constraintLayoutInflater);
    // viewInflater5 attaches to the relative layout rather than the root. Changing its setParent
    // argument would move it into a different container.
    ViewInflater viewInflater5 = new ViewInflater();
    viewInflater5.setLayout(new RelativeChildViewLayout());
    viewInflater5.setParent(relativeLayoutInflater);
    // linearLayoutInflater sits two levels down and is the parent of the next two nodes. It has to
    // be built before them because they receive its reference.
    LinearLayoutInflater linearLayoutInflater = new LinearLayoutInflater();
    linearLayoutInflater.setLayout(new LinearLayoutBinaryLayout());
    linearLayoutInflater.setParent(relativeLayoutInflater);
    // An image view and a text view inside the relative/linear branch, both on the deepest level
    // of that branch.
    ImageViewInflater imageViewInflater3 = new ImageViewInflater();
    imageViewInflater3.setLayout(new ImageViewScaleTypeLayoutBytes());
    imageViewInflater3.setParent(linearLayoutInflater);
    TextViewInflater textViewInflater = new TextViewInflater();
    textViewInflater.setLayout(new LinearTextViewLayout());
    textViewInflater.setParent(linearLayoutInflater);
    // The chain now returns to the first level. The anim hint, two text views, a barrier, a view
    // and three image views that follow all take the root as parent, and all are leaves.
    AnimHintInflater animHintInflater = new AnimHintInflater();
    animHintInflater.setLayout(new AnimHintBinaryLayout());
    animHintInflater.setParent(constraintLayoutInflater);
    TextViewInflater textViewInflater2 = new TextViewInflater();
    textViewInflater2.setLayout(new TextViewLayoutBytes());
    textViewInflater2.setParent(constraintLayoutInflater);
    TextViewInflater textViewInflater3 = new TextViewInflater();
    textViewInflater3.setLayout(new ConstraintLayoutAttrs());
    textViewInflater3.setParent(constraintLayoutInflater);
    BarrierInflater barrierInflater = new BarrierInflater();
    barrierInflater.setLayout(new BarrierResource());
    barrierInflater.setParent(constraintLayoutInflater);
    ViewInflater viewInflater6 = new ViewInflater();
    viewInflater6.setLayout(new ConstraintViewLayoutData());
    viewInflater6.setParent(constraintLayoutInflater);
    ImageViewInflater imageViewInflater4 = new ImageViewInflater();
    imageViewInflater4.setLayout(new ImageViewLayoutData2());
    imageViewInflater4.setParent(constraintLayoutInflater);
    ImageViewInflater imageViewInflater5 = new ImageViewInflater();
    imageViewInflater5.setLayout(new ImageViewBinary());
    imageViewInflater5.setParent(constraintLayoutInflater);
    ImageViewInflater imageViewInflater6 = new ImageViewInflater();
    imageViewInflater6.setLayout(new ImageViewBinaryXml());
    imageViewInflater6.setParent(constraintLayoutInflater);
    // Second frame-layout inflater. Unlike the first, this one has children: a card view, which
    // itself holds an AppCompat image view, and a text view.
    FrameLayoutInflater frameLayoutInflater2 = new FrameLayoutInflater();
    frameLayoutInflater2.setLayout(new FrameLayoutBinary());
    frameLayoutInflater2.setParent(constraintLayoutInflater);
    // cardViewInflater is parented to frameLayoutInflater2 and in turn parents
    // appCompatImageViewInflater, giving a root, frame, card, image path of four levels.
    CardViewInflater cardViewInflater = new CardViewInflater();
    cardViewInflater.setLayout(new FrameCardViewLayout());
    cardViewInflater.setParent(frameLayoutInflater2);
    AppCompatImageViewInflater appCompatImageViewInflater = new AppCompatImageViewInflater();
    appCompatImageViewInflater.setLayout(new AppCompatImageViewBinaryLayout());
    appCompatImageViewInflater.setParent(cardViewInflater);
    // textViewInflater4 is a sibling of the card view under the same frame, not a child of the
    // card.
    TextViewInflater textViewInflater4 = new TextViewInflater();
    textViewInflater4.setLayout(new TextViewLayoutData2());
    textViewInflater4.setParent(frameLayoutInflater2);
    // Five more root leaves follow: a text view, the Lottie animation view, an image view, the
    // sub-mode tab view and the choose-search-mode view.
    TextViewInflater textViewInflater5 = new TextViewInflater();
    textViewInflater5.setLayout(new CompiledTextViewLayout());
    textViewInflater5.setParent(constraintLayoutInflater);
    TutorLottieAnimationViewInflater tutorLottieAnimationViewInflater = new TutorLottieAnimationViewInflater();
    tutorLottieAnimationViewInflater.setLayout(new LottieLayoutBinary());
    tutorLottieAnimationViewInflater.setParent(constraintLayoutInflater);
    ImageViewInflater imageViewInflater7 = new ImageViewInflater();
    imageViewInflater7.setLayout(new ConstraintLayoutData());
    imageViewInflater7.setParent(constraintLayoutInflater);
    SubModeTabViewInflater subModeTabViewInflater = new SubModeTabViewInflater();
    subModeTabViewInflater.setLayout(new SubModeTabViewLayout());
    subModeTabViewInflater.setParent(constraintLayoutInflater);
    ChooseSearchModeViewInflater chooseSearchModeViewInflater = new ChooseSearchModeViewInflater();
    chooseSearchModeViewInflater.setLayout(new ChooseSearchModeViewXml());
    chooseSearchModeViewInflater.setParent(constraintLayoutInflater);
    // A second linear-layout branch directly under the root, holding one image view and one text
    // view.
    LinearLayoutInflater linearLayoutInflater2 = new LinearLayoutInflater();
    linearLayoutInflater2.setLayout(new LinearLayoutData());
    linearLayoutInflater2.setParent(constraintLayoutInflater);
    ImageViewInflater imageViewInflater8 = new ImageViewInflater();
    imageViewInflater8.setLayout(new ImageViewXml());
    imageViewInflater8.setParent(linearLayoutInflater2);
    TextViewInflater textViewInflater6 = new TextViewInflater();
    textViewInflater6.setLayout(new TextViewAttrs());
    textViewInflater6.setParent(linearLayoutInflater2);
    // Two image-view leaves placed back under the root.
    ImageViewInflater imageViewInflater9 = new ImageViewInflater();
    imageViewInflater9.setLayout(new ConstraintImageViewLayout());
    imageViewInflater9.setParent(constraintLayoutInflater);
    ImageViewInflater imageViewInflater10 = new ImageViewInflater();
    imageViewInflater10.setLayout(new ImageViewLayout());
    imageViewInflater10.setParent(constraintLayoutInflater);
    // A nested constraint-layout inflater. It is a child of the root but also the parent of the
    // largest subtree in this preset: ten nodes, including two linear layouts with their own
    // children. The same class serves as the root; the two instances differ by their layout object
    // and by this one having a parent.
    ConstraintLayoutInflater constraintLayoutInflater2 = new ConstraintLayoutInflater();
    constraintLayoutInflater2.setLayout(new ConstraintLayoutBinaryXml());
    constraintLayoutInflater2.setParent(constraintLayoutInflater);
    // The press image view is a direct leaf of constraintLayoutInflater2.
    PressImageViewInflater pressImageViewInflater = new PressImageViewInflater();
    pressImageViewInflater.setLayout(new PressImageViewLayout());
    pressImageViewInflater.setParent(constraintLayoutInflater2);
    // linearLayoutInflater3 takes three children below it: a padded text view, a plain view and
    // another padded text view, all on the fourth level.
    LinearLayoutInflater linearLayoutInflater3 = new LinearLayoutInflater();
    linearLayoutInflater3.setLayout(new CompiledConstraintLayout());
    linearLayoutInflater3.setParent(constraintLayoutInflater2);
    TextViewInflater textViewInflater7 = new TextViewInflater();
    textViewInflater7.setLayout(new PaddedTextViewLayoutBinary());
    textViewInflater7.setParent(linearLayoutInflater3);
    ViewInflater viewInflater7 = new ViewInflater();
    viewInflater7.setLayout(new LinearChildViewLayout());
    viewInflater7.setParent(linearLayoutInflater3);
    TextViewInflater textViewInflater8 = new TextViewInflater();
    textViewInflater8.setLayout(new PaddedTextBinaryLayout());
    textViewInflater8.setParent(linearLayoutInflater3);
    // textViewInflater9 bypasses the linear layouts and attaches straight to
    // constraintLayoutInflater2.
    TextViewInflater textViewInflater9 = new TextViewInflater();
    textViewInflater9.setLayout(new TextViewLayoutData());
    textViewInflater9.setParent(constraintLayoutInflater2);
    // linearLayoutInflater4 holds one image view and one text view. textViewInflater11, created
    // after them, goes back to constraintLayoutInflater2 as its parent.
    LinearLayoutInflater linearLayoutInflater4 = new LinearLayoutInflater();
    linearLayoutInflater4.setLayout(new LinearLayoutBinary());
    linearLayoutInflater4.setParent(constraintLayoutInflater2);
    ImageViewInflater imageViewInflater11 = new ImageViewInflater();
    imageViewInflater11.setLayout(new ImageViewLayout3());
    imageViewInflater11.setParent(linearLayoutInflater4);
    TextViewInflater textViewInflater10 = new TextViewInflater();
    textViewInflater10.setLayout(new TextViewBinary());
    textViewInflater10.setParent(linearLayoutInflater4);
    TextViewInflater textViewInflater11 = new TextViewInflater();
    textViewInflater11.setLayout(new TextViewXml2());
    textViewInflater11.setParent(constraintLayoutInflater2);
    // The motion-layout inflater is a root child that owns a card view, with an AppCompat image
    // view inside, and a space inflater. The card-then-AppCompat-image pattern repeats the one
    // under frameLayoutInflater2, but with different layout classes.
    MotionLayoutInflater motionLayoutInflater = new MotionLayoutInflater();
    motionLayoutInflater.setLayout(new MotionLayoutBlob());
    motionLayoutInflater.setParent(constraintLayoutInflater);
    CardViewInflater cardViewInflater2 = new CardViewInflater();
    cardViewInflater2.setLayout(new CardViewLayout());
    cardViewInflater2.setParent(motionLayoutInflater);
    AppCompatImageViewInflater appCompatImageViewInflater2 = new AppCompatImageViewInflater();
    appCompatImageViewInflater2.setLayout(new AppCompatImageViewResource());
    appCompatImageViewInflater2.setParent(cardViewInflater2);
    // legacySpaceInflater is a sibling of cardViewInflater2 under the motion layout, not a child
    // of the card.
    LegacySpaceInflater legacySpaceInflater = new LegacySpaceInflater();
    legacySpaceInflater.setLayout(new ConstraintSpaceLayoutBytes());
    legacySpaceInflater.setParent(motionLayoutInflater);
    // Breath image view, a leaf directly under the root.
    BreathImageViewInflater breathImageViewInflater = new BreathImageViewInflater();
    breathImageViewInflater.setLayout(new BreathImageViewLayout());
    breathImageViewInflater.setParent(constraintLayoutInflater);
    // Third frame branch: frame, then linear, then a text view and a recycler view, again four
    // levels counting the root.
    FrameLayoutInflater frameLayoutInflater3 = new FrameLayoutInflater();
    frameLayoutInflater3.setLayout(new ConstraintFrameLayoutBytes());
    frameLayoutInflater3.setParent(constraintLayoutInflater);
    LinearLayoutInflater linearLayoutInflater5 = new LinearLayoutInflater();
    linearLayoutInflater5.setLayout(new LinearLayoutXml2());
    linearLayoutInflater5.setParent(frameLayoutInflater3);
    TextViewInflater textViewInflater12 = new TextViewInflater();
    textViewInflater12.setLayout(new TextMarginLayoutBytes());
    textViewInflater12.setParent(linearLayoutInflater5);
    RecyclerViewInflater recyclerViewInflater = new RecyclerViewInflater();
    recyclerViewInflater.setLayout(new RecyclerViewLayoutData());
    recyclerViewInflater.setParent(linearLayoutInflater5);
    // Last root leaf. It can be created after all the deeper branches because it only needs the
    // root reference.
    TextViewInflater textViewInflater13 = new TextViewInflater();
    textViewInflater13.setLayout(new TextViewDocDebugXml());
    textViewInflater13.setParent(constraintLayoutInflater);
    // Only the root inflater is passed on, together with a fixed integer, the string "androidx"
    // and the unchanged spec. Every other node above connects to the root in this method solely
    // through its setParent call, so any new node needs one to join the tree.
    return new BitmapResult(2131624173, constraintLayoutInflater, "androidx", spec);
  }
}
