/*
 * A recommendation card sent to the client. It holds the Wiki and FAQ lists with their text, a
 * guide text, display limits, a display rule, and the options for asking questions.
 */
package hippo.api.ai_tutor.rec_card;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import hippo.api.ai_tutor.faq.FAQ;
import hippo.api.ai_tutor.faq.Wiki;

import java.io.Serializable;
import java.util.List;

/**
 * wikiShowNum and faqShowNum are primitive ints, so a missing JSON key leaves them at 0, and
 * canAskQues defaults to false in the same way. The list and string fields stay null when their
 * keys are absent.
 */
public class RecCard implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    /**
     * 卡片 Wiki 列表
     */
    @SerializedName("wiki_list")
    public List<Wiki> wikiList;

    /**
     * 卡片 FAQ 列表
     */
    @SerializedName("faq_list")
    public List<FAQ> faqList;

    /**
     * 引导内容
     */
    @SerializedName("guide_content")
    public String guideContent;

    /**
     * wiki 内容
     */
    @SerializedName("wiki_content")
    public String wikiContent;

    /**
     * faq内容
     */
    @SerializedName("faq_content")
    public String faqContent;

    /**
     * 最大显示 wiki 卡片数
     */
    @SerializedName("wiki_show_num")
    public int wikiShowNum;

    /**
     * 每个 wiki 卡片最大显示 faq 数
     */
    @SerializedName("faq_show_num")
    public int faqShowNum;

    /**
     * 展示规则
     */
    @SerializedName("display_rule")
    public CardDisplayRule displayRule;

    /**
     * 是否可提问
     */
    @SerializedName("can_ask_ques")
    public boolean canAskQues;

    /**
     * 提问快问问题列表
     */
    @SerializedName("quick_question_list")
    public List<String> quickQuestionList;
}
