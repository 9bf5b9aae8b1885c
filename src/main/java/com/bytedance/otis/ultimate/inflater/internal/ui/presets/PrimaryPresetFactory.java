/*
 * Assembles a card-style inflater tree on each call to create and returns its root, a
 * linear-layout inflater, wrapped in a BitmapResult. The root has two children: a card container,
 * which leads to a card-content inflater that holds most of the widgets, and a mount-container
 * inflater. The card content parents the image wrapper, one relative layout, two linear layouts
 * and several direct leaves. Each node gets a new layout object through setLayout and a parent
 * through setParent. Nothing is kept in fields between calls.
 */
package com.bytedance.otis.ultimate.inflater.internal.ui.presets;

import com.bytedance.otis.ultimate.inflater.creator.ViewCreator;
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator.Factory;
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator.Factory.CreatingSpec;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.LinearLayoutXml;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.RootLinearLayoutBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.AnalysisAreaWidgetLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.RelativeImageViewLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ViewBinaryLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.TextViewLayoutBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.TextViewResource;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.TextViewBinaryLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CardContentBinaryLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CardContainerLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CardTextFoldLayoutData;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CompiledRoundedImageLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.MountContainerLayoutData;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.GenericViewLayoutBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.RichTextWidgetLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ParentIdentifyWidgetLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.PaddedLinearLayoutXml;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CardVoicePlayWidgetData;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.TextColorTextViewXml;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.StyledTextLayoutData;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.RelativeLayoutAttrs;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.SpaceLayoutBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ViewMarginLayoutBytes;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.RichTextWidgetInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.TextFoldChatQAWidgetInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.VoicePlayWidgetInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.ParentIdentifyWidgetInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.SimpleDrawViewWrapperInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.ViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.CardContainerInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.CardContentInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.AnalysisAreaWidgetInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.LinearLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.RelativeLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.ImageViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.TextViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.SpaceInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.MountContainerInflater;

