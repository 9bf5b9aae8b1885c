/*
 * Request for a recommendation card. It passes the lesson learning parameters, the candidate FAQ
 * and Wiki lists, the recommendation scene and the business parameters. The returned RecCard then
 * carries its own Wiki and FAQ lists. Each field maps to a snake_case JSON key through
 * @SerializedName.
 */
package hippo.api.ai_tutor.rec_card;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import hippo.api.ai_tutor.biz.BizParams;
import hippo.api.ai_tutor.faq.FAQ;
import hippo.api.ai_tutor.faq.Wiki;

import java.io.Serializable;
import java.util.List;

import pony.api.lesson.learn_param.LessonLearnParam;

public class GetRecCardDataRequest implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    /**
     * 学习参数
     */
    @SerializedName("lesson_learn_param")
    public LessonLearnParam lessonLearnParam;

    /**
     * FAQ 列表
     */
    @SerializedName("faq_list")
    public List<FAQ> faqList;

    /**
     * Wiki 列表
     */
    @SerializedName("wiki_list")
    public List<Wiki> wikiList;

    /**
     * 场景
     */
    @SerializedName("rec_scene")
    public RecScene recScene;

    /**
     * 业务参数
     */
    @SerializedName("biz_params")
    public BizParams bizParams;
}
