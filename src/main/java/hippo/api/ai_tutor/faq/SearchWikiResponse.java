/*
 * Response to a wiki search: a status block plus the matched Wiki entries, sent under the JSON
 * keys status_info and wiki_list that the Gson annotations set.
 */
package hippo.api.ai_tutor.faq;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchWikiResponse implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    /**
     * 状态信息
     */
    @SerializedName("status_info")
    public StatusInfo statusInfo;

    /**
     * 卡点列表
     */
    @SerializedName("wiki_list")
    public List<Wiki> wikiList;
}
