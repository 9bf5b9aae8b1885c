/*
 * Correction result: a score, the list of revise items, and counts of typos, sick sentences and
 * highlight sentences.
 */
package ixleno.turing_essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CnCorrectResult implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    public double score;

    @SerializedName("revise_items")
    public List<ixleno.turing_essay_correct.EssayReviseItem> reviseItems;

    /**
     * The three counts are stored beside reviseItems, and nothing here ties them to how many items
     * of each modify type the list holds.
     */
    @SerializedName("typo_count")
    public int typoCount;

    @SerializedName("sick_sentences_count")
    public int sickSentencesCount;

    @SerializedName("highlight_sentences_count")
    public int highlightSentencesCount;
    private static final long serialVersionUID = 0L;
}