public final class PrimaryPresetFactory implements Factory {
  /**
   * The spec is not examined while the tree is built; it is only forwarded to BitmapResult.
   */
  @Override
  public ViewCreator create(CreatingSpec spec) {
    // Root inflater, never passed to setParent. It is the one object returned, so every other node
    // must be linked back to it through a chain of setParent calls.
    LinearLayoutInflater linearLayoutInflater = new LinearLayoutInflater();
    linearLayoutInflater.setLayout(new RootLinearLayoutBinary());
    // The card container is the root's first child, and the card content is its only child here.
    // All widgets except the mount container sit at or below cardContentInflater, so it has to be
    // built before any of them.
    CardContainerInflater cardContainerInflater = new CardContainerInflater();
    cardContainerInflater.setLayout(new CardContainerLayout());
    cardContainerInflater.setParent(linearLayoutInflater);
    CardContentInflater cardContentInflater = new CardContentInflater();
    cardContentInflater.setLayout(new CardContentBinaryLayout());
    cardContentInflater.setParent(cardContainerInflater);
    // The rounded-image wrapper is a direct leaf of the card content, on the fourth level counting
    // the root.
    SimpleDrawViewWrapperInflater simpleDrawViewWrapperInflater = new SimpleDrawViewWrapperInflater();
    simpleDrawViewWrapperInflater.setLayout(new CompiledRoundedImageLayout());
    simpleDrawViewWrapperInflater.setParent(cardContentInflater);
    // The relative layout groups an image view and a styled text view. Both take
    // relativeLayoutInflater, not the card content, as parent.
    RelativeLayoutInflater relativeLayoutInflater = new RelativeLayoutInflater();
    relativeLayoutInflater.setLayout(new RelativeLayoutAttrs());
    relativeLayoutInflater.setParent(cardContentInflater);
    ImageViewInflater imageViewInflater = new ImageViewInflater();
    imageViewInflater.setLayout(new RelativeImageViewLayout());
    imageViewInflater.setParent(relativeLayoutInflater);
    TextViewInflater textViewInflater = new TextViewInflater();
    textViewInflater.setLayout(new StyledTextLayoutData());
    textViewInflater.setParent(relativeLayoutInflater);
    // The first linear layout under the card content holds five children, from the colored text
    // view through the parent-identify widget, including the text-fold chat widget and a generic
    // view.
    LinearLayoutInflater linearLayoutInflater2 = new LinearLayoutInflater();
    linearLayoutInflater2.setLayout(new LinearLayoutXml());
    linearLayoutInflater2.setParent(cardContentInflater);
    TextViewInflater textViewInflater2 = new TextViewInflater();
    textViewInflater2.setLayout(new TextColorTextViewXml());
    textViewInflater2.setParent(linearLayoutInflater2);
    TextFoldChatQAWidgetInflater textFoldChatQAWidgetInflater = new TextFoldChatQAWidgetInflater();
    textFoldChatQAWidgetInflater.setLayout(new CardTextFoldLayoutData());
    textFoldChatQAWidgetInflater.setParent(linearLayoutInflater2);
    // A plain ViewInflater inside the first linear layout. It differs from viewInflater2 and
    // viewInflater3 below only in its layout class and its parent.
    ViewInflater viewInflater = new ViewInflater();
    viewInflater.setLayout(new GenericViewLayoutBinary());
    viewInflater.setParent(linearLayoutInflater2);
    TextViewInflater textViewInflater3 = new TextViewInflater();
    textViewInflater3.setLayout(new TextViewResource());
    textViewInflater3.setParent(linearLayoutInflater2);
    ParentIdentifyWidgetInflater parentIdentifyWidgetInflater = new ParentIdentifyWidgetInflater();
    parentIdentifyWidgetInflater.setLayout(new ParentIdentifyWidgetLayout());
    parentIdentifyWidgetInflater.setParent(linearLayoutInflater2);
    // The second linear layout, also a child of the card content, holds a view, a text view and
    // the rich-text widget.
    LinearLayoutInflater linearLayoutInflater3 = new LinearLayoutInflater();
    linearLayoutInflater3.setLayout(new PaddedLinearLayoutXml());
    linearLayoutInflater3.setParent(cardContentInflater);
    ViewInflater viewInflater2 = new ViewInflater();
    viewInflater2.setLayout(new ViewBinaryLayout());
    viewInflater2.setParent(linearLayoutInflater3);
    TextViewInflater textViewInflater4 = new TextViewInflater();
    textViewInflater4.setLayout(new TextViewLayoutBinary());
    textViewInflater4.setParent(linearLayoutInflater3);
    RichTextWidgetInflater richTextWidgetInflater = new RichTextWidgetInflater();
    richTextWidgetInflater.setLayout(new RichTextWidgetLayout());
    richTextWidgetInflater.setParent(linearLayoutInflater3);
    // From here the nodes return to the card content as direct children: a view, the analysis-area
    // widget, a text view, the voice-play widget and a space inflater.
    ViewInflater viewInflater3 = new ViewInflater();
    viewInflater3.setLayout(new ViewMarginLayoutBytes());
    viewInflater3.setParent(cardContentInflater);
    AnalysisAreaWidgetInflater analysisAreaWidgetInflater = new AnalysisAreaWidgetInflater();
    analysisAreaWidgetInflater.setLayout(new AnalysisAreaWidgetLayout());
    analysisAreaWidgetInflater.setParent(cardContentInflater);
    TextViewInflater textViewInflater5 = new TextViewInflater();
    textViewInflater5.setLayout(new TextViewBinaryLayout());
    textViewInflater5.setParent(cardContentInflater);
    VoicePlayWidgetInflater voicePlayWidgetInflater = new VoicePlayWidgetInflater();
    voicePlayWidgetInflater.setLayout(new CardVoicePlayWidgetData());
    voicePlayWidgetInflater.setParent(cardContentInflater);
    SpaceInflater spaceInflater = new SpaceInflater();
    spaceInflater.setLayout(new SpaceLayoutBinary());
    spaceInflater.setParent(cardContentInflater);
    // The mount container is created last but attaches to the root, making it a sibling of the
    // card container rather than part of the card content.
    MountContainerInflater mountContainerInflater = new MountContainerInflater();
    mountContainerInflater.setLayout(new MountContainerLayoutData());
    mountContainerInflater.setParent(linearLayoutInflater);
    // The root is wrapped with a fixed integer that differs from the other presets' values, the
    // string "androidx" and the spec. The other nodes are not passed here; each reaches the root
    // only through its setParent link.
    return new BitmapResult(2131624047, linearLayoutInflater, "androidx", spec);
  }
}
