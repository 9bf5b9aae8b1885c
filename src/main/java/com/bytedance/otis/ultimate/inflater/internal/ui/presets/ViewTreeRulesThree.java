/*
 * Assembles a three-level inflater tree rooted in a relative layout and returns it wrapped in
 * ViewResources. Five nodes hang directly off the root: a stem view, a show-answer view, a nested
 * relative layout, a plain view and an avatar-title view. The nested relative layout groups the
 * similar-answer and similar-analysis widgets, plus a linear layout whose only child is a feedback
 * view. Inflaters and layout data are created anew on each call.
 */
package com.bytedance.otis.ultimate.inflater.internal.ui.presets;

import com.bytedance.otis.ultimate.inflater.creator.ViewCreator;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.AvatarTitleViewBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.BackgroundBelowBinaryLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.CompiledLayoutOne;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.FeedbackViewMarginLayoutBytes;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.LinearLayoutBinaryXml;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.PaddingLayoutBinary;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.RelativeLayoutData;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.RelativeLayoutResource;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.SimilarAnalysisWidgetLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.layouts.SimilarAnswerWidgetLayout;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.AvatarTitleViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.LinearLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.QuestionResultFeedbackViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.QuestionShowAnswerViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.RelativeLayoutInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.SimilarAnalysisWidgetInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.SimilarAnswerWidgetInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.SimilarStemViewInflater;
import com.bytedance.otis.ultimate.inflater.internal.ui.view.ViewInflater;

public final class ViewTreeRulesThree implements ViewCreator.Factory {
    @Override
    public ViewCreator create(ViewCreator.Factory.CreatingSpec spec) {
        // Root of the tree: it receives no parent and is passed to ViewResources as the top
        // inflater.
        RelativeLayoutInflater relativeLayoutInflater = new RelativeLayoutInflater();
        relativeLayoutInflater.setLayoutData(new RelativeLayoutData());

        // First of the root's five direct children.
        SimilarStemViewInflater similarStemViewInflater = new SimilarStemViewInflater();
        similarStemViewInflater.setLayoutData(new PaddingLayoutBinary());
        similarStemViewInflater.setParent(relativeLayoutInflater);

        QuestionShowAnswerViewInflater questionShowAnswerViewInflater = new QuestionShowAnswerViewInflater();
        questionShowAnswerViewInflater.setLayoutData(new CompiledLayoutOne());
        questionShowAnswerViewInflater.setParent(relativeLayoutInflater);

        // Second relative layout, nested under the root. The next three inflaters attach to it
        // rather than to relativeLayoutInflater, so swapping the two names would flatten the tree.
        RelativeLayoutInflater relativeLayoutInflater1 = new RelativeLayoutInflater();
        relativeLayoutInflater1.setLayoutData(new RelativeLayoutResource());
        relativeLayoutInflater1.setParent(relativeLayoutInflater);

        // Both similar widgets share relativeLayoutInflater1 as their parent.
        SimilarAnswerWidgetInflater similarAnswerWidgetInflater = new SimilarAnswerWidgetInflater();
        similarAnswerWidgetInflater.setLayoutData(new SimilarAnswerWidgetLayout());
        similarAnswerWidgetInflater.setParent(relativeLayoutInflater1);

        SimilarAnalysisWidgetInflater similarAnalysisWidgetInflater = new SimilarAnalysisWidgetInflater();
        similarAnalysisWidgetInflater.setLayoutData(new SimilarAnalysisWidgetLayout());
        similarAnalysisWidgetInflater.setParent(relativeLayoutInflater1);

        // Intermediate container whose single child is the feedback view below.
        LinearLayoutInflater linearLayoutInflater = new LinearLayoutInflater();
        linearLayoutInflater.setLayoutData(new LinearLayoutBinaryXml());
        linearLayoutInflater.setParent(relativeLayoutInflater1);

        // Deepest node of this tree, three levels below the root.
        QuestionResultFeedbackViewInflater questionResultFeedbackViewInflater = new QuestionResultFeedbackViewInflater();
        questionResultFeedbackViewInflater.setLayoutData(new FeedbackViewMarginLayoutBytes());
        questionResultFeedbackViewInflater.setParent(linearLayoutInflater);

        // Plain ViewInflater attached back to the root after the nested branch is complete; its
        // parent is relativeLayoutInflater, not the nested relative layout.
        ViewInflater viewInflater = new ViewInflater();
        viewInflater.setLayoutData(new BackgroundBelowBinaryLayout());
        viewInflater.setParent(relativeLayoutInflater);

        // Last direct child of the root.
        AvatarTitleViewInflater avatarTitleViewInflater = new AvatarTitleViewInflater();
        avatarTitleViewInflater.setLayoutData(new AvatarTitleViewBinary());
        avatarTitleViewInflater.setParent(relativeLayoutInflater);

        // first argument is the layout resource id
        return new ViewResources(2131624595, relativeLayoutInflater, "androidx", spec);
    }
}
