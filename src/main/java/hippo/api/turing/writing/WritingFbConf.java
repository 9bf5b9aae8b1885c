/*
 * Two feedback label sets, one under the conv keys and one under the article keys. Each pairs a
 * full label list with a list of starting label ids. These ids are Integer here, while
 * CreateWritingFeedbackRequest sends label ids as Long.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WritingFbConf
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("start_conv_label_ids")
  public List<Integer> startConvLabelIds;
  @SerializedName("conv_labels")
  public List<WritingFeedbackLabel> convLabels;
  @SerializedName("start_article_label_ids")
  public List<Integer> startArticleLabelIds;
  @SerializedName("article_labels")
  public List<WritingFeedbackLabel> articleLabels;
  private static Class fieldTypeClassRef = FieldType.class;
}
