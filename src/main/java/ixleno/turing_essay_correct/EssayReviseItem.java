/*
 * One revision in an essay: a start and a length, a modify type, advice text, the original content
 * and the character coordinates.
 */
package ixleno.turing_essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EssayReviseItem implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;

    /**
     * start is a long while length is an int, and neither is checked here for sign or range.
     */
    public long start;
    public int length;

    /**
     * Gson matches the CnEssayModifyType SerializedName strings, so "2" becomes SickSentence and
     * an unmatched string becomes null.
     */
    @SerializedName("modify_type")
    public ixleno.turing_essay_correct.CnEssayModifyType modifyType;

    @SerializedName("revise_advice")
    public String reviseAdvice;

    public List<ixleno.turing_essay_correct.Character> coordinates;

    @SerializedName("origin_content")
    public String originContent;
    private static final long serialVersionUID = 0L;
}
