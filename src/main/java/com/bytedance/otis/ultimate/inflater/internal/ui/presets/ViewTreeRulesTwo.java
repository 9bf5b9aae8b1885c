/*
 * Describes one layout as a tree of 21 inflaters, gives each one its own layout data object, and
 * returns the root wrapped in ViewResources. A linear layout root has eight direct children, and
 * three of them are containers. linearLayoutInflater1 holds the question stem, answer,
 * error-analysis and analysis-area views, plus a nested linear layout with a plain view and a
 * feedback view. linearLayoutInflater3 holds an image wrapper, a text view, a space and an image
 * view, and the frame layout holds a rich-text widget. Parents are always declared before the
 * children that reference them, and no inflater is reused across calls.
 */
package com.bytedance.otis.ultimate.inflater.internal.ui.presets;

import com.bytedance.otis.ultimate.inflater.creator.ViewCreator;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.AnalysisAreaWidgetLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.BinaryLayoutProviderOne;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CardRichTextResource;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CompiledLayoutFourth;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CompiledLinearLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.EntranceViewBinaryLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.FeedbackViewLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.FrameLayoutData;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ImageViewLayout4;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.LayoutBinaryTwo;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.LinearLayoutBlob;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.LinearLayoutResource;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.OrientationLinearLayoutXml;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.QuestionAnswerViewBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.QuestionRecommendLayoutData;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.SimilarEntranceViewResource;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.SimpleDrawViewWrapperLayoutBytes;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.SpaceXml;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.StemViewXml;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.TextViewXml;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.ViewLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.AnalysisAreaWidgetV3Inflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.ErrorAnalysisWidgetInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.FrameLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.ImageViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.LinearLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.OneOnOneEntranceViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.OneVOneCombineCardWidgetInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.QuestionAnswerViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.QuestionRecommendLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.QuestionResultFeedbackViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.QuestionStemViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.RichTextWidgetInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.SimilarEntranceViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.SimpleDrawViewWrapperInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.SpaceInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.TextViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.ViewInflater;

