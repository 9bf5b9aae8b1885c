/*
 * One recognized character: its text, the four corner points of its box, and the image and line
 * indexes where it sits.
 */
package ixleno.turing_essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Character implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    public String content;
    /**
     * Each of the four corners is stored as its own Point, so the box need not be an axis-aligned
     * rectangle.
     */
    @SerializedName("right_bottom")
    public Point rightBottom;
    @SerializedName("left_bottom")
    public Point leftBottom;
    /**
     * Both indexes are primitive ints, so a missing key leaves them at 0.
     */
    @SerializedName("image_index")
    public int imageIndex;
    @SerializedName("right_top")
    public Point rightTop;
    @SerializedName("left_top")
    public Point leftTop;
    @SerializedName("line_index")
    public int lineIndex;
    private static final long serialVersionUID = 0L;
}
