/*
 * Fixed lookup from eight layout resource ids to their layout names, tested one comparison at a
 * time.
 */
package com.bytedance.otis.ultimate.inflater.internal.factory;

final class LayoutNameTable {

    /**
     * Matches exactly the same eight ids that ViewFactory maps to factories, so a name is found
     * only for layouts that have a prebuilt factory.
     */
    static String lookupLayoutName(int layoutResId) {
        if (layoutResId == 2131624047) {
            return "chat_item_ai_chat_qa_stem_layout";
        }

        if (layoutResId == 2131624064) {
            return "chat_item_ai_text_layout_v2";
        }

        if (layoutResId == 2131624569) {
            return "question_result_content_layout";
        }

        if (layoutResId == 2131624595) {
            return "similar_result_fragment_layout";
        }

        if (layoutResId == 2131624729) {
            return "tutor_typing_layout";
        }

        if (layoutResId == 2131624074) {
            return "chat_item_streaming_widget_layout";
        }

        if (layoutResId == 2131624243) {
            return "im_card_analysis_content_widget_layout";
        }

        if (layoutResId == 2131624173) {
            return "fragmen_photo_controller";
        }

        // Any other id yields null, which LayoutNameCache does not store.
        return null;
    }

}
