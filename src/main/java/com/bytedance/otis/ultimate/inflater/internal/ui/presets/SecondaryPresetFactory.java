/*
 * Builds a short inflater chain on each call to create and returns its linear-layout root in a
 * BitmapResult. The root parents a V2 card container and a mount container. The card container
 * leads through a V2 card content to a constraint layout, which holds a streaming widget and a
 * voice-play widget. Each node gets a new layout object and, except the root, a parent.
 */
package com.bytedance.otis.ultimate.inflater.internal.ui.presets;

import com.bytedance.otis.ultimate.inflater.creator.ViewCreator;
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator.Factory;
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator.Factory.CreatingSpec;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ConstraintLayoutResource;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CardContainerLayoutBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CardVoicePlayLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.RootLinearLayoutBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CardStreamingWidgetBinaryLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CardContentLayoutData;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.MountContainerXml;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.LinearLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.StreamingWidgetInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.VoicePlayWidgetInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.ConstraintLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.CardContainerV2Inflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.CardContentV2Inflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.MountContainerInflater;

public final class SecondaryPresetFactory implements Factory {
  @Override
  public ViewCreator create(CreatingSpec spec) {
    // The root uses the same RootLinearLayoutBinary class as PrimaryPresetFactory, but as a new
    // instance, so the two presets share no layout object.
    LinearLayoutInflater linearLayoutInflater = new LinearLayoutInflater();
    linearLayoutInflater.setLayout(new RootLinearLayoutBinary());
    CardContainerV2Inflater cardContainerV2Inflater = new CardContainerV2Inflater();
    cardContainerV2Inflater.setLayout(new CardContainerLayoutBinary());
    cardContainerV2Inflater.setParent(linearLayoutInflater);
    CardContentV2Inflater cardContentV2Inflater = new CardContentV2Inflater();
    cardContentV2Inflater.setLayout(new CardContentLayoutData());
    cardContentV2Inflater.setParent(cardContainerV2Inflater);
    // The constraint layout is the fourth level down from the root and the parent of both widgets
    // below. It must exist before them because they receive its reference.
    ConstraintLayoutInflater constraintLayoutInflater = new ConstraintLayoutInflater();
    constraintLayoutInflater.setLayout(new ConstraintLayoutResource());
    constraintLayoutInflater.setParent(cardContentV2Inflater);
    StreamingWidgetInflater streamingWidgetInflater = new StreamingWidgetInflater();
    streamingWidgetInflater.setLayout(new CardStreamingWidgetBinaryLayout());
    streamingWidgetInflater.setParent(constraintLayoutInflater);
    VoicePlayWidgetInflater voicePlayWidgetInflater = new VoicePlayWidgetInflater();
    voicePlayWidgetInflater.setLayout(new CardVoicePlayLayout());
    voicePlayWidgetInflater.setParent(constraintLayoutInflater);
    // The mount container takes the root as parent, sitting beside the card container rather than
    // inside it.
    MountContainerInflater mountContainerInflater = new MountContainerInflater();
    mountContainerInflater.setLayout(new MountContainerXml());
    mountContainerInflater.setParent(linearLayoutInflater);
    // Only the root goes into BitmapResult, with this preset's own fixed integer, the string
    // "androidx" and the unchanged spec.
    return new BitmapResult(2131624064, linearLayoutInflater, "androidx", spec);
  }
}
