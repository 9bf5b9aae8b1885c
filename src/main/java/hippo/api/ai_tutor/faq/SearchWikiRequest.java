/*
 * Request body for a wiki search, carrying only the sub-question text in content.
 */
package hippo.api.ai_tutor.faq;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;

public class SearchWikiRequest implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    /**
     * 小题题目
     */
    public String content;
}
