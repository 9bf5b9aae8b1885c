/*
 * Request to submit a student essay for correction, tied to a business id, an OCR scene, the
 * student's answer and a subject.
 */
package hippo.api.turing.essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.Subject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * essayId is a primitive long, so when it is omitted from the JSON it reads as 0.
 */
public class CreateEssayRequest implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    /**
     * 业务id 用于关联到具体的作业/业务
     */
    @SerializedName("biz_id")
    public String bizId;

    /**
     * ocr场景
     */
    public OCRScene scene;

    /**
     * 学生作答
     */
    @SerializedName("stu_answer")
    public EssayAnswer stuAnswer;

    public Subject subject;

    /**
     * 存在时表示重新批改essay_id的作文
     */
    @SerializedName("essay_id")
    public long essayId;
}
