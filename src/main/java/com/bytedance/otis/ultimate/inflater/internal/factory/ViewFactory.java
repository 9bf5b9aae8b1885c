/*
 * Builds the prebuilt view-creation factory for a layout resource id by choosing among eight
 * preset classes on an exact id match, and returns a fresh instance each time. LayoutFactoryCache
 * calls it on a cache miss and stores the result, so repeated requests for an id are served from
 * that cache rather than from here. Every branch closes the trace marker opened at entry before
 * returning.
 */
package com.bytedance.otis.ultimate.inflater.internal.factory;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator;
import com.bytedance.otis.ultimate.inflater.internal.ui.presets.ExtendedPresetFactory;
import com.bytedance.otis.ultimate.inflater.internal.ui.presets.PrimaryPresetFactory;
import com.bytedance.otis.ultimate.inflater.internal.ui.presets.SecondaryPresetFactory;
import com.bytedance.otis.ultimate.inflater.internal.ui.presets.TertiaryPresetFactory;
import com.bytedance.otis.ultimate.inflater.internal.ui.presets.ViewTreeRulesFour;
import com.bytedance.otis.ultimate.inflater.internal.ui.presets.ViewTreeRulesOne;
import com.bytedance.otis.ultimate.inflater.internal.ui.presets.ViewTreeRulesThree;
import com.bytedance.otis.ultimate.inflater.internal.ui.presets.ViewTreeRulesTwo;

final class ViewFactory {

    /**
     * For example, 2131624064 fails the first comparison and returns a new SecondaryPresetFactory
     * from the second branch. The ids are tested in the same order as in LayoutNameTable.
     */
    static ViewCreator.Factory newViewFactory(int layoutResId) {
        MethodCollector.i(3);
        // chat_item_ai_chat_qa_stem_layout
        if (layoutResId == 2131624047) {
            // Each branch's comment names the layout for its id and matches the string
            // LayoutNameTable returns for that id.
            PrimaryPresetFactory factory = new PrimaryPresetFactory();
            MethodCollector.o(3);
            return factory;
        }

        // chat_item_ai_text_layout_v2
        if (layoutResId == 2131624064) {
            SecondaryPresetFactory factory = new SecondaryPresetFactory();
            MethodCollector.o(3);
            return factory;
        }

        // question_result_content_layout
        if (layoutResId == 2131624569) {
            ViewTreeRulesTwo factory = new ViewTreeRulesTwo();
            MethodCollector.o(3);
            return factory;
        }

        // similar_result_fragment_layout
        if (layoutResId == 2131624595) {
            ViewTreeRulesThree factory = new ViewTreeRulesThree();
            MethodCollector.o(3);
            return factory;
        }

        // tutor_typing_layout
        if (layoutResId == 2131624729) {
            ViewTreeRulesFour factory = new ViewTreeRulesFour();
            MethodCollector.o(3);
            return factory;
        }

        // chat_item_streaming_widget_layout
        if (layoutResId == 2131624074) {
            TertiaryPresetFactory factory = new TertiaryPresetFactory();
            MethodCollector.o(3);
            return factory;
        }

        // im_card_analysis_content_widget_layout
        if (layoutResId == 2131624243) {
            ViewTreeRulesOne factory = new ViewTreeRulesOne();
            MethodCollector.o(3);
            return factory;
        }

        // fragmen_photo_controller
        if (layoutResId == 2131624173) {
            ExtendedPresetFactory factory = new ExtendedPresetFactory();
            MethodCollector.o(3);
            return factory;
        }

        // No branch matched, so the id has no prebuilt factory. The null return tells
        // LayoutFactoryCache to store nothing.
        MethodCollector.o(3);
        return null;
    }
}
