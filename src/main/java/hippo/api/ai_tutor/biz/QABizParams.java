/*
 * Holds question-answer scene parameters read and written by Gson. Several enum-like values are
 * kept as raw ints, and booleans default to false when their keys are absent.
 */
package hippo.api.ai_tutor.biz;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QABizParams implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;

  public int subject;
  public int department;
  @SerializedName("res_id")
  public long resId;
  public long page;
  @SerializedName("item_id")
  public long itemId;
  /**
   * Held as an int rather than a ReferPart, so any number deserializes; ReferPart.findByValue
   * turns 2 into Analysis and gives null for unlisted codes.
   */
  @SerializedName("refer_part")
  public int referPart;
  @SerializedName("refer_content")
  public String referContent;
  @SerializedName("search_id")
  public long searchId;
  @SerializedName("is_similar")
  public boolean isSimilar;
  @SerializedName("wiki_id")
  public long wikiId;
  @SerializedName("ppt_id")
  public long pptId;
  @SerializedName("ppt_content")
  public String pptContent;
  @SerializedName("is_calc_correct")
  public boolean isCalcCorrect;
  @SerializedName("calc_correct_id")
  public long calcCorrectId;
  /**
   * Also a raw int; EntranceType.findByValue maps 4 to PptFixed and returns null for codes it
   * lacks.
   */
  @SerializedName("entrance_type")
  public int entranceType;
  @SerializedName("is_parent_mode")
  public boolean isParentMode;
}