public final class ViewTreeRulesTwo implements ViewCreator.Factory {
    @Override
    public ViewCreator create(ViewCreator.Factory.CreatingSpec spec) {
        // Root of the tree: it is the only inflater with no setParent call, and the one passed to
        // ViewResources.
        LinearLayoutInflater linearLayoutInflater = new LinearLayoutInflater();
        linearLayoutInflater.setLayoutData(new LinearLayoutBlob());

        // First container under the root; the next five inflaters, including
        // linearLayoutInflater2, attach to it.
        LinearLayoutInflater linearLayoutInflater1 = new LinearLayoutInflater();
        linearLayoutInflater1.setLayoutData(new OrientationLinearLayoutXml());
        linearLayoutInflater1.setParent(linearLayoutInflater);

        // Leaf under linearLayoutInflater1, with no children of its own.
        QuestionStemViewInflater questionStemViewInflater = new QuestionStemViewInflater();
        questionStemViewInflater.setLayoutData(new StemViewXml());
        questionStemViewInflater.setParent(linearLayoutInflater1);

        // The answer, error-analysis and analysis-area inflaters sit beside the stem view as
        // siblings under linearLayoutInflater1.
        QuestionAnswerViewInflater questionAnswerViewInflater = new QuestionAnswerViewInflater();
        questionAnswerViewInflater.setLayoutData(new QuestionAnswerViewBinary());
        questionAnswerViewInflater.setParent(linearLayoutInflater1);

        ErrorAnalysisWidgetInflater errorAnalysisWidgetInflater = new ErrorAnalysisWidgetInflater();
        errorAnalysisWidgetInflater.setLayoutData(new LayoutBinaryTwo());
        errorAnalysisWidgetInflater.setParent(linearLayoutInflater1);

        AnalysisAreaWidgetV3Inflater analysisAreaWidgetV3Inflater = new AnalysisAreaWidgetV3Inflater();
        analysisAreaWidgetV3Inflater.setLayoutData(new AnalysisAreaWidgetLayout());
        analysisAreaWidgetV3Inflater.setParent(linearLayoutInflater1);

        // Nested linear layout two levels below the root. Its view and feedback children are the
        // deepest nodes in this tree, three levels down.
        LinearLayoutInflater linearLayoutInflater2 = new LinearLayoutInflater();
        linearLayoutInflater2.setLayoutData(new CompiledLinearLayout());
        linearLayoutInflater2.setParent(linearLayoutInflater1);

        // Plain ViewInflater inside the nested layout; a second ViewInflater with different layout
        // data is attached to the root further down.
        ViewInflater viewInflater = new ViewInflater();
        viewInflater.setLayoutData(new ViewLayout());
        viewInflater.setParent(linearLayoutInflater2);

        // Second child of linearLayoutInflater2.
        QuestionResultFeedbackViewInflater questionResultFeedbackViewInflater = new QuestionResultFeedbackViewInflater();
        questionResultFeedbackViewInflater.setLayoutData(new FeedbackViewLayout());
        questionResultFeedbackViewInflater.setParent(linearLayoutInflater2);

        // From here the code returns to the root: the next four inflaters attach to
        // linearLayoutInflater, not to linearLayoutInflater1, so the variable suffixes decide
        // which branch each node lands on.
        OneOnOneEntranceViewInflater oneOnOneEntranceViewInflater = new OneOnOneEntranceViewInflater();
        oneOnOneEntranceViewInflater.setLayoutData(new EntranceViewBinaryLayout());
        oneOnOneEntranceViewInflater.setParent(linearLayoutInflater);

        SimilarEntranceViewInflater similarEntranceViewInflater = new SimilarEntranceViewInflater();
        similarEntranceViewInflater.setLayoutData(new SimilarEntranceViewResource());
        similarEntranceViewInflater.setParent(linearLayoutInflater);

        // Second ViewInflater instance, a direct leaf of the root.
        ViewInflater viewInflater1 = new ViewInflater();
        viewInflater1.setLayoutData(new BinaryLayoutProviderOne());
        viewInflater1.setParent(linearLayoutInflater);

        // Third linear layout, a container under the root for the four inflaters that follow.
        LinearLayoutInflater linearLayoutInflater3 = new LinearLayoutInflater();
        linearLayoutInflater3.setLayoutData(new LinearLayoutResource());
        linearLayoutInflater3.setParent(linearLayoutInflater);

        // First of linearLayoutInflater3's four children.
        SimpleDrawViewWrapperInflater simpleDrawViewWrapperInflater = new SimpleDrawViewWrapperInflater();
        simpleDrawViewWrapperInflater.setLayoutData(new SimpleDrawViewWrapperLayoutBytes());
        simpleDrawViewWrapperInflater.setParent(linearLayoutInflater3);

        // Text leaf beside the image wrapper.
        TextViewInflater textViewInflater = new TextViewInflater();
        textViewInflater.setLayoutData(new TextViewXml());
        textViewInflater.setParent(linearLayoutInflater3);

        // Space leaf in the same container as the text and image views.
        SpaceInflater spaceInflater = new SpaceInflater();
        spaceInflater.setLayoutData(new SpaceXml());
        spaceInflater.setParent(linearLayoutInflater3);

        ImageViewInflater imageViewInflater = new ImageViewInflater();
        imageViewInflater.setLayoutData(new ImageViewLayout4());
        imageViewInflater.setParent(linearLayoutInflater3);

        // Back at the root: this widget, the frame layout and the recommend layout are all direct
        // children of linearLayoutInflater.
        OneVOneCombineCardWidgetInflater oneVOneCombineCardWidgetInflater = new OneVOneCombineCardWidgetInflater();
        oneVOneCombineCardWidgetInflater.setLayoutData(new CompiledLayoutFourth());
        oneVOneCombineCardWidgetInflater.setParent(linearLayoutInflater);

        // Container whose only child is the rich-text widget below.
        FrameLayoutInflater frameLayoutInflater = new FrameLayoutInflater();
        frameLayoutInflater.setLayoutData(new FrameLayoutData());
        frameLayoutInflater.setParent(linearLayoutInflater);

        // This is the only inflater whose parent is frameLayoutInflater.
        RichTextWidgetInflater richTextWidgetInflater = new RichTextWidgetInflater();
        richTextWidgetInflater.setLayoutData(new CardRichTextResource());
        richTextWidgetInflater.setParent(frameLayoutInflater);

        // Final direct child of the root; once it is attached the tree is complete, and the root
        // can be handed to ViewResources.
        QuestionRecommendLayoutInflater questionRecommendLayoutInflater = new QuestionRecommendLayoutInflater();
        questionRecommendLayoutInflater.setLayoutData(new QuestionRecommendLayoutData());
        questionRecommendLayoutInflater.setParent(linearLayoutInflater);

        // first argument is the layout resource id
        return new ViewResources(2131624569, linearLayoutInflater, "androidx", spec);
    }
}
